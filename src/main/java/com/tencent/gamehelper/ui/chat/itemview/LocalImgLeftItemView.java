/*
 * Shows a local animated emoji message on the left side of a chat. bindData looks up the emoji's
 * param as a drawable name and plays it in a GifView. It then binds the header by message type,
 * group id and sender rank. Other message types hide the header and drop the image margins.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;
import com.tencent.gamehelper.view.GifView;

public class LocalImgLeftItemView extends ChatItemView{

    /**
     * Plays the emoji drawable and carries the message as its tag for long-press.
     */
    private GifView gifView;

    private Context context;

    public LocalImgLeftItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_left_local_img_view;
    }

    @Override
    protected void bindData(){
        // 绑定数据
        if(chatItem == null || chatItem.msgInfo == null){
            return;
        }
        MsgInfo msgInfo = chatItem.msgInfo;
        EmojiItem2 gifItem = ChatUtil.parseEmojiLink(msgInfo);
        if(gifItem != null){
            // The emoji's param is looked up as a drawable name within this app's package.
            int resId = getResources().
                    getIdentifier(gifItem.param, "drawable", context.getPackageName());
            // A zero id means no drawable matched; the GifView then keeps its previous resource,
            // tag and long-click handler.
            if (resId != 0) {
                gifView.setResourceId(resId);
                gifView.setTag(msgInfo);
                gifView.setOnLongClickListener(longClickListener);
            }
        }

        CommonHeaderItem headerItem = CommonHeaderItem.createItem(msgInfo);
        bindAvatar(headerItem, avatarGroup);
        if(msgInfo.f_msgType == 0
                || msgInfo.f_msgType == 1
                || msgInfo.f_msgType == 4
                || msgInfo.f_msgType == 5){
            // Group id 0 uses the plain header; in a group only type 0 binds a header, chosen by
            // rank, and types 1, 4 and 5 get none bound here.
            if(msgInfo.f_groupId == 0){
                bindHeader(msgInfo);
            }else if(msgInfo.f_msgType == 0){
                if(msgInfo.f_fromRoleRank == 5){
                    bindHeaderWithRelation(msgInfo);
                }else {
                    bindHeaderWithSex(msgInfo);
                    nickNameGroup.setNickNameColor(getResources().getColor(R.color.chat_name_color));
                }
            }
        }else {
            // Other types hide the header and zero the image margins so the image sits flush.
            headerLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) gifView.getLayoutParams();
            imageParams.setMargins(0, 0, 0, 0);
            gifView.setLayoutParams(imageParams);
        }
    }

    @Override
    protected void initViews(){
        findHeaderViews();
        headerLayout = (LinearLayout)findViewById(R.id.info_frame);
        gifView = (GifView)findViewById(R.id.chat_gif_left);
    }
}
