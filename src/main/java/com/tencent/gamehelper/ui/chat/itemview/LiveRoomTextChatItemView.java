/*
 * Shows a plain text message in a live-room chat list. bindData renders the content with emoji,
 * then picks the text color and bubble by sender rank and by whether the message is the user's
 * own. It also switches the spinner and error icon by f_status. Status 2 makes the whole item
 * tappable, opening a confirmation dialog. initViews must run first; it finds the views and
 * resizes the avatar decorations to the same sizes as the live-room image view.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.CustomDialogFragment;

/** 直播间普通文字会话 */
public class LiveRoomTextChatItemView extends ChatItemView {

    /**
     * Holds the emoji-rendered text and carries the message as its tag for long-press.
     */
    private TextView contentText;
    private ProgressBar loadingBar;
    /**
     * Made visible only for status 2, the case in which the whole item becomes tappable.
     */
    private ImageView errorIcon;

    private CircleImageView avatarView;

    public LiveRoomTextChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_liveroom_chat_view;
    }

    @Override
    protected void bindData(){
        // 绑定数据
        if(chatItem == null || chatItem.msgInfo == null){
            return;
        }
        MsgInfo msgInfo = chatItem.msgInfo;
        CommonHeaderItem headerItem = CommonHeaderItem.createItem(msgInfo);
        bindAvatar(headerItem, avatarGroup);
        int emotionSize = DisplayUtil.dpToPx(getContext(), 15);
        // Emoji render as 15dp squares; appending an empty string always gives the parser a String
        // argument.
        CharSequence emoj = EmojiParser.parseEmojiText(msgInfo.f_content + "",
                msgInfo.f_emojiLinks, emotionSize, emotionSize);
        contentText.setText(emoj);
        // The tag lets the shared longClickListener find the message.
        contentText.setTag(msgInfo);
        contentText.setOnLongClickListener(this.longClickListener);
        // Rank 5 gets the relation header, dark text and the official bubble; other senders get
        // the sex header and a white nickname, with white text on the own-message bubble or dark
        // text on the plain bubble.
        if(msgInfo.f_fromRoleRank == 5){
            bindHeaderWithRelation(msgInfo);
            contentText.setTextColor(0xFF0E0E0E);
            contentText.setBackgroundResource(R.drawable.liveroom_official_msg_content_bg);
        }else {
            bindHeaderWithSex(msgInfo);
            nickNameGroup.setNickNameColor(Color.WHITE);
            if (chatItem.isSelf) {
                contentText.setTextColor(0xFFFFFFFF);
                contentText.setBackgroundResource(R.drawable.liveroom_mymsg_content_bg);
            } else {
                contentText.setTextColor(0xFF0E0E0E);
                contentText.setBackgroundResource(R.drawable.liveroom_msg_content_bg);
            }
        }
        // Cleared first so a view rebound from a status 2 message does not keep its dialog
        // handler.
        setOnClickListener(null);
        // Status 0 hides both indicators, 1 shows the spinner and 2 shows the error icon; any
        // other value leaves them as they were.
        if(msgInfo.f_status == 0){
            this.loadingBar.setVisibility(View.GONE);
            this.errorIcon.setVisibility(View.GONE);
        }else if(msgInfo.f_status == 1) {
            this.loadingBar.setVisibility(View.VISIBLE);
            this.errorIcon.setVisibility(View.GONE);
        }else if(msgInfo.f_status == 2){
            this.loadingBar.setVisibility(View.GONE);
            this.errorIcon.setVisibility(View.VISIBLE);
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final CustomDialogFragment dialog = new CustomDialogFragment();
                    dialog.setTitleVisibility(View.GONE);
                    dialog.setConfirmText("重新发送");
                    dialog.setConfirmButtonColor(R.color.r_btn_orange_orange);
                    dialog.setContent("是否重新发送该消息？");
                    // Confirming dismisses the dialog and, only for message type 0, calls
                    // markMsgRead on the message; nothing else happens here.
                    dialog.setConfirmListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if(chatItem.msgInfo.f_msgType == 0) {
                                ChatMsgHelper.markMsgRead(chatItem.msgInfo);
                            }
                        }
                    });
                    // The dialog needs a FragmentActivity host; otherwise the tap does nothing.
                    Activity activity = ViewUtils.getActivity(v);
                    if(activity != null && activity instanceof FragmentActivity){
                        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "send_text_again");
                    }
                }
            });
        }
    }

    @Override
    protected void initViews(){
        // Header views come first because the groups set up below belong to them.
        findHeaderViews();
        avatarView = (CircleImageView)findViewById(R.id.avatar);
        avatarView.setBorderWidth(0);
        ImageView avatar_border = (ImageView)findViewById(R.id.avatar_border);
        ImageView sex_state = (ImageView)findViewById(R.id.sex_state);
        ImageView relationTypeView = (ImageView)findViewById(R.id.avatar_relationType);
        ImageView teamTypeView = (ImageView)findViewById(R.id.avatar_teamType);
        contentText = (TextView)findViewById(R.id.chat_text);
        headerLayout = (LinearLayout)findViewById(R.id.info_frame);
        loadingBar = (ProgressBar)findViewById(R.id.loading);
        errorIcon = (ImageView)findViewById(R.id.error);

        nickNameGroup.setNickNameSize(12.6f);
        roleDescGroup.setRoleDescViewSize(10);
        nickNameGroup.setNickNameColor(Color.WHITE);
        roleDescGroup.setRoleDescTextColor(Color.WHITE);

        // Any exception here is ignored and leaves the remaining decoration views at their layout
        // sizes.
        try {
            avatarView.getLayoutParams().width = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 30);
            avatarView.getLayoutParams().height = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 30);
            avatar_border.getLayoutParams().width = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 30);
            avatar_border.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            sex_state.getLayoutParams().width = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 9);
            sex_state.getLayoutParams().height = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 9);
            relationTypeView.getLayoutParams().width = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 12.75f);
            relationTypeView.getLayoutParams().height = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 9.75f);
            teamTypeView.getLayoutParams().width = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 12.75f);
            teamTypeView.getLayoutParams().height = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 9.75f);
        }catch (Exception e){

        }
    }
}
