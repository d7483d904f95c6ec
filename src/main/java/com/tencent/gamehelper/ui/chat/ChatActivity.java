package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

/**
 * Hosts one chat. The chat fragment is picked by the KEY_CHAT_SCENES extra; the fragments read the
 * rest of the extras (KEY_CHAT_ROLE_PRIMARY_KEY is the own role, KEY_CHAT_CONTACT_PRIMARY_KEY the
 * peer or group) from this activity's intent.
 */
public class ChatActivity extends BaseActivity {
    public static final String KEY_CHAT_SCENES = "KEY_CHAT_SCENES";
    public static final String KEY_ROLE = "KEY_CHAT_ROLE_PRIMARY_KEY";
    public static final String KEY_CONTACT = "KEY_CHAT_CONTACT_PRIMARY_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_content);
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, fragmentClassName(getIntent().getStringExtra(KEY_CHAT_SCENES)));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    private Fragment chatFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Fragment fragment = chatFragment();
        if (fragment instanceof ChatStateListener) {
            ((ChatStateListener) fragment).setActive(true);
        }
        if (fragment instanceof ChatLifecycleListener) {
            ((ChatLifecycleListener) fragment).onChatResume();
        }
    }

    @Override
    protected void onPause() {
        Fragment fragment = chatFragment();
        if (fragment instanceof ChatLifecycleListener) {
            ((ChatLifecycleListener) fragment).onChatPause();
        }
        if (fragment instanceof ChatStateListener) {
            ((ChatStateListener) fragment).setActive(false);
        }
        super.onPause();
    }

    /** Back first closes the chat's open panel; only then does it leave the chat. */
    @Override
    public void onBackPressed() {
        Fragment fragment = chatFragment();
        if (fragment instanceof ChatStateListener && ((ChatStateListener) fragment).hideOpenPanelIfShown()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Fragment fragment = chatFragment();
        if (event.getAction() == KeyEvent.ACTION_UP && fragment instanceof ChatStateListener
                && ((ChatStateListener) fragment).handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The chat fragment of a scene; group, role and app chats are game chats. The fragment is named,
     * not referenced, so the many screens that open a chat need only this activity.
     */
    static String fragmentClassName(String scene) {
        String pkg = ChatActivity.class.getPackage().getName();
        if ("HALL_CHAT_SCENES".equals(scene)) {
            return pkg + ".HallChatFragment";
        } else if ("LIVE_VIDEO_CHAT_SCENES".equals(scene)) {
            return pkg + ".PageChatFragment";
        } else if ("NEARBY_BATTLE_CHAT_SCENES".equals(scene) || "NEARBY_BATTLE_CHAT_SESSION_SCENES".equals(scene)) {
            return pkg + ".NearByBattleChatFragment";
        } else if ("OPENBLACK_CHAT_SCENES".equals(scene)) {
            return pkg + ".OpenBlackChatFragment";
        }
        return pkg + ".GameChatFragment";
    }

    private static Intent chatIntent(Activity activity, String scene, long roleId, long contactId) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(KEY_CHAT_SCENES, scene);
        intent.putExtra(KEY_ROLE, roleId);
        intent.putExtra(KEY_CONTACT, contactId);
        return intent;
    }

    /**
     * The scene of a chat by its ship's type, where a fragment takes that type alone: a battle group's
     * hall (11, HallChatFragment), a nearby battle group (17, NearByBattleChatFragment); else a game chat.
     */
    static String sceneOf(RoleFriendShip ship) {
        if (ship != null && ship.f_type == 11) {
            return "HALL_CHAT_SCENES";
        }
        return ship != null && ship.f_type == 17 ? "NEARBY_BATTLE_CHAT_SCENES" : "GAME_CHAT_SCENES";
    }

    /** Opens the chat of a role with a contact or group, in the scene of their ship (the stored one when none is given). */
    public static void launch(Activity activity, long roleId, long contactId, long imageGroupId, String groupOnlineNum,
                              RoleFriendShip ship, Bundle shareBundle) {
        Intent intent = chatIntent(activity, sceneOf(ship != null ? ship
                : RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, contactId)), roleId, contactId);
        intent.putExtra("imageGroupId", imageGroupId);
        intent.putExtra("groupOnlineNum", groupOnlineNum);
        if (ship != null) {
            intent.putExtra("CHAT_ROLE_FRIEND_SHIP", ship);
        }
        if (shareBundle != null) {
            intent.putExtra("KEY_SHARE_BUNDLE", shareBundle);
            // shared content (a title and link, or an image: KEY_SHARE_DATA_TYPE) is offered to be sent in the chat
            intent.putExtra("KEY_INFORMATION_SHARE", shareBundle.containsKey("KEY_SHARE_TITLE")
                    || shareBundle.containsKey("KEY_SHARE_DATA_TYPE"));
        }
        activity.startActivity(intent);
    }

    public static void launch(Activity activity, long roleId, long contactId, String groupOnlineNum, RoleFriendShip ship, Bundle shareBundle) {
        launch(activity, roleId, contactId, 0L, groupOnlineNum, ship, shareBundle);
    }

    /** Opens a group chat from a button; the button's param travels with the intent as "param". */
    public static void launch(Activity activity, long roleId, long contactId, String groupOnlineNum, RoleFriendShip ship,
                              org.json.JSONObject param, Bundle shareBundle) {
        Bundle bundle = shareBundle != null ? shareBundle : new Bundle();
        if (param != null) {
            bundle.putString("param", param.toString());
        }
        launch(activity, roleId, contactId, 0L, groupOnlineNum, ship, shareBundle != null || param != null ? bundle : null);
    }

    public static void startChat(Activity activity, long contactId, long roleId, long imageGroupId, String groupOnlineNum,
                                 RoleFriendShip ship, Bundle shareBundle) {
        launch(activity, roleId, contactId, imageGroupId, groupOnlineNum, ship, shareBundle);
    }

    public static void openGroupChat(Activity activity, long roleId, long groupId, String groupOnlineNum, RoleFriendShip ship, Bundle shareBundle) {
        launch(activity, roleId, groupId, 0L, groupOnlineNum, ship, shareBundle);
    }

    public static void openFriendGroupChat(Activity activity, long roleId, long groupId, long imageGroupId, String groupOnlineNum,
                                           RoleFriendShip ship, Bundle shareBundle) {
        launch(activity, roleId, groupId, imageGroupId, groupOnlineNum, ship, shareBundle);
    }

    /** Opens the chat between two app users or roles (a user id of 0 means by role alone). */
    public static void openRoleChat(Activity activity, long targetUserId, long targetRoleId, long sendUserId, long sendRoleId,
                                    boolean newTask, Bundle extras) {
        Intent intent = chatIntent(activity, "UU_CHAT_SCENES", sendRoleId, targetRoleId);
        intent.putExtra("KEY_CHAT_TARGET_USER_ID", targetUserId);
        intent.putExtra("KEY_CHAT_SEND_USER_ID", sendUserId);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    public static void openContactChat(Activity activity, Contact contact) {
        openRoleChat(activity, contact.f_userId, contact.f_roleId, 0L, AccountMgr.getInstance().getCurrentRoleId(), false, null);
    }

    public static void openAppContactChat(Activity activity, AppContact appContact) {
        openRoleChat(activity, appContact.f_userId, 0L, 0L, AccountMgr.getInstance().getCurrentRoleId(), false, null);
    }

    public static void startContactChat(Activity activity, Contact contact) {
        openContactChat(activity, contact);
    }

    public static void startAppContactChat(Activity activity, AppContact appContact) {
        openAppContactChat(activity, appContact);
    }

    public static void launchRoleChat(Activity activity, long roleId, long contactId, String groupOnlineNum, RoleFriendShip ship, Bundle shareBundle) {
        launch(activity, roleId, contactId, 0L, groupOnlineNum, ship, shareBundle);
    }

    public static void startFriendGroupChat(Activity activity, long roleId, long groupId, String groupOnlineNum, RoleFriendShip ship, Bundle shareBundle) {
        launch(activity, roleId, groupId, 0L, groupOnlineNum, ship, shareBundle);
    }

    /**
     * Opens a group known by its id and type alone (a circle's, one found by search): as the group
     * button does (ButtonActionHandler), the group's contact and the role's relation to it are stored
     * first when missing, and the chat fetches the rest of the group.
     */
    public static void startGroupChat(Activity activity, long roleId, long groupId, int groupType) {
        Contact group = ContactManager.getInstance().getContact(groupId);
        if (group == null) {
            group = new Contact();
            group.f_roleId = groupId;
            group.f_groupType = groupType;
            ContactStorage.getInstance().addOrUpdate(group);
        }
        if (RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, groupId) == null) {
            RoleFriendShipStorage.getInstance().addOrUpdate(RoleFriendShip.getGroupShip(group, roleId, false));
        }
        launch(activity, roleId, groupId, 0L, null, null, null);
    }

    public static void launchGroupChat(Activity activity, long roleId, long groupId, int groupType) {
        startGroupChat(activity, roleId, groupId, groupType);
    }
}
