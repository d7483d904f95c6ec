/*
 * Binds a right-aligned chat row that shows a sent emoji from a drawable resource, the sender's
 * avatar and header, and a send-status indicator. The base ChatItemView supplies chatItem,
 * avatarGroup, headerLayout and the long-click listener. initViews must run before bindData so
 * that the view fields are set. bindData turns the message into an emoji item, picks a header
 * style from the message type and group, and then shows the spinner or the error icon according to
 * f_status.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.GifView;

public class LocalImgRightItemView extends ChatItemView {

    /**
     * Kept from the constructor so bindData can look up drawables in this app's own package.
     */
    private Context mContext;
    private GifView gifView;
    private ImageView errorImage;
    private ProgressBar progressBar;

    public LocalImgRightItemView(final Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_right_local_img_view;
    }

    @Override
    protected void bindData() {
        // A row without a message draws nothing new, so its views keep whatever the previous bind
        // left.
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }

        MsgInfo msgInfo = chatItem.msgInfo;

        EmojiItem2 emojiItem = ChatUtil.parseEmojiLink(msgInfo);
        // Everything below runs only when the message parses as an emoji link. For any other
        // message the method sets nothing, not even the avatar.
        if (emojiItem != null) {
            //设置emoji
            int resId = getResources().getIdentifier(emojiItem.param, "drawable", mContext.getPackageName());
            // getIdentifier resolves the emoji's param as a drawable name and returns 0 when no
            // such drawable exists. In that case the GIF view gets no new image, tag or long-click
            // handler.
            if (resId != 0) {
                gifView.setResourceId(resId);
                gifView.setTag(msgInfo);
                gifView.setOnLongClickListener(longClickListener);
            }
            //设置头像
            this.bindAvatar(CommonHeaderItem.createItem(msgInfo), avatarGroup);

            //按消息类型设置信息栏
            if (msgInfo.f_msgType == 0 || msgInfo.f_msgType == 1 || msgInfo.f_msgType == 4 || msgInfo.f_msgType == 5) {
                // For message types 0, 1, 4 and 5, a non-group message (f_groupId 0) gets the
                // plain header. A group message of type 0 gets the relation header when the sender
                // rank is 5 and the sex header otherwise. Group messages of types 1, 4 and 5 bind
                // no header here.
                if (msgInfo.f_groupId == 0) {
                    this.bindHeader(msgInfo);
                } else {
                    if (msgInfo.f_msgType == 0) {
                        if (msgInfo.f_fromRoleRank == 5) {
                            bindHeaderWithRelation(msgInfo);
                        } else {
                            bindHeaderWithSex(msgInfo);
                        }
                    }
                }
            } else {
                // Any other message type hides the header row and removes the GIF's margins. The
                // cast assumes the GIF view sits in a LinearLayout.
                headerLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gifView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                gifView.setLayoutParams(layoutParams);
            }

            // Status 0 hides both indicators, 1 shows only the spinner, and 2 shows only the error
            // icon. Any other value leaves both as they were.
            switch (msgInfo.f_status) {
                case 0:
                    progressBar.setVisibility(View.INVISIBLE);
                    errorImage.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    progressBar.setVisibility(View.VISIBLE);
                    errorImage.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    progressBar.setVisibility(View.INVISIBLE);
                    errorImage.setVisibility(View.VISIBLE);
                    // Only the failed state installs a click handler on the whole row. Tapping the
                    // row asks for confirmation in a dialog.
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Spannable spanRs = new SpannableString("重新发送");
                            // The span runs from 0 to 4, the full length of the four-character
                            // label, so the whole positive-button text is drawn in opaque red.
                            spanRs.setSpan(new ForegroundColorSpan(0xffff0000), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            Activity activity = ViewUtils.getActivity(v);
                            // If no Activity can be found from the tapped view, no dialog is shown
                            // and the tap does nothing.
                            if (activity != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                        .setMessage("是否重新发送该消息？")
                                        .setPositiveButton(spanRs, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The positive button closes the dialog, then passes
                                                // the row's current message to
                                                // ChatMsgHelper.markMsgRead.
                                                ChatMsgHelper.markMsgRead(chatItem.msgInfo);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        // findHeaderViews runs first so the inherited header views exist. headerLayout is then
        // taken from the info_frame view.
        findHeaderViews();
        progressBar = (ProgressBar) findViewById(R.id.loading);
        errorImage = (ImageView) findViewById(R.id.error);
        gifView = (GifView) findViewById(R.id.chat_gif_right);
        headerLayout = (LinearLayout) findViewById(R.id.info_frame);
    }
}
