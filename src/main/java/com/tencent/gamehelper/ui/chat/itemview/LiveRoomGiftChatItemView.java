/*
 * Renders a gift message in a live-room chat as emoji-parsed text in a bubble with its own
 * background and text color. It shares the compact avatar and header sizing of the other live-room
 * rows. bindData fills the text, header and send status; for status 2 a row tap opens a
 * confirmation whose confirm passes type-0 messages to ChatMsgHelper.handleGiftMsg. The dialog
 * finds its FragmentActivity from the tapped view through ViewUtils and is simply not shown when
 * none is found.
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

public class LiveRoomGiftChatItemView extends ChatItemView{
    private TextView chatText;
    private CircleImageView avatarView;
    private ProgressBar loadingBar;
    private ImageView errorIcon;
    public LiveRoomGiftChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_liveroom_chat_view;
    }


    @Override
    protected void initViews() {
        findHeaderViews();
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        // A border width of 0 removes the avatar's ring.
        avatarView.setBorderWidth(0);
        ImageView rankIcon = (ImageView)findViewById(R.id.avatar_border);
        ImageView sexState = (ImageView)findViewById(R.id.sex_state);
        ImageView relationType = (ImageView) findViewById(R.id.avatar_relationType);
        ImageView teamType = (ImageView) findViewById(R.id.avatar_teamType);
        chatText = (TextView) findViewById(R.id.chat_text);
        headerLayout = (LinearLayout) findViewById(R.id.info_frame);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        errorIcon = (ImageView) findViewById(R.id.error);
        // Header sizes and white colors are fixed once here; bindData reasserts only the nickname
        // color after the sex header.
        nickNameGroup.setNickNameSize(12.6f);
        roleDescGroup.setRoleDescViewSize(10);

        nickNameGroup.setNickNameColor(Color.WHITE);
        roleDescGroup.setRoleDescTextColor(Color.WHITE);

        // Converts dp with the application context: 30 dp avatar and rank width, a 9 by 9 dp sex
        // icon, 12.75 by 9.75 dp badges. An exception is swallowed and skips the remaining
        // resizes.
        try {
            avatarView.getLayoutParams().width = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 30);
            avatarView.getLayoutParams().height = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 30);
            rankIcon.getLayoutParams().width = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 30);
            rankIcon.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            sexState.getLayoutParams().width = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 9);
            sexState.getLayoutParams().height = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 9);
            relationType.getLayoutParams().width = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 12.75f);
            relationType.getLayoutParams().height = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 9.75f);
            teamType.getLayoutParams().width = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 12.75f);
            teamType.getLayoutParams().height = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 9.75f);
        }catch (Exception e){
        }
    }

    @Override
    protected void bindData() {
        if (this.chatItem == null || this.chatItem.msgInfo == null)
            return;

        bindAvatar(CommonHeaderItem.createItem(this.chatItem.msgInfo), avatarGroup);

        MsgInfo msg = this.chatItem.msgInfo;
        // Emoji images are drawn as squares 23 dp on a side, converted with the row's own context.
        int size = DisplayUtil.dp2px(getContext(), 23);
        // Concatenating with "" turns a null f_content into the text "null" instead of passing
        // null to the parser.
        CharSequence span = EmojiParser.parseEmojiText("" + msg.f_content, msg.f_emojiLinks, size, size);
        this.chatText.setText(span);
        // The inherited longClickListener reads the message back from this tag.
        this.chatText.setTag(msg);
        this.chatText.setOnLongClickListener(longClickListener);
        if(msg.f_fromRoleRank == 5) {
            bindHeaderWithRelation(msg);
        } else {
            bindHeaderWithSex(msg);
            nickNameGroup.setNickNameColor(Color.WHITE);
        }
        // The background and the fixed opaque text color are applied on every bind, overriding
        // anything an earlier bind set.
        this.chatText.setBackgroundResource(R.drawable.liveroom_liwumsg_content_bg);
        this.chatText.setTextColor(0xFFF9DB0F);
        // Cleared so that only a failed message gets a row click.
        this.setOnClickListener(null);
        // Statuses 0 and 1 hide the error icon with GONE; a status outside 0 to 2 leaves both
        // indicators untouched.
        if(msg.f_status == 0) {
            loadingBar.setVisibility(View.GONE);
            errorIcon.setVisibility(View.GONE);
        } else if(msg.f_status == 1) {
            // sending
            loadingBar.setVisibility(View.VISIBLE);
            errorIcon.setVisibility(View.GONE);
        } else if(msg.f_status == 2) {
            // sending failed, tap to resend
            loadingBar.setVisibility(View.GONE);
            errorIcon.setVisibility(View.VISIBLE);
            // Reads chatItem when tapped, so it acts on the message the row holds at that moment.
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
                            // Only message type 0 is passed to handleGiftMsg; any other type just
                            // closes the dialog.
                            if(chatItem.msgInfo.f_msgType == 0)
                                ChatMsgHelper.handleGiftMsg(chatItem.msgInfo);
                        }
                    });
                    // If the view is not hosted in a FragmentActivity, the dialog is built but
                    // never shown.
                    Activity activity = ViewUtils.getActivity(v);
                    if (activity != null && activity instanceof FragmentActivity) {
                        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "send_text_again");
                    }
                }
            });
        }
    }
}
