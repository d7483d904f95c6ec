/*
 * Renders a sent distance-type chat message: icon, avatar, header and a send-state indicator. The
 * icon opens the distance screen only for messages with f_status 0; the listener checks this
 * itself, and bindData also removes it for other statuses. Status 1 shows a progress bar. Status 2
 * shows an error icon and turns the whole item into a trigger for a resend AlertDialog. The header
 * follows the same type, group and rank rules as the received distance view.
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

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;
import com.tencent.gamehelper.utils.ViewUtils;

public class DistanceRightChatItemView extends ChatItemView {

    private ImageView contentIcon;
    private ProgressBar loadingBar;
    private ImageView errorIcon;

    /**
     * Same flow as the received view's listener, with one more guard: it does nothing unless the
     * tagged message has f_status 0, so a message that is still sending or has failed cannot open
     * the distance screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Activity activity = ViewUtils.getActivity(view);
            if (view != null && view.getTag() != null && view.getTag() instanceof MsgInfo && activity != null && activity instanceof BaseActivity) {
                final MsgInfo msg = (MsgInfo) view.getTag();
                if (msg.f_status == 0) {
                    ChatDistanceActivity.showDistanceConfirm((BaseActivity) activity, new ChatDistanceActivity.DistanceCallback() {
                        @Override
                        public void onConfirm() {
                            ChatDistanceActivity.launch((BaseActivity) activity, msg, roleFriendShip != null ? roleFriendShip : new Object[]{senderAppContact, role, targetAppContact, targetContact});
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        }
    };

    public DistanceRightChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.distance_chatlayout_right;
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        contentIcon = (ImageView) findViewById(R.id.content_icon_text);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        errorIcon = (ImageView) findViewById(R.id.error);
        headerLayout = (LinearLayout) findViewById(R.id.info_frame);
    }

    @Override
    protected void bindData() {
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }
        final MsgInfo msgInfo = chatItem.msgInfo;
        bindAvatar(CommonHeaderItem.createItem(msgInfo), avatarGroup);
        contentIcon.setTag(msgInfo);
        contentIcon.setOnLongClickListener(longClickListener);
        contentIcon.setOnClickListener(clickListener);
        // This removal and the status check inside clickListener both keep the icon inert while
        // the message is not in status 0.
        if (msgInfo.f_status != 0) {
            contentIcon.setOnClickListener(null);
        }
        // Cleared before the switch so only status 2 leaves an item-level click handler. Statuses
        // other than 0, 1 and 2 leave both indicators untouched.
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
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Spannable span = new SpannableString("重新发送");
                        // Colors the button label opaque red. The span end of 4 matches the four
                        // characters of the label, so a different label needs a matching end
                        // index.
                        span.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Activity activity = ViewUtils.getActivity(view);
                        // Without a resolvable Activity no dialog is shown.
                        if (activity != null) {
                            AlertDialog dialog = new AlertDialog.Builder(activity)
                                    .setMessage("是否重新发送该消息？")
                                    .setPositiveButton(span, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Unlike the dice view, this calls markMsgRead
                                            // whatever the message type, using the message bound
                                            // at click time.
                                            ChatMsgHelper.markMsgRead(chatItem.msgInfo);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create();
                            dialog.show();
                        }
                    }
                });
                break;
        }

        // Types other than 0, 1, 4 and 5 hide the header with no margin change. Group id 0 uses
        // the plain header. Type 0 in a group takes the relation header for rank 5 and the gender
        // header otherwise.
        if (msgInfo.f_msgType != 0 && msgInfo.f_msgType != 1 && msgInfo.f_msgType != 4 && msgInfo.f_msgType != 5) {
            headerLayout.setVisibility(View.GONE);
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
    }
}
