/*
 * Shows and edits the settings of a one-to-one chat: pin to top, mute new-message tips, online
 * reminders, blacklist and friend deletion. initData reads the chat's two sides from intent
 * extras. The owner is receivedUserId or rolePrimaryKey, and the peer is friendUserId or
 * contactPrimaryKey. It closes the screen if either side is missing, then sets up the views and
 * fills the checkboxes from locally stored ContactProperties. buildContactProperties turns the id
 * pair into the key used by every local read and write. togglePushTop, toggleNotify and
 * setOnlineAwake update that record; the last two do so only after their server request succeeds.
 * Friendship events, bound in onCreate and released in onDestroy, keep the delete-friend button's
 * visibility current.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.common.threadutil.ActivityHelper;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.AddBlacklistScene;
import com.tencent.gamehelper.netscene.FriendSettingScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.RemoveBlacklistScene;
import com.tencent.gamehelper.netscene.SetFriendScene;
import com.tencent.gamehelper.netscene.SetMessageSetting;
import com.tencent.gamehelper.netscene.StrangerListNetScene;
import com.tencent.gamehelper.netscene.UnfollowUserScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every interactive view on the screen and as the event listener
 * for app-friendship storage changes.
 */
public class PrivateChatSettingActivity extends BaseActivity implements View.OnClickListener, EventListener
{
    /**
     * These ids come from intent extras and default to 0 when absent, so code tests for a positive
     * value to learn which kind of id identifies each side of the chat.
     */
    private long receivedUserId;
    private long rolePrimaryKey;
    private long friendUserId;
    private long contactPrimaryKey;
    /**
     * Defaults to -1 when the extra is absent; setOnlineAwake and the delete flow read the current
     * game from AccountMgr instead.
     */
    private int gameId;


    private CheckBox topCheckBox;
    private CheckBox notifyCheckBox;
    private Button blacklistButton;
    private Button deleteFriendButton;
    private EventBinder eventBinder;
    /**
     * Set only when the online reminder row is shown in its single-switch form;
     * saveContactProperties writes f_olineAwake only then, because the checkbox state means
     * nothing otherwise.
     */
    private boolean showOnlineAwake;
    /**
     * Read once in initData and flipped after each successful blacklist request; it picks whether
     * showBlacklistDialog offers to add or to remove.
     */
    private boolean inBlacklist;

