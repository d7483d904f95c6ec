/*
 * Renders a sent dice-roll chat message with the same header rules and dice animation as the
 * received view, plus a send-state indicator driven by f_status. Status 0 hides both the progress
 * bar and the error icon, status 1 shows the progress bar, and status 2 shows the error icon and
 * makes the whole item open a resend dialog. The item's click listener is cleared on each bind
 * before the switch, so only status 2 leaves one installed.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.view.CustomDialogFragment;

public class DiceRightItemView extends ChatItemView {

    private Context context;
    private ImageView diceImage;
    private ProgressBar loadingBar;
    private ImageView errorIcon;

    public DiceRightItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_dice_right_view;
    }

    @Override
    protected void bindData() {
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }
        final MsgInfo msgInfo = chatItem.msgInfo;
        bindAvatar(CommonHeaderItem.createItem(msgInfo), avatarGroup);
        diceImage.setTag(msgInfo);
        diceImage.setOnLongClickListener(longClickListener);
        // Cleared first so a reused view does not keep the resend handler from a failed message.
        // Status values other than 0, 1 and 2 leave both indicators as they were.
        setOnClickListener(null);

        switch (msgInfo.f_status) {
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
                // The dialog is shown through a FragmentActivity's fragment manager, so the view
                // must be built with such an activity as its context or the cast below fails.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final CustomDialogFragment dialog = new CustomDialogFragment();
                        dialog.setLayoutType(8);
                        dialog.setTitle("重新发送");
                        dialog.setConfirmColor(R.color.r_btn_orange_orange);
                        dialog.setContent("是否重新发送该消息？");
                        dialog.setConfirmListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The confirm button calls markMsgRead for types 0, 1, 4 and 5,
                                // markOfficialMsgRead for type 3, and nothing for other types. It
                                // reads chatItem at click time, so it acts on whatever message is
                                // bound then.
                                if (chatItem.msgInfo.f_msgType == 0 ||
                                        chatItem.msgInfo.f_msgType == 1 ||
                                        chatItem.msgInfo.f_msgType == 4 ||
                                        chatItem.msgInfo.f_msgType == 5) {
                                    ChatMsgHelper.markMsgRead(chatItem.msgInfo);
                                } else if (chatItem.msgInfo.f_msgType == 3) {
                                    ChatMsgHelper.markOfficialMsgRead(chatItem.msgInfo);
                                }
                            }
                        });
                        dialog.show(((FragmentActivity)context).getSupportFragmentManager(), "send_text_again");
                    }
                });
                break;
        }

        // Same header selection as DiceLeftItemView, except that the gender header keeps its own
        // name color here.
        if (msgInfo.f_msgType != 0 && msgInfo.f_msgType != 1 && msgInfo.f_msgType != 4 && msgInfo.f_msgType != 5) {
            headerLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)diceImage.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            diceImage.setLayoutParams(params);
        } else if (msgInfo.f_groupId == 0) {
            bindHeader(msgInfo);
        } else if (msgInfo.f_msgType == 0) {
            int rank = msgInfo.f_fromRoleRank;
            if (rank == 5) {
                bindHeaderWithRelation(msgInfo);
            } else {
                bindHeaderWithSex(msgInfo);
            }
        }
        // Shares the received view's animation and its write-back of the played flag.
        DiceLeftItemView.playDiceAnimation(context, msgInfo, diceImage);
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        diceImage = (ImageView) findViewById(R.id.chat_dice);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        errorIcon = (ImageView) findViewById(R.id.error);
        headerLayout = (LinearLayout) findViewById(R.id.info_frame);
        setupAdminCopy(diceImage);
    }

}
