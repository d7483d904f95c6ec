/*
 * Renders a distance message in a live-room chat as a single icon, which differs for the user's
 * own messages. Tapping the icon asks for confirmation through
 * ChatDistanceActivity.showDistanceConfirm, then launches that screen with the message and
 * relation data. initViews applies the same compact avatar and header sizing as the other
 * live-room rows. bindData sets the avatar, header, icon and send status, and adds a resend dialog
 * on the row only for status 2. The tap does nothing unless the view sits in a BaseActivity.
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

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.CustomDialogFragment;

public class LiveRoomDistanceChatItemView extends ChatItemView{
    /**
     * Carries the message as its tag and holds both the long-press and the distance tap.
     */
    private ImageView contentIcon;
    private CircleImageView avatarView;
    private ProgressBar loadingBar;
    private ImageView errorIcon;
    public LiveRoomDistanceChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_liveroom_distance_chat_view;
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

        contentIcon = (ImageView) findViewById(R.id.content_icon_text);
        // Header sizes and white colors are fixed once here; bindData reasserts only the nickname
        // color.
        nickNameGroup.setNickNameSize(12.6f);
        roleDescGroup.setRoleDescViewSize(10);

        nickNameGroup.setNickNameColor(Color.WHITE);
        roleDescGroup.setRoleDescTextColor(Color.WHITE);

        // headerLayout is assigned here so inherited header code can find it.
        headerLayout = (LinearLayout) findViewById(R.id.info_frame);


        // Send-status indicators, toggled by bindData from f_status.
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        errorIcon = (ImageView) findViewById(R.id.error);

        // Converts dp with the application context: 30 dp avatar and rank width, a 9 by 9 dp sex
        // icon, 12.75 by 9.75 dp badges. An exception is swallowed and skips the resizes after it.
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
        if (chatItem == null || chatItem.msgInfo == null)
            return;

        bindAvatar(CommonHeaderItem.createItem(chatItem.msgInfo), avatarGroup);

        MsgInfo msg = chatItem.msgInfo;
        // Both longClickListener and clickListener read the message from this tag.
        contentIcon.setTag(msg);
        contentIcon.setOnLongClickListener(longClickListener);
        contentIcon.setOnClickListener(clickListener);
        // This default image is overwritten below by the isSelf choice, so it only matters during
        // the header bind.
        contentIcon.setImageResource(R.drawable.liveroom_distance);
        if(msg.f_fromRoleRank == 5) {
            bindHeaderWithRelation(msg);
        } else {
            bindHeaderWithSex(msg);
            nickNameGroup.setNickNameColor(Color.WHITE);
        }
        // isSelf selects the own-distance drawable; messages from others get the plain one.
        if(chatItem.isSelf){
            contentIcon.setImageResource(R.drawable.liveroom_mydistance);
        }else{
            contentIcon.setImageResource(R.drawable.liveroom_distance);
        }
        // Cleared so that only the failed state below installs a row click.
        this.setOnClickListener(null);
        // Statuses 0 and 1 hide the error icon with GONE, and a status outside 0 to 2 leaves both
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
            // Reads chatItem at tap time, not the msg captured during this bind.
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
                            // Only message type 0 reaches markMsgRead; any other type just closes
                            // the dialog.
                            if(chatItem.msgInfo.f_msgType == 0)
                                ChatMsgHelper.markMsgRead(chatItem.msgInfo);
                        }
                    });
                    // The cast requires context to be a FragmentActivity, or showing the dialog
                    // throws ClassCastException.
                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "send_text_again");
                }
            });
        }
    }

    /**
     * Acts only when the tag is a MsgInfo and ViewUtils resolves the view's activity to a
     * BaseActivity; otherwise the tap is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Activity activity = ViewUtils.getActivity(v);
            if (v != null && v.getTag() != null && v.getTag() instanceof MsgInfo && activity != null && activity instanceof BaseActivity) {
                final MsgInfo msg = (MsgInfo) v.getTag();
                // Nothing is launched until the confirmation callback fires.
                ChatDistanceActivity.showDistanceConfirm((BaseActivity) activity, new ChatDistanceActivity.DistanceCallback() {
                    @Override
                    public void onConfirm() {
                        // Passes the friendship the row was bound with; otherwise the sender,
                        // role and target set.
                        ChatDistanceActivity.launch((BaseActivity) activity, msg, roleFriendShip != null ? roleFriendShip : new Object[]{senderAppContact, role, targetAppContact, targetContact});
                    }

                    // Cancelling takes no action.
                    @Override
                    public void onCancel() {
                    }
                });

            }
        }
    };
}