    private CheckBox onlineAwakeCheckBox;
    /**
     * Starts as an empty list, so OnlineNotifyActivity.launch receives an empty list rather than
     * null when the intent carries no contact list.
     */
    private ArrayList<Contact> contactList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);

        // The binder must exist before initData runs, because initData may call finish and
        // onDestroy then calls unbindAll on it.
        eventBinder = new EventBinder();

        // All three app-friendship storage events lead eventProc to refresh the delete-friend
        // button.
        eventBinder.bind(EventId.ON_STG_APPFRIENDSHIP_ADD, this);
        eventBinder.bind(EventId.ON_STG_APPFRIENDSHIP_DEL, this);
        eventBinder.bind(EventId.ON_STG_APPFRIENDSHIP_MOD, this);

        // Everything else is set up here; initData may finish the activity early when the ids are
        // incomplete.
        initData();
    }

    private void initData()
    {
        Intent intent = getIntent();

        receivedUserId = intent.getLongExtra("KEY_CHAT_RECEIVED_USER_ID", 0);
        rolePrimaryKey = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 0);
        friendUserId = intent.getLongExtra("KEY_CHAT_FRIEND_USER_ID", 0);
        contactPrimaryKey = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 0);
        gameId = intent.getIntExtra("gameId",-1);

        // Requires one owner id and one peer id, for example receivedUserId 5 and
        // contactPrimaryKey 9 with the other two at 0. This guarantee means one of the four
        // branches in buildContactProperties always matches later.
        boolean canShow = (receivedUserId > 0 || rolePrimaryKey > 0) && (friendUserId > 0 || contactPrimaryKey > 0);
        if (!canShow)
        {
            // The return stops the view setup from running with ids of 0 while the activity
            // finishes.
            finish();
            return;
        }


        // The member list and the group announcement belong to group chats, so they are hidden
        // here and the single peer's avatar layout is shown instead.
        View member = findViewById(R.id.tgt_chat_setting_member);
        member.setVisibility(View.GONE);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.role_friend_layout);
        relativeLayout.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.headicon_view);
        imageView.setOnClickListener(this);

        View announceView = findViewById(R.id.tgt_group_announce);
        announceView.setVisibility(View.GONE);

        setTitle(getString(R.string.single_chat_setting));

        View onlineAwakeView = findViewById(R.id.tgt_chat_setting_friend_awake_view);
        onlineAwakeCheckBox = (CheckBox) findViewById(R.id.tgt_chat_setting_cb_online_awake);

        View onlineMoreView = findViewById(R.id.iv_online_more);

        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();// 存储的“选中”的游戏
        // changeRole becomes 1 only when the current game's f_param JSON holds changeRole equal to
        // 1. optInt gives 0 for a missing key, and a JSONException also leaves 0, so in those
        // cases no online reminder row appears.
        int changeRole = 0;
        if (gameItem != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(gameItem.f_param);
                int isChangeRole = jsonObject.optInt("changeRole");
                if (isChangeRole == 1) {
                    changeRole = 1;
                } else {
                    changeRole = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int showAwakeViewType = -1; //-1表示不显示，0表示显示开关， 1表示显示箭头
        // For an app-user peer, the row depends on which of the passed game contacts have a role
        // friendship with rolePrimaryKey.
        if (friendUserId > 0) {
            AppContact appContact = AppContactManager.getInstance().getAppContact(friendUserId);
            if (null != appContact) {
                ImageLoader.getInstance().displayImage(appContact.f_avatar, imageView);
            }

            if (changeRole != 0 && onlineAwakeView != null) {

                if (intent.hasExtra("KEY_CHAT_CONTACT_LIST")) {
                    Serializable serializable = intent.getSerializableExtra("KEY_CHAT_CONTACT_LIST");
                    if (null != serializable) {
                        contactList = (ArrayList<Contact>) serializable;
                        List<Contact> onlineAwakeContactList = new ArrayList<Contact>();
                        for (Contact contact : contactList) {
                            // Keeps only the contacts for which a role friendship exists between
                            // rolePrimaryKey and the contact's role.
                            if (RoleFriendShipManager.getInstance().getShipByRoleContact(rolePrimaryKey, contact.f_roleId) != null) {
                                onlineAwakeContactList.add(contact);
                            }
                        }
                        // Example: 3 contacts with 1 matching gives the arrow (type 1), and 2
                        // contacts with 1 matching also gives the arrow, because the first test
                        // wins. A single contact that matches fails the size test, so the next
                        // branch gives the switch (type 0). If no contact matches, the value stays
                        // at -1.
                        if (onlineAwakeContactList.size() > 0 && contactList.size() > 1) {
                            showAwakeViewType = 1;
                        } else if (onlineAwakeContactList.size() == 1) {
                            showAwakeViewType = 0;
                            showOnlineAwake = true;
                        }
                    }
                }
            }
        } else if (contactPrimaryKey > 0) {
            // For a game-contact peer, no list is needed: the switch appears whenever the game
            // allows changeRole.
            Contact contact = ContactManager.getInstance().getContact(contactPrimaryKey);
            if (null != contact) {
                ImageLoader.getInstance().displayImage(contact.f_roleIcon, imageView);
            }

            if (changeRole != 0) {
                showAwakeViewType = 0;
                showOnlineAwake = true;
            }
        }

        if (onlineAwakeView != null) {
            // In arrow mode the whole row opens OnlineNotifyActivity. The checkbox is made
            // INVISIBLE rather than GONE, so it keeps its layout space while the more icon shows.
            if (showAwakeViewType == 1) {
                onlineAwakeView.setVisibility(View.VISIBLE);
                onlineAwakeView.setOnClickListener(this);

                // 显示箭头图标
                if (onlineAwakeCheckBox != null) {
                    onlineAwakeCheckBox.setVisibility(View.INVISIBLE);
                }
                if (onlineMoreView != null) {
                    onlineMoreView.setVisibility(View.VISIBLE);
                }
            } else if (showAwakeViewType == 0) {
                onlineAwakeView.setVisibility(View.VISIBLE);
                if (onlineAwakeCheckBox != null) {
                    onlineAwakeCheckBox.setVisibility(View.VISIBLE);
                    onlineAwakeCheckBox.setOnClickListener(this);

                    // The switch reflects the stored contact's f_noitfyOnlie flag; if no contact
                    // is found under contactPrimaryKey, the checkbox keeps its layout default.
                    Contact c = ContactManager.getInstance().getContact(contactPrimaryKey);
                    if (c != null) {
                        onlineAwakeCheckBox.setChecked(c.f_noitfyOnlie == 1);
                    }
                }

                // 隐藏箭头图标
                if (onlineMoreView != null) {
                    onlineMoreView.setVisibility(View.GONE);
                }
            } else {
                onlineAwakeView.setVisibility(View.GONE);
            }
        }

        topCheckBox = (CheckBox) findViewById(R.id.tgt_chat_setting_cb_make_top);
        topCheckBox.setOnClickListener(this);

        notifyCheckBox = (CheckBox) findViewById(R.id.tgt_chat_setting_cb_tips);
        notifyCheckBox.setOnClickListener(this);

        // 邀请游戏好友入群
        ImageView invokeGroupImageView = (ImageView) findViewById(R.id.iv_invoke_group);
        invokeGroupImageView.setVisibility(View.GONE);
        // The invite button appears only when the peer's app contact has a positive main role id;
        // the tag stores that contact's user id for onClick to read back.
        if (friendUserId > 0) {
            AppContact appContact = AppContactManager.getInstance().getAppContact(friendUserId);
            if (null != appContact && appContact.f_mainRoleId > 0) {
                invokeGroupImageView.setOnClickListener(this);
                invokeGroupImageView.setVisibility(View.VISIBLE);
                invokeGroupImageView.setTag(R.id.user_id, Long.valueOf(appContact.f_userId));
            }
        }

        // 加入黑名单 删除好友功能
        if (receivedUserId > 0 && friendUserId > 0) {
            blacklistButton = (Button) findViewById(R.id.add_blacklist_btn);
            blacklistButton.setOnClickListener(this);
            blacklistButton.setVisibility(View.VISIBLE);
            inBlacklist = AppFriendShipManager.getInstance().isAppBlacklist(friendUserId, receivedUserId);
            // When the peer is already blacklisted, the button shows the remove label at start;
            // setButtonText swaps it later.
            if (inBlacklist) {
                blacklistButton.setText("取消黑名单");
            }


            // deleteFriendButton is assigned only here, so it stays null unless the peer is a
            // friend at start, and refreshDelFriendButton only toggles a non-null button.
            if (AppFriendShipManager.getInstance().isAppFriend(friendUserId, receivedUserId)) {
                // 是好友显示删除按钮
                deleteFriendButton = (Button) findViewById(R.id.del_friend_btn);
                deleteFriendButton.setVisibility(View.VISIBLE);
                deleteFriendButton.setOnClickListener(this);
            }
        } else {
            findViewById(R.id.add_blacklist_btn).setVisibility(View.GONE);
            findViewById(R.id.del_friend_btn).setVisibility(View.GONE);
        }

		/*
         * 读取本地数据到内存加载数据
		 */
        ContactProperties contactProperties = buildContactProperties();
        contactProperties = ContactPropertiesManager.getInstance().getContactProperties(contactProperties.f_roleId, contactProperties.f_belongToRoleId, contactProperties.f_properType);
        if (contactProperties != null)
        {
            // 置顶
            if (contactProperties.f_pushTopTime != 0)
            {
                topCheckBox.setChecked(true);
            }
            // 屏蔽
            if (contactProperties.f_notifyState == 1)
            {
                notifyCheckBox.setChecked(true);
            }
        }

        // Runs after the local values are applied, so a server answer can overwrite the mute
        // checkbox loaded from storage.
        loadShieldState();
    }

    /**
     * 构建本地数据
     */
    private ContactProperties buildContactProperties()
    {
        ContactProperties contactProperties = new ContactProperties();
        if (receivedUserId > 0 && friendUserId > 0)
        {
            contactProperties.f_belongToRoleId = receivedUserId;
            contactProperties.f_roleId = friendUserId;
            contactProperties.f_properType = 1;
        }
        else if (receivedUserId > 0 && contactPrimaryKey > 0)
        {
            contactProperties.f_belongToRoleId = receivedUserId;
            contactProperties.f_roleId = contactPrimaryKey;
            contactProperties.f_properType = 8;
        }
        else if (rolePrimaryKey > 0 && friendUserId > 0)
        {
            contactProperties.f_belongToRoleId = rolePrimaryKey;
            contactProperties.f_roleId = friendUserId;
            contactProperties.f_properType = 9;
        }
        else if (rolePrimaryKey > 0 && contactPrimaryKey > 0)
        {
            contactProperties.f_belongToRoleId = rolePrimaryKey;
            contactProperties.f_roleId = contactPrimaryKey;
            contactProperties.f_properType = 0;
        }

        return contactProperties;
    }

    /**
     * Only app-user peers have a server-side mute flag. The answer is applied on the UI thread,
     * and the result is then saved locally so storage matches the server. setChecked does not fire
     * the checkbox's OnClickListener, so this does not trigger toggleNotify.
     */
    private void loadShieldState()
    {
        if (friendUserId > 0)
        {
            FriendSettingScene scene = new FriendSettingScene("" + friendUserId);
            scene.setListener(new NetSceneCallback()
            {
                @Override
                public void onNetEnd(final int code, final int subCode, final String msg, final JSONObject response, Object userData)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (code == 0 && subCode == 0 && response != null)
                            {
                                JSONObject json = response.optJSONObject("data");
                                if (json != null)
                                {
                                    // A shield value of 1 means checked; a missing key reads as 0
                                    // and unchecks the box.
                                    boolean shield = (json.optInt("shield") == 1) ? true : false;
                                    notifyCheckBox.setChecked(shield);
                                    saveContactProperties();
                                }
                            }
                        }
                    });
                }
            });
            NetSceneQueue.getInstance().send(scene);
        }
    }

    /**
     * Loads the existing record for the current key or creates one with only the key copied.
     * Fields not set here, such as f_pushTopTime, keep their stored values. The mute and reminder
     * flags are then copied from the checkboxes and the record is written back.
     */
    private void saveContactProperties()
    {
        ContactProperties properties = buildContactProperties();
        ContactProperties contactProperties = ContactPropertiesManager.getInstance().getContactProperties(properties.f_roleId, properties.f_belongToRoleId, properties.f_properType);
        if (contactProperties == null)
        {
            contactProperties = new ContactProperties();
            contactProperties.f_belongToRoleId = properties.f_belongToRoleId;
            contactProperties.f_roleId = properties.f_roleId;
            contactProperties.f_properType = properties.f_properType;
        }

        if (notifyCheckBox.isChecked())
        {
            contactProperties.f_notifyState = 1;
        }
        else
        {
            contactProperties.f_notifyState = 0;
        }

        // onlineAwakeCheckBox is only meaningful in switch mode, so the reminder flag is left
        // untouched in arrow mode or when the row is hidden.
        if (showOnlineAwake) {
            contactProperties.f_olineAwake = onlineAwakeCheckBox.isChecked() ? 1 : 0;
        }

        ContactPropertiesStorage.getInstance().addOrUpdate(contactProperties, false);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Opens the profile of whichever kind of peer this chat has; nothing happens if the
            // peer cannot be found locally.
            case R.id.headicon_view:
                if (friendUserId > 0) {
                    AppContact c = AppContactManager.getInstance().getAppContact(friendUserId);
                    if (c != null) {
                        ComAvatarViewGroup.openProfile(PrivateChatSettingActivity.this, CommonHeaderItem.createItem(c));
                    }
                } else if (contactPrimaryKey > 0) {
                    Contact c = ContactManager.getInstance().getContact(contactPrimaryKey);
                    if (c != null) {
                        ComAvatarViewGroup.openProfile(PrivateChatSettingActivity.this, CommonHeaderItem.createItem(c));
                    }
                }
                break;
            case R.id.iv_invoke_group:
            {
                Object object = view.getTag(R.id.user_id);
                if (null != object && object instanceof Long)
                {
                    // 邀请游戏好友建群
                    long friendId = ((Long) object).longValue();
                    Intent intent = new Intent(getApplicationContext(),
                            InvokeGroupChatActivity.class);
                    intent.putExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND", friendId);
                    // Passes both peer ids; contactPrimaryKey is 0 when the chat is with an app
                    // user only.
                    intent.putExtra("REQUEST_INVOKE_GROUP_WITH_GAME_FRIEND", contactPrimaryKey);
                    startActivity(intent);
                }
            }
            break;
            case R.id.tgt_chat_setting_cb_tips:
                toggleNotify();
                break;
            case R.id.tgt_chat_setting_cb_make_top:
                togglePushTop();
                break;
            case R.id.tgt_chat_setting_friend_awake_view:
                // Passes the contact list from the intent, which may be empty, together with the
                // owner's role key.
                OnlineNotifyActivity.launch(PrivateChatSettingActivity.this, rolePrimaryKey, contactList);
                break;
            case R.id.tgt_chat_setting_cb_online_awake:
                setOnlineAwake(onlineAwakeCheckBox.isChecked());
                break;
            case R.id.add_blacklist_btn:
                showBlacklistDialog();
                break;
            case R.id.del_friend_btn:
                showDeleteFriendDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Confirming sends an unfollow request, and nothing visible happens on failure. On success,
     * when NetTools reports network type 4, it also requests the stranger list for the current
     * game, using 0 if there is none. It then returns result code 2 with the original intent and
     * closes the screen.
     */
    private void showDeleteFriendDialog() {

        if (friendUserId > 0) {

            CustomDialogFragment dialogFragment = new CustomDialogFragment();
            dialogFragment.setTitle("删除好友");
            dialogFragment.setContent(getResources().getText(R.string.del_friend_content));
            dialogFragment.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnfollowUserScene scene = new UnfollowUserScene(friendUserId);
                    scene.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(int errCode, int subErrCode, String errMsg, JSONObject data, Object reqData) {
                            int type = NetTools.getInstance().getNetType();
                            if (errCode == 0 && subErrCode == 0) {
                                if (type == 4) {
                                    int gameId = 0;
                                    GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
                                    if (null != item) {
                                        gameId = item.f_gameId;
                                    }

                                    StrangerListNetScene scene = new StrangerListNetScene(gameId);
                                    NetSceneQueue.getInstance().send(scene);
                                }

                                // Returning the launch intent with code 2 lets the caller tell a
                                // deletion apart from the blacklist results RESULT_OK and
                                // RESULT_CANCELED.
                                setResult(2, getIntent());
                                finish();
                            }
                        }
                    });
                    NetSceneQueue.getInstance().send(scene);
                }
            });
            dialogFragment.show(getSupportFragmentManager(), "del_friend_dialog");
        }
    }

    /**
     * 响应置顶按钮点击事件
     */
    private void togglePushTop()
    {
        boolean checked = topCheckBox.isChecked();

		/*
         * 读取本地数据到内存加载数据
		 */
        ContactProperties contactProperties = buildContactProperties();
        contactProperties = ContactPropertiesManager.getInstance().getContactProperties(contactProperties.f_roleId, contactProperties.f_belongToRoleId, contactProperties.f_properType);

        if (contactProperties != null)
        {
            if (checked)
            {
                contactProperties.f_pushTopTime = System.currentTimeMillis() / 1000;
            }
            else
            {
                contactProperties.f_pushTopTime = 0;
            }
        }
        else
        {
            // No stored record yet, so a fresh one is built from the key; its other fields keep
            // ContactProperties defaults.
            ContactProperties property = buildContactProperties();
            if (checked)
            {
                property.f_pushTopTime = System.currentTimeMillis() / 1000;
            }
            else
            {
                property.f_pushTopTime = 0;
            }
            contactProperties = property;
        }

        ContactPropertiesStorage.getInstance().addOrUpdate(contactProperties, false);

        // The session lookup takes the same three key parts as the properties lookup, but in a
        // different argument order.
        Session session = SessionMgr.getInstance().getSession(contactProperties.f_properType, contactProperties.f_roleId, contactProperties.f_belongToRoleId);
        if (session != null)
        {
            session.f_pushTopTime = contactProperties.f_pushTopTime;
            SessionStorage.getInstance().update(session);
        }
    }

    /**
     * 响应新消息提示按钮事件
     */
    private void toggleNotify()
    {
        // The click has already flipped the box, so going offline flips it back to keep the UI
        // matching the unchanged setting.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext()))
        {
            notifyCheckBox.setChecked(!notifyCheckBox.isChecked());
            showToast("设置失败，请检查网络");
            return;
        }

        // A server request is only sent for an app friend. For a contact-only chat, the new
        // state is saved locally only.
        if (friendUserId > 0)
        {
            int shield = notifyCheckBox.isChecked() ? 1 : 0;
            SetFriendScene scene = new SetFriendScene("" + friendUserId, shield, -1);
            scene.setListener(new NetSceneCallback()
            {
                @Override
                public void onNetEnd(final int code, final int subCode, final String msg, JSONObject response, Object userData)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The local record is saved only after the server accepts the change;
                            // on failure the box is flipped back and the server message is shown.
                            if (code == 0 && subCode == 0)
                            {
                                saveContactProperties();
                            }
                            else
                            {
                                notifyCheckBox.setChecked(!notifyCheckBox.isChecked());
                                showToast("" + msg);
                            }
                        }
                    });
                }
            });
            NetSceneQueue.getInstance().send(scene);
        }
        else
        {
            saveContactProperties();
        }
    }

    /**
     * Builds one of two dialogs depending on inBlacklist, sharing the same confirm-button colour.
     * On success the flag flips, the button is relabelled, and the result becomes RESULT_OK for
     * add or RESULT_CANCELED for remove, so the caller learns the last state. On failure the error
     * text is shown in a toast.
     */
    private void showBlacklistDialog() {
        if (friendUserId > 0) {
            final CustomDialogFragment dialogFragment = new CustomDialogFragment();
            dialogFragment.setConfirmButtonColor(R.color.r_btn_black_orange);  // 设置按钮颜色
            View.OnClickListener listener;
            if (!inBlacklist) {
                dialogFragment.setTitle("加入黑名单");
                dialogFragment.setContent(getResources().getText(R.string.add_blacklist_content));
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the progress indicator appears, so the
                        // two are never shown together.
                        dialogFragment.dismiss();
                        showProgress("加入黑名单");
                        AddBlacklistScene scene = new AddBlacklistScene(friendUserId);
                        scene.setListener(new NetSceneCallback() {
                            @Override
                            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object extra) {
                                hideProgress();
                                if (errType == 0 && errCode == 0) {
                                    inBlacklist = true;
                                    setButtonText(blacklistButton, "取消黑名单");
                                    setResult(RESULT_OK, getIntent());
                                } else {
                                    TGTToast.showToast(errMsg + "");
                                }
                            }
                        });
                        NetSceneQueue.getInstance().send(scene);
                    }
                };
            } else {
                dialogFragment.setTitle("取消黑名单");
                dialogFragment.setContent(getResources().getText(R.string.cancel_blacklist_content));
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogFragment.dismiss();
                        showProgress("取消黑名单");
                        RemoveBlacklistScene scene = new RemoveBlacklistScene(friendUserId);
                        scene.setListener(new NetSceneCallback() {
                            @Override
                            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object extra) {
                                hideProgress();
                                if (errType == 0 && errCode == 0) {
                                    inBlacklist = false;
                                    setButtonText(blacklistButton, "加入黑名单");
                                    setResult(RESULT_CANCELED, getIntent());
                                } else {
                                    TGTToast.showToast(errMsg + "");
                                }
                            }
                        });
                        NetSceneQueue.getInstance().send(scene);
                    }
                };
            }
            dialogFragment.setConfirmListener(listener);
            dialogFragment.show(getSupportFragmentManager(), "add_or_del_blacklist");
        }
    }

    /**
     * Posts the change to the UI thread so it can be called from a network callback; the null
     * checks cover a button that was never found in initData.
     */
    private void setButtonText(final Button button, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != button && null != text) {
                    button.setText(text);
                }
            }
        });
    }

    /**
     * Called after friendship storage events, this re-reads the friendship and shows or hides an
     * existing delete button to match.
     */
    private void refreshDelFriendButton() {
        if (friendUserId > 0 && receivedUserId > 0) {
            boolean isFriend = AppFriendShipManager.getInstance().isAppFriend(friendUserId, receivedUserId);
            if (null != deleteFriendButton) {
                if (isFriend) {
                    deleteFriendButton.setVisibility(View.VISIBLE);
                } else {
                    deleteFriendButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * isChecked is the box's state after the click. The request carries the current game id, or 0
     * when there is none, the owner role key, the contact key and the new flag. It uses -1 for the
     * two other settings it could also change.
     */
    private void setOnlineAwake(final boolean isChecked){

        if (!NetworkUtil.isNetworkAvailable(getApplicationContext()))
        {
            onlineAwakeCheckBox.setChecked(!onlineAwakeCheckBox.isChecked());
            showToast("设置失败，请检查网络");
            return;
        }

        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = (gameItem != null) ? gameItem.f_gameId : 0;
        final int onlineAwake = isChecked ? 1 : 0;
        SetMessageSetting scene = new  SetMessageSetting(gameId, rolePrimaryKey, contactPrimaryKey, -1, onlineAwake, -1, "friend");
        scene.setListener(new NetSceneCallback()
        {
            @Override
            public void onNetEnd(final int code, final int subCode, final String msg, JSONObject response, Object userData)
            {
                // If the activity has been destroyed, the whole result is dropped, so no view or
                // storage is touched.
                if(!ActivityHelper.isActivityDestroyed(PrivateChatSettingActivity.this))
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (code == 0 && subCode == 0)
                            {
                                // On success, both the properties record and the stored Contact
                                // get the new flag, so initData shows it the next time the screen
                                // opens.
                                saveContactProperties();

                                Contact contact = ContactManager.getInstance().getContact(contactPrimaryKey);
                                if (contact != null)
                                {
                                    contact.f_noitfyOnlie = onlineAwake;
                                    ContactStorage.getInstance().addOrUpdate(contact);
                                }
                            }
                            else
                            {
                                // The click already flipped the box, so a failed request flips it
                                // back to the state the server still holds.
                                onlineAwakeCheckBox.setChecked(!onlineAwakeCheckBox.isChecked());
                                showToast("设置失败，请稍候重试");
                            }
                        }
                    });
                }
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    @Override
    public void eventProc(EventId id, Object e)
    {
        switch (id)
        {
            case ON_STG_APPFRIENDSHIP_ADD:
            case ON_STG_APPFRIENDSHIP_DEL:
            case ON_STG_APPFRIENDSHIP_MOD:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshDelFriendButton();
                    }
                });

                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing every binding stops later friendship events from reaching a destroyed
        // activity.
        if (eventBinder != null) {
            eventBinder.unbindAll();
        }
    }
}
