/*
 * Builds one row of the invite list and acts on its button. The caller sets the type with
 * setInviteType. It fills the row with showInvite for a received invitation or with showContact
 * for a recommended player. onClick picks the request by inviteType, not by which show method ran,
 * so the type set must match the fill. Each tap sends at most one request and then removes the row
 * from its parent.
 */
package com.tencent.gamehelper.ui.region.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.AcceptInvitationScene;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.SendInvitationScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import org.json.JSONObject;

/**
 * One row of the invite list over the region map: an invitation someone sent (type 0, the button
 * accepts it) or a player the server recommends (type 1, the button invites them; the row goes
 * away when its countdown ends).
 */
public class RegionBattleInviteView extends LinearLayout implements View.OnClickListener {
    public static final int TYPE_INVITATION = 0;
    public static final int TYPE_RECOMMEND = 1;

    /**
     * The default is an invitation row, so a row never given a type accepts on click.
     */
    private int inviteType = TYPE_INVITATION;
    private ComAvatarViewGroup avatarView;
    private TextView messageView;
    private TextView actionButton;
    private MsgInfo invitation;
    private Contact contact;

    public RegionBattleInviteView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.region_invite_item, this, true);
        avatarView = (ComAvatarViewGroup) findViewById(R.id.invite_avatar);
        messageView = (TextView) findViewById(R.id.invite_msg);
        actionButton = (TextView) findViewById(R.id.invite_btn);
        actionButton.setOnClickListener(this);
    }

    public void setInviteType(int type) {
        this.inviteType = type;
    }

    public void showInvite(MsgInfo msgInfo) {
        this.invitation = msgInfo;
        avatarView.bind(getContext(), CommonHeaderItem.createItem(msgInfo));
        messageView.setText(getContext().getString(R.string.region_invite_received, msgInfo.f_fromRoleName));
        actionButton.setText(R.string.region_accept);
    }

    public void showContact(CommonHeaderItem item, Contact user, int countDown) {
        this.contact = user;
        avatarView.bind(getContext(), item);
        messageView.setText(getContext().getString(R.string.region_recommend_user, user.f_roleName));
        actionButton.setText(R.string.region_invite);
        // A countdown of 0 or less keeps the row until it is tapped. A countdown of 5 removes it
        // after 5 × 1000 = 5000 ms.
        if (countDown > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, countDown * 1000L);
        }
    }

    private void dismiss() {
        // A row that is already removed has no parent and is skipped. So the timed dismiss after a
        // tap does nothing.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (inviteType == TYPE_RECOMMEND && contact != null) {
            NetSceneQueue.getInstance().send(new SendInvitationScene(contact.f_userId, contact.f_roleId));
        } else if (invitation != null) {
            // The invitation id is read from the message's link info under param.invitationId. If
            // the link, the param or the key is missing, the id sent falls back to 0.
            JSONObject link = ChatUtil.parseMsgLinkInfo(invitation);
            JSONObject param = link == null ? null : link.optJSONObject("param");
            long invitationId = param == null ? 0 : param.optLong("invitationId");
            NetSceneQueue.getInstance().send(new AcceptInvitationScene(invitation.f_fromUserId, invitationId));
        }
        // Every tap removes the row, even when neither branch sent anything.
        dismiss();
    }
}
