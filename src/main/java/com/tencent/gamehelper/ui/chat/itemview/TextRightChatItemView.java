/*
 * Binds a text message sent by the local user, shown on the right: avatar, emoji text, send-status
 * indicators, a type-dependent header and an optional recruiting tail. The send status drives a
 * spinner and an error icon. A failed send makes the whole item clickable to open a resend
 * confirmation dialog. That dialog is shown through the activity context saved by the constructor,
 * which therefore has to be a FragmentActivity. bindData returns early when chatItem or its
 * message is missing.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

/**
 * 文字（右）
 */
public class TextRightChatItemView extends ChatItemView {
    private TextView contentText;
    private ProgressBar loadingBar;
    private ImageView errorIcon;
    private View tailFrame;
    private ImageView tailIcon;
    private TextView tailText;
    /**
     * Kept from the constructor and cast to FragmentActivity when the resend dialog is shown.
     */
    private Context activityContext;

    public TextRightChatItemView(Context context) {
        super(context);
        this.activityContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_text_right_view;
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        contentText = (TextView) findViewById(R.id.chat_text);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        errorIcon = (ImageView) findViewById(R.id.error);
        headerLayout = (LinearLayout) findViewById(R.id.info_frame);
        tailFrame = findViewById(R.id.tail_frame);
        tailIcon = (ImageView) findViewById(R.id.tail_icon);
        tailText = (TextView) findViewById(R.id.tail_text);
        setupAdminCopy(contentText);
    }

    @Override
    protected void bindData() {
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }
        // Tail state is reset before the check below decides whether this message shows it.
        tailFrame.setVisibility(GONE);
        tailFrame.setOnClickListener(null);

        MsgInfo msgInfo = chatItem.msgInfo;
        bindAvatar(CommonHeaderItem.createItem(msgInfo), avatarGroup);
        int size = DisplayUtil.dpToPx(getContext(), 23);
        CharSequence content = EmojiParser.parseEmojiText("" + chatItem.msgInfo.f_content, chatItem.msgInfo.f_emojiLinks, size, size);
        contentText.setText(content);
        contentText.setTag(chatItem.msgInfo);
        contentText.setOnLongClickListener(longClickListener);
        SkinManager.getInstance().addSkinView(contentText, new int[]{154}, SkinSupportType.Background);
        // The text color is reset to c1 on every bind; the rank-5 branch further down overrides
        // it.
        contentText.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c1));
        // Clears any resend listener left from an earlier bind; only status 2 sets a new one.
        setOnClickListener(null);
        // Status 0 hides both indicators, 1 shows the spinner and 2 shows the error icon. Any
        // other value leaves their visibility as it was.
        switch (chatItem.msgInfo.f_status) {
            case 0:
                loadingBar.setVisibility(View.INVISIBLE);
                errorIcon.setVisibility(View.INVISIBLE);
                break;
            case 1:
                loadingBar.setVisibility(View.VISIBLE);
                errorIcon.setVisibility(View.INVISIBLE);
                break;
            case 2:
                loadingBar.setVisibility(View.INVISIBLE);
                errorIcon.setVisibility(View.VISIBLE);
                // The listener goes on the whole item view, not on the text, so a tap anywhere on
                // the failed item opens the dialog.
                setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CustomDialogFragment dialog = new CustomDialogFragment();
                        dialog.setLayoutType(8);
                        dialog.setTitle("重新发送");
                        dialog.setConfirmButtonColor(R.color.r_btn_orange_orange);
                        dialog.setContent("是否重新发送该消息？");
                        dialog.setConfirmListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Confirming routes by message type: types 0, 1, 4 and 5 go to
                                // markMsgRead, type 3 goes to markOfficialMsgRead, and other types
                                // only dismiss the dialog.
                                if ((chatItem.msgInfo.f_msgType == 0)
                                        || (chatItem.msgInfo.f_msgType == 1)
                                        || (chatItem.msgInfo.f_msgType == 4)
                                        || (chatItem.msgInfo.f_msgType == 5)) {
                                    ChatMsgHelper.markMsgRead(chatItem.msgInfo);
                                } else if (chatItem.msgInfo.f_msgType == 3) {
                                    ChatMsgHelper.markOfficialMsgRead(chatItem.msgInfo);
                                }
                            }
                        });
                        // Throws ClassCastException if the saved context is not a
                        // FragmentActivity.
                        dialog.show(((FragmentActivity) activityContext).getSupportFragmentManager(), "send_text_again");
                    }
                });
                break;
        }

        // Same header rules as the left-side view, except that rank 5 also switches to the
        // right-side official background with near-black text. No nickname color is set for other
        // group senders.
        if (chatItem.msgInfo.f_msgType == 0 || chatItem.msgInfo.f_msgType == 1
                || chatItem.msgInfo.f_msgType == 4 || chatItem.msgInfo.f_msgType == 5) {
            if (chatItem.msgInfo.f_groupId == 0) {
                bindHeader(chatItem.msgInfo);
            } else if (chatItem.msgInfo.f_msgType == 0) {
                if (chatItem.msgInfo.f_fromRoleRank == 5) {
                    bindHeaderWithRelation(chatItem.msgInfo);
                    contentText.setBackgroundResource(R.drawable.officially_message_bg_right);
                    contentText.setTextColor(0xff020202);
                } else {
                    bindHeaderWithSex(chatItem.msgInfo);
                }
            }
        } else {
            // Other types hide the header and set the text margins to zero; the cast assumes
            // LinearLayout params.
            headerLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentText.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            contentText.setLayoutParams(params);
        }

        // The team recruiting tail appears only when the message has a positive f_btGroupId and
        // roleFriendShip is absent or its f_type is not 13.
        if ((roleFriendShip == null || roleFriendShip.f_type != 13) && chatItem.msgInfo.f_btGroupId > 0) {
            tailFrame.setVisibility(VISIBLE);
            tailIcon.setImageResource(R.drawable.btn_black_pressed);
            tailText.setText("开黑招募中");
            tailFrame.setTag(chatItem.msgInfo.f_btGroupId);
            tailFrame.setOnClickListener(clickListener);
        }
    }
}
