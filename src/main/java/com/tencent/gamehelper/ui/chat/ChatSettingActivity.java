/*
 * Opens a chat's settings from the chat_group_id extra. It loads the contact and the first role
 * friendship stored for that id, and closes when either is missing. A private chat is handed on to
 * PrivateChatSettingActivity, and this screen then closes itself. For a group it fills in the name
 * and shows the rename and invite rows only for a self group, and onClick sends each row's click
 * to the screen that handles it. onResume reads the contact again, so a name changed elsewhere
 * shows on return, and it refreshes the member count; the announcement row first fetches the
 * notice from the server and opens the board from the reply.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.GroupNoticeScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.utils.JsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a chat (chat_group_id); a private chat's are PrivateChatSettingActivity's. A
 * group's: its name, which a group made by a role (a self group) can change in
 * ModifyGroupNameActivity, its members (N人, listed by ChatMembersActivity), its announcement
 * (AnnounceBoardActivity, with the notice the server gives) and inviting friends into it
 * (InvokeGroupChatActivity).
 */
public class ChatSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The chat's contact, replaced in onResume by the stored copy read again by its f_roleId.
     */
    private Contact group;
    /**
     * The first friendship stored for the chat; its f_type tells private from group, and its
     * f_belongToRoleId is the role passed on to the settings screens.
     */
    private RoleFriendShip ship;
    private TextView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_setting);
        long groupId = getIntent().getLongExtra("chat_group_id", 0);
        group = ContactManager.getInstance().getContact(groupId);
        List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(groupId);
        // Only the first friendship is used; a null or empty list leaves ship null.
        ship = ships == null || ships.isEmpty() ? null : ships.get(0);
        // Without either record nothing can be shown, so the screen closes at once and nameView
        // stays null.
        if (group == null || ship == null) {
            finish();
            return;
        }
        if (RoleFriendShip.isPrivateChat(ship.f_type)) {
            // a private chat has its own settings: pin, mute, blacklist, delete friend, a group with the friend
            Intent intent = new Intent(this, PrivateChatSettingActivity.class);
            intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", ship.f_belongToRoleId);
            intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", group.f_roleId);
            // The signed-in account's userId, converted to a long by JsonUtils.toLong.
            intent.putExtra("KEY_CHAT_RECEIVED_USER_ID", JsonUtils.toLong(AccountMgr.getInstance().getPlatformAccountInfo().userId));
            intent.putExtra("KEY_CHAT_FRIEND_USER_ID", group.f_userId);
            intent.putExtra("gameId", group.f_gameId);
            // A friend whose userId is 0 or less gets no contact list extra.
            if (group.f_userId > 0) {
                // the friend's roles in the game, whom its 上线提醒 lists
                intent.putExtra("KEY_CHAT_CONTACT_LIST", new ArrayList<>(ContactStorage.getInstance().getSelectItemList("f_userId = ? AND f_gameId = ?",
                        new String[]{String.valueOf(group.f_userId), String.valueOf(group.f_gameId)})));
            }
            startActivity(intent);
            // Finishing here takes this screen off the back stack, so back from the private
            // settings skips it.
            finish();
            return;
        }
        setTitle(group.f_roleName);
        nameView = (TextView) findViewById(R.id.tv_group_name);
        nameView.setText(group.f_roleName);
        View nameRow = findViewById(R.id.group_name_layout);
        // Renaming is offered only for a self group; a gone view takes no clicks, so the listener
        // set below never fires for other groups.
        nameRow.setVisibility(RoleFriendShip.isSelfGroup(ship) ? View.VISIBLE : View.GONE);
        nameRow.setOnClickListener(this);
        findViewById(R.id.tgt_chat_setting_member).setOnClickListener(this);
        findViewById(R.id.tgt_group_announce).setOnClickListener(this);
        View invite = findViewById(R.id.iv_invoke_group);
        invite.setVisibility(RoleFriendShip.isSelfGroup(ship) ? View.VISIBLE : View.GONE);
        invite.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Contact latest = group == null ? null : ContactManager.getInstance().getContact(group.f_roleId);
        // nameView is null when onCreate returned early, so this check keeps a closed or forwarded
        // screen from touching its views; the count then reads like "12人".
        if (latest != null && nameView != null) {
            group = latest;
            setTitle(latest.f_roleName);
            nameView.setText(latest.f_roleName);
            ((TextView) findViewById(R.id.tv_member_count)).setText(GroupMemberShipManager.getInstance().getGroupMemberCount(group.f_roleId) + "人");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_name_layout: {
                Intent intent = new Intent(this, ModifyGroupNameActivity.class);
                // The role that owns the friendship renames the group, and the current name
                // prefills the editor.
                intent.putExtra("MODIFIED_ROLE_ID", ship.f_belongToRoleId);
                intent.putExtra("MODIFIED_GROUP_ID", group.f_roleId);
                intent.putExtra("MODIFIED_GROUP_NAME", group.f_roleName);
                startActivity(intent);
                break;
            }
            case R.id.tgt_chat_setting_member: {
                // the group's members (ChatMembersActivity's group list, type 0)
                Intent intent = new Intent(this, ChatMembersActivity.class);
                intent.putExtra("CHAT_MEMBER_TYPE", 0);
                intent.putExtra("CHAT_ROLE_FRIEND_SHIP", ship);
                intent.putExtra("groupId", group.f_roleId);
                intent.putExtra("roleId", ship.f_belongToRoleId);
                startActivity(intent);
                break;
            }
            case R.id.tgt_group_announce: {
                // The notice is requested for the group's game, the owning role and the group.
                GroupNoticeScene scene = new GroupNoticeScene(group.f_gameId, ship.f_belongToRoleId, group.f_roleId);
                scene.setCallback(new NetSceneCallback() {
                    @Override
                    public void onNetEnd(int errCode, int subCode, String msg, JSONObject response, Object extra) {
                        // The board opens whatever the reply holds: a missing response or data
                        // object becomes "{}".
                        final JSONObject data = response == null ? null : response.optJSONObject("data");
                        // The board is started on the UI thread, whichever thread delivers the
                        // callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(ChatSettingActivity.this, AnnounceBoardActivity.class);
                                intent.putExtra("groupId", group.f_roleId);
                                intent.putExtra("data", data == null ? "{}" : data.toString());
                                startActivity(intent);
                            }
                        });
                    }
                });
                SceneCenter.getInstance().send(scene);
                break;
            }
            case R.id.iv_invoke_group: {
                Intent intent = new Intent(this, InvokeGroupChatActivity.class);
                // Opens the friend picker flagged to add members to the group named by the next
                // extra.
                intent.putExtra("REQUEST_ADD_MEMBER", true);
                intent.putExtra("KEY_CHATTING_FRINED_ROLE_ID", group.f_roleId);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
}
