/*
 * Renders a dice message in a live-room chat. initViews shrinks the avatar, rank, sex and badge
 * views to fixed dp sizes and whitens the header text. bindData binds the avatar, the long-press,
 * the send status and the header, then hands the dice image to DiceLeftItemView.playDiceAnimation.
 * On each bind the row click is cleared first, and status 2 adds one that opens a resend
 * confirmation. The header depends only on sender rank, with no message-type check.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.CustomDialogFragment;

public class LiveRoomDiceChatItemView extends ChatItemView{
    private CircleImageView avatarView;
    private ImageView diceImage;
    private ProgressBar loadingBar;
    private ImageView errorIcon;
    private View diceFrame;
    /**
     * Used by the retry dialog, which casts it to FragmentActivity, and passed to the dice
     * animation.
     */
    private Context context;

    public LiveRoomDiceChatItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.liveroom_chat_dice_view;
    }

    @Override
    protected void bindData() {
        if (this.chatItem == null || this.chatItem.msgInfo == null)
            return;
        MsgInfo msg = this.chatItem.msgInfo;
        CommonHeaderItem commonItem = CommonHeaderItem.createItem(msg);
        bindAvatar(commonItem, avatarGroup);
        // The tag lets the inherited longClickListener find the message from the dice image.
        diceImage.setTag(msg);
        diceImage.setOnLongClickListener(longClickListener);
        // Cleared before the switch so that only a failed message ends up with a row click.
        this.setOnClickListener(null);
        // Status 0 hides the bar with INVISIBLE and so keeps its space, while status 2 uses GONE
        // and collapses it. A status outside 0 to 2 changes neither indicator.
        switch (msg.f_status) {
            case 0: {
                this.loadingBar.setVisibility(View.INVISIBLE);
                this.errorIcon.setVisibility(View.INVISIBLE);
                break;
            }
            case 1: {
                // sending
                this.loadingBar.setVisibility(View.VISIBLE);
                this.errorIcon.setVisibility(View.INVISIBLE);
                break;
            }
            case 2: {
                // sending failed, tap to resend
                this.loadingBar.setVisibility(View.GONE);
                this.errorIcon.setVisibility(View.VISIBLE);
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
                                // Types 0, 1, 4 and 5 call markMsgRead and type 3 calls
                                // markOfficialMsgRead; any other type only dismisses.
                                if(chatItem.msgInfo.f_msgType == 0 ||
                                        chatItem.msgInfo.f_msgType == 1 ||
                                        chatItem.msgInfo.f_msgType == 4 ||
                                        chatItem.msgInfo.f_msgType == 5)
                                    ChatMsgHelper.markMsgRead(chatItem.msgInfo);
                                else if(chatItem.msgInfo.f_msgType == 3)
                                    ChatMsgHelper.markOfficialMsgRead(chatItem.msgInfo);
                            }
                        });
                        // The cast needs the constructor's context to be a FragmentActivity.
                        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "send_text_again");
                    }
                });
                break;
            }
        }

        // Rank 5 uses the relation header. Other ranks use the sex header and then set the
        // nickname back to the white chosen in initViews.
        if (msg.f_fromRoleRank == 5) {
            bindHeaderWithRelation(msg);
        } else {
            bindHeaderWithSex(msg);
            nickNameGroup.setNickNameColor(Color.WHITE);
        }
        // Clears the frame's background drawable before the animation is started.
        this.diceFrame.setBackgroundDrawable(null);
        // Runs on every bind, so rebinding the same message starts the animation again.
        DiceLeftItemView.playDiceAnimation(context, msg, this.diceImage);
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        // A border width of 0 removes the ring drawn around the avatar.
        this.avatarView.setBorderWidth(0);
        ImageView rankIcon = (ImageView)findViewById(R.id.avatar_border);
        ImageView sexState = (ImageView)findViewById(R.id.sex_state);
        ImageView relationType = (ImageView) findViewById(R.id.avatar_relationType);
        ImageView teamType = (ImageView) findViewById(R.id.avatar_teamType);
        diceFrame = findViewById(R.id.dice_frame);
        diceImage = (ImageView) findViewById(R.id.chat_dice);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        errorIcon = (ImageView) findViewById(R.id.error);
        headerLayout = (LinearLayout) findViewById(R.id.info_frame);

        // Header sizes and colors are set once here. bindData reasserts only the nickname color,
        // so the role text keeps these values across binds.
        nickNameGroup.setNickNameSize(12.6f);
        roleDescGroup.setRoleDescViewSize(10);

        nickNameGroup.setNickNameColor(Color.WHITE);
        roleDescGroup.setRoleDescTextColor(Color.WHITE);

        // Converts dp to pixels with the application context: avatar and rank frame 30 dp wide,
        // sex icon 9 by 9, badges 12.75 by 9.75, rank height wrapping its content. An exception,
        // such as a missing view or null layout params, is swallowed and skips the resizes after
        // it.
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
}
