/*
 * Renders a link message row. bindData reads the MsgInfo held by chatItem and binds the avatar,
 * then a header chosen by message type, group id and sender rank. It then fills the title, summary
 * and icon from the JSON that ChatUtil.parseMsgLinkInfo extracts, and shows or hides the progress
 * and error indicators from f_status. bindData relies on the views that initViews looks up. A tap
 * on the bubble sends the message stored in linkFrame's tag to LinkLeftChatItemView.openLink,
 * while a row tap is wired only for a failed send.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.view.CustomDialogFragment;

import org.json.JSONObject;

/**
 * Chat bubble for a link message, bound from chatItem.msgInfo; shows a title, summary and icon parsed
 * from the message, plus a send-status indicator.
 */
public class LinkRightChatItemView extends ChatItemView {
    private ImageView errorIcon;
    private View linkFrame;
    private ImageView iconImage;
    private ProgressBar progressBar;
    private TextView summaryText;
    private TextView titleText;
    /**
     * Kept for the retry dialog, which casts it to FragmentActivity to reach the fragment manager;
     * any other kind of Context makes that cast fail when the dialog is shown.
     */
    private Context context;

    public LinkRightChatItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_link_right_view;
    }

    @Override
    protected void bindData() {
        // Without a message nothing is bound, so the views keep what an earlier bind left in them.
        if (this.chatItem == null || this.chatItem.msgInfo == null)
            return;
        MsgInfo msg = this.chatItem.msgInfo;
        CommonHeaderItem commonItem = CommonHeaderItem.createItem(msg);
        bindAvatar(commonItem, avatarGroup);
        // Types 0, 1, 4 and 5 keep the header. A group id of 0 gets the plain header; inside a
        // group only type 0 gets one, picked by rank 5 versus any other rank. Example: type 1 with
        // groupId 7 binds no header at all.
        if(msg.f_msgType == 0 ||
                msg.f_msgType == 1 ||
                msg.f_msgType == 4 ||
                msg.f_msgType == 5) {
            if(msg.f_groupId == 0) {
                bindHeader(msg);
            } else {
                if (msg.f_msgType == 0) {
                    if(msg.f_fromRoleRank == 5) {
                        bindHeaderWithRelation(msg);
                    } else {
                        bindHeaderWithSex(msg);
                }
            }
        }
        } else {
            // Any other type hides the header and zeroes linkFrame's margins, dropping whatever
            // offset the layout gave the bubble.
            headerLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linkFrame.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            linkFrame.setLayoutParams(lp);
        }

        // When parsing yields null, the text, icon and listeners are left untouched, but the
        // status indicators below are still set.
        JSONObject data = ChatUtil.parseMsgLinkInfo(msg);
        if(data != null) {
            String title = data.optString("title");
            this.titleText.setText(title);
            String summary = data.optString("summary");
            // A missing or empty summary repeats the title, since optString returns an empty
            // string for an absent key.
            if (TextUtils.isEmpty(summary)) {
                this.summaryText.setText(title);
            } else {
                this.summaryText.setText(summary);
            }
            String icon = data.optString("icon");
            // Without an icon URL the bundled share drawable is shown, which also replaces an
            // image left from an earlier bind.
            if (!TextUtils.isEmpty(icon))
                ImageLoader.getInstance().displayImage(icon, this.iconImage);
            else
                this.iconImage.setImageResource(R.drawable.app_share);

            // linkClickListener reads the message back from this tag on the clicked view.
            this.linkFrame.setTag(msg);
            this.linkFrame.setOnLongClickListener(longClickListener);
            this.linkFrame.setOnClickListener(linkClickListener);
            // Clears the row click; only the failed-send case below sets it again.
            this.setOnClickListener(null);
        }

        // Status 0 hides both indicators, and a status outside 0 to 2 leaves them as they were.
        switch (msg.f_status) {
        case 0: {
            this.progressBar.setVisibility(View.INVISIBLE);
            this.errorIcon.setVisibility(View.INVISIBLE);
            break;
        }
        case 1: {
            // sending
            this.progressBar.setVisibility(View.VISIBLE);
            this.errorIcon.setVisibility(View.INVISIBLE);
            break;
        }
        case 2: {
            // sending failed, tap to resend
            this.progressBar.setVisibility(View.INVISIBLE);
            this.errorIcon.setVisibility(View.VISIBLE);
            // The handler reads chatItem when it runs rather than the msg captured here, so it
            // acts on whatever message the row holds at tap time.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CustomDialogFragment dialog = new CustomDialogFragment();
                    dialog.setTitleVisibility(View.GONE);
                    dialog.setConfirmText("重新发送");
                    dialog.setConfirmColor(R.color.r_btn_orange_orange);
                    dialog.setContent("是否重新发送该消息？");
                    dialog.setConfirmListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Types 0, 1, 4 and 5 go to markMsgRead and type 3 to
                            // markOfficialMsgRead; any other type only closes the dialog.
                            if(chatItem.msgInfo.f_msgType == 0 ||
                                    chatItem.msgInfo.f_msgType == 1 ||
                                    chatItem.msgInfo.f_msgType == 4 ||
                                    chatItem.msgInfo.f_msgType == 5)
                                ChatMsgHelper.markMsgRead(chatItem.msgInfo);
                            else if(chatItem.msgInfo.f_msgType == 3)
                                ChatMsgHelper.markOfficialMsgRead(chatItem.msgInfo);
                        }
                    });
                    // The tag names the dialog fragment inside the activity's fragment manager.
                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "send_link_again");
                }
            });
            break;
        }
        }
    }

    @Override
    protected void initViews() {
        // The shared header views are found first, before the link-specific lookups below.
        findHeaderViews();
        linkFrame = findViewById(R.id.chat_link_view);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        errorIcon = (ImageView) findViewById(R.id.error);
        titleText = (TextView) findViewById(R.id.share_tv_title);
        summaryText = (TextView) findViewById(R.id.share_tv_sunmmary);
        iconImage = (ImageView) findViewById(R.id.share_iv_icon);
        headerLayout = (LinearLayout) findViewById(R.id.info_frame);
    }

    /**
     * If the tag is not a MsgInfo, openLink is called with a null message.
     */
    private OnClickListener linkClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MsgInfo msg = null;
            if (v.getTag() instanceof MsgInfo)
                msg = (MsgInfo) v.getTag();
            LinkLeftChatItemView.openLink(context, msg);
        }
    };
}
