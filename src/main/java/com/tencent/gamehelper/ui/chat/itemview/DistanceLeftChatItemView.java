/*
 * Renders a received distance-type chat message as an icon with avatar and header. Tapping the
 * icon asks for confirmation through ChatDistanceActivity and, once confirmed, launches that
 * screen with the message and relationship data. The header follows the same type, group and rank
 * rules as the dice views, but no margins change when it is hidden.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;
import com.tencent.gamehelper.utils.ViewUtils;

public class DistanceLeftChatItemView extends ChatItemView {

    private ImageView contentIcon;

    /**
     * Acts only when the tapped view carries a MsgInfo tag and sits inside a BaseActivity;
     * otherwise the tap is ignored. On confirm it passes roleFriendShip when set, else a
     * four-element array of senderAppContact, role, targetAppContact and targetContact, read at
     * that moment. Cancel does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Activity activity = ViewUtils.getActivity(view);
            if (view != null && view.getTag() != null && view.getTag() instanceof MsgInfo && activity != null && activity instanceof BaseActivity) {
                final MsgInfo msg = (MsgInfo) view.getTag();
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
    };

    public DistanceLeftChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.distance_chatlayout_left;
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        contentIcon = (ImageView) findViewById(R.id.content_icon_text);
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
        // The tag set above is what clickListener reads back as the message.
        contentIcon.setOnClickListener(clickListener);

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
