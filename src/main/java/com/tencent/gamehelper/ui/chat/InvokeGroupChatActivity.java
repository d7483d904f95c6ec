/*
 * Builds the contact picker used either to start a new group chat or to add people to an existing
 * chat, then sends the chosen contacts to the server and stores the group it returns. fetchMembers
 * fills one list per section (app friends, social-platform friends, game friends, then each
 * group's members) into sectionMap, and uses the shared selectedIds list to skip any role an
 * earlier section already holds. notifyMembersChanged flattens sectionMap into members as a title
 * followed by its entries. onConfirm checks the selection and the network before sendInvite sorts
 * the selected entries by kind into one JSON object. inviteCallback then saves the group through
 * saveGroupInfo, stores a local notice message, and either opens the chat or returns RESULT_OK.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SnsFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.InvokeGroupChatScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvokeGroupChatActivity extends BaseContactSelectorActivity implements View.OnClickListener {

    /**
     * Id of the chat being extended when adding members, or 0 when a new group is created; it is
     * sent to the server and returned by getChatId.
     */
    private long chattingRoleId;
    private long groupId;
    /**
     * Also picks the success path: open the new chat, or finish with RESULT_OK.
     */
    private boolean createNewGroup;// 发起新群聊
    /**
     * Set only when the intent carries REQUEST_INVOKE_GROUP_WITH_APP_FRIEND; sendInvite then adds
     * that one-to-one partner to the invite even though the picker did not list them.
     */
    private boolean invokeWithAppFriend;
    private long appFriendId;// 单聊好友userId
    private long gameFriendId;// 游戏好友roleId

    private List<AppContact> appFriendList = new ArrayList<>();
    private List<Contact> gameFriendList = new ArrayList<>();
    private List<Contact> groupList = new ArrayList<>();
    /**
     * Group role id mapped to the members shown under that group after deduplication.
     */
    private Map<Long, List<Contact>> groupMemberMap = new LinkedHashMap<>();
    /**
     * Section title mapped to its list, kept in insertion order, which is the display order; raw
     * List because it holds both AppContact and Contact lists. Putting an existing title again
     * replaces its list but keeps its first position.
     */
    private LinkedHashMap<String, List> sectionMap = new LinkedHashMap<>();

    private List<Contact> snsFriendList = new ArrayList<>();

    /**
     * The intent is read before super.initViews() so the mode fields are already set when the base
     * class's setup runs.
     */
    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("REQUEST_ADD_MEMBER", false)) {
            // 添加成员
            chattingRoleId = intent.getLongExtra("KEY_CHATTING_FRINED_ROLE_ID", -1);
            createNewGroup = false;
        } else {
            // 群聊邀请，创建新群
            chattingRoleId = 0;
            createNewGroup = true;
        }

        // The presence of the extra, not its value, turns the mode on; missing ids default to 0,
        // which sendInvite treats as absent through its > 0 checks.
        if (intent.hasExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND")) {
            invokeWithAppFriend = true;
            appFriendId = intent.getLongExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND", 0);
            gameFriendId = intent.getLongExtra("REQUEST_INVOKE_GROUP_WITH_GAME_FRIEND", 0);
        }

        super.initViews();
    }

    @Override
    protected void resetData() {
        super.resetData();
        appFriendList.clear();
        gameFriendList.clear();
        groupList.clear();
        groupMemberMap.clear();
        members.clear();
        sectionMap.clear();
        selectedIds.clear();

        snsFriendList.clear();
    }

    @Override
    protected int getMaxSelectCount() {
        // The limit comes from the stored preference INVOKE_GROUP_MAX_MEMBERS.
        return GlobalPrefs.getInstance().getInt2("INVOKE_GROUP_MAX_MEMBERS");
    }

    @Override
    protected void fetchMembers() {
        // With no current role, 0 is used, so the first query only matches sessions owned by role
        // id 0.
        long currentRoleId = currentRole == null ? 0 : currentRole.f_roleId;
        String nowUserId = "" + this.myselfUserId;
        SQLiteDatabase database = StorageManager.getInstance().getCurDb();

        // 最近聊天好友 游戏roleId
        List<Long> recentGameRoleChatList = new ArrayList<>();
        // One-to-one game sessions (no group, session type 0) owned by the current role; only
        // membership in this list is used later, not its order.
        Cursor cursor = database.rawQuery("SELECT f_roleId FROM Session WHERE f_groupId = 0 AND f_sessionType = 0 AND f_belongRoleId = ? "
                        + " ORDER BY f_lastMsgUpdateTime ASC, f_pushTopTime ASC ",
                new String[]{"" + currentRoleId});
        // Reads every row's role id; an empty result or a null cursor leaves the list empty.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                recentGameRoleChatList.add(cursor.getLong(0));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // 最近聊天好友 应用userId
        List<Long> recentAppUserChatList = new ArrayList<>();
        // Same query for app-user sessions (session type 1), which are owned by the user id rather
        // than a role id.
        cursor = database.rawQuery("SELECT f_roleId FROM Session WHERE f_groupId = 0 AND f_sessionType = 1 AND f_belongRoleId = ? "
                        + " ORDER BY f_lastMsgUpdateTime ASC, f_pushTopTime ASC ",
                new String[]{nowUserId});
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                recentAppUserChatList.add(cursor.getLong(0));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        String searchText = getSearchText();

        // 应用好友
        List<AppContact> tempAppFriendList = AppContactManager.getInstance().getAppFriendsWithMainRoleByUserIdAndInteractType(myselfUserId, searchText, 1);
        // Recent partners are inserted at index 0 and the rest appended, so recent ones come first
        // in reverse of their fetched order; for friends A, B, C with A and C recent the list
        // becomes C, A, B.
        for (AppContact contact : tempAppFriendList) {
            boolean contains = recentAppUserChatList.contains(contact.f_userId);
            if (contains) {
                appFriendList.add(0, contact);
            } else {
                appFriendList.add(contact);
            }
            // The main role id is recorded so the later sections skip the same role.
            selectedIds.add(contact.f_mainRoleId);
        }
        sectionMap.put(getString(R.string.app_follow_friends), appFriendList);

        // 群聊好友
        List<Contact> tempGroupList = ContactManager.getInstance().getGroupByRoleAndType(currentRole, 1);

        // 社交平台好友
        List<Long> friendAndGroupUserIdList = new ArrayList<>();
        List<Contact> tempSnsFriendList = SnsFriendShipManager.getInstance().getSnsFriendWithPlatformAccount(currentRole, searchText);
        // The social section is added only when the lookup returns entries; it can still end up
        // empty if every entry was already listed, and notifyMembersChanged then hides it.
        if (tempSnsFriendList != null && tempSnsFriendList.size() > 0) {
            for (Contact contact : tempSnsFriendList) {
                if (!this.selectedIds.contains(contact.f_roleId) && !friendAndGroupUserIdList.contains(contact.f_userId)) {
                    boolean contains = recentGameRoleChatList.contains(contact.f_roleId);
                    if (contains) {
                        snsFriendList.add(0, contact);
                    } else {
                        snsFriendList.add(contact);
                    }
                    selectedIds.add(contact.f_roleId);
                    friendAndGroupUserIdList.add(contact.f_userId);
                }
            }
            String containGroupTitle;
            // The section title depends on the current role's account type: 1, 2 and 3 each have
            // their own string, anything else the default one.
            switch (currentRole.f_accountType) {
                case 1:
                    containGroupTitle = getString(R.string.friend_qq);
                    break;
                case 2:
                    containGroupTitle = getString(R.string.friend_wx);
                    break;
                case 3:
                    containGroupTitle = getString(R.string.friend_steam);
                    break;
                default:
                    containGroupTitle = getString(R.string.friend_default);
                    break;
            }
            sectionMap.put(containGroupTitle, snsFriendList);
        }

        // 游戏好友
        friendAndGroupUserIdList.clear();
        List<Contact> tempFriendList = ContactManager.getInstance().getFriendsWithPlatformAccountByRole(currentRole, searchText);
        for (Contact contact : tempFriendList) {
            if (!this.selectedIds.contains(contact.f_roleId) && !friendAndGroupUserIdList.contains(contact.f_userId)) {
                boolean contains = recentGameRoleChatList.contains(contact.f_roleId);
                if (contains) {
                    gameFriendList.add(0, contact);
                } else {
                    gameFriendList.add(contact);
                }

                selectedIds.add(contact.f_roleId);
                friendAndGroupUserIdList.add(contact.f_userId);
            }
        }
        sectionMap.put(getString(R.string.game_friends), gameFriendList);
        groupList.addAll(tempGroupList);

        // Must run after all friend sections because it skips roles already in selectedIds.
        loadGroupMembers();

        notifyMembersChanged();
    }

    @Override
    protected List<Long> getInitialSelectedIds() {
        Intent intent = getIntent();
        List<Long> initSelectedIds = null;
        if (intent.hasExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND")) {
            appFriendId = intent.getLongExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND", 0);
            initSelectedIds = Collections.singletonList(appFriendId);
        }
        return initSelectedIds;
    }

    /**
     * Checks in order: an empty selection shows a hint, no network shows an error, and only then
     * the progress text for the current mode is shown and the invite sent.
     */
    @Override
    protected void onConfirm() {
        // 处理确认事件
        if (selectedList.size() == 0) {
            // 未选择好友
            showToast(getString(R.string.select_contact_tips));
        } else if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            showToast("网络不可用，请检查网络");
        } else {
            // 发起群聊
            if (createNewGroup) {
                showProgress("正在发起群聊...");
            } else {
                // 添加成员流程
                showProgress("正在邀请好友...");
            }
            sendInvite();
        }
    }

    @Override
    protected long getChatId() {
        return chattingRoleId;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.chat_invoke_group_chat);
    }

    @Override
    protected String getEmptyTipText() {
        return getString(R.string.no_friend_tips);
    }

    @Override
    protected void notifyMembersChanged() {
        int index = 0;
        Object[] textArray = sectionMap.keySet().toArray();
        for (List groupContactList : sectionMap.values()) {
            if (groupContactList.size() > 0) {
                members.add(textArray[index]);
                members.addAll(groupContactList);
            }
            index++;
        }
        memberAdapter.notifyDataSetChanged();
    }

    // 加载群组好友
    private void loadGroupMembers() {
        String searchText = getSearchText();
        List<Long> userIdList = new ArrayList<>();
        for (Contact groupContact : groupList) {
            long groupRoleId = groupContact.f_roleId;
            // Reuses any list already stored for this group so new members are appended to it.
            List<Contact> friendList = groupMemberMap.get(groupRoleId);
            if (friendList == null) {
                friendList = new ArrayList<>();
            }
            List<Contact> tmpFriendList = ContactManager.getInstance().getGroupMembersWithAppAccountByIdExceptRoleId(
                    groupRoleId, currentRole == null ? 0 : currentRole.f_roleId, searchText);

            if (tmpFriendList != null && tmpFriendList.size() > 0) {
                for (Contact contact : tmpFriendList) {
                    if (!selectedIds.contains(contact.f_roleId) && !userIdList.contains(contact.f_userId)) {
                        friendList.add(contact);
                        selectedIds.add(contact.f_roleId);
                        userIdList.add(contact.f_userId);
                    }
                }
                if (friendList.size() > 0) {
                    groupMemberMap.put(groupRoleId, friendList);
                    // The section is titled with the group's name, so it shows after the friend
                    // sections in groupList order.
                    sectionMap.put(groupContact.f_roleName, friendList);
                    userIdList.clear();
                }
            }
        }
    }

    /**
     * Sorts the selection into JSON arrays: AppContact entries give their main role id; Contacts
     * owned by the current role are role friends; other Contacts are social friends when a social
     * friendship exists, otherwise are filed under the first group that contains them. A Contact
     * matching none of these is left out of the request.
     */
    private void sendInvite() {
        JSONObject inviteParams = new JSONObject();
        JSONArray appFriendList = new JSONArray();//应用好友主角色roleId
        JSONArray gameFriendList = new JSONArray();//游戏角色好友roleId
        JSONArray qFriendList = new JSONArray();// 社交关系好友roleId
        Map<Long, JSONArray> map = new HashMap<>(); // 群组好友
        JSONArray jsonArray; // 好友列表
        for (Object object : selectedList) {
            if (object instanceof AppContact) {// 应用好友
                AppContact appContact = (AppContact) object;
                appFriendList.put(appContact.f_mainRoleId);
            } else if (object instanceof Contact) {
                Contact contact = (Contact) object;
                // The check asks whether the contact belongs to the current role; if so, its role
                // id goes into the role-friend array below.
                if (!ContactManager.getInstance().isContactBelongToRole(contact.f_roleId, currentRole.f_roleId)) {
                    if (SnsFriendShipManager.getInstance().getSnsFriendShip(currentRole.f_openId, contact.f_roleId) != null) {
                        qFriendList.put(contact.f_roleId);
                    } else {
                        // The break keeps each role under only one group, the first in groupList
                        // that contains it.
                        for (Contact group : groupList) {// 群组好友列表
                            long groupRoleId = group.f_roleId;
                            long roleId = contact.f_roleId;
                            if (ContactManager.getInstance().isContactInGroup(groupRoleId, roleId)) { // 判断是在哪个群的好友
                                jsonArray = map.get(groupRoleId);
                                if (jsonArray == null) {
                                    jsonArray = new JSONArray(); // 转成JsonArray发送
                                }
                                jsonArray.put(roleId);
                                map.put(groupRoleId, jsonArray);
                                break;// 不需要继续往下判断
                            }
                        }
                    }
                } else {// 角色好友
                    gameFriendList.put(contact.f_roleId);
                }
            }
        }

        try {
            // The one-to-one partner is added after the loop: the app friend's main role id when
            // known, otherwise the game friend's role id, both in the app-friend array.
            if (invokeWithAppFriend) {
                if (appFriendId > 0) {
                    // 单聊应用好友
                    AppContact appContact = AppContactManager.getInstance().getAppContact(appFriendId);
                    if (appContact != null && appContact.f_mainRoleId > 0) {
                        appFriendList.put(appContact.f_mainRoleId);
                    }
                } else if (gameFriendId > 0) {// 游戏好友
                    appFriendList.put(gameFriendId);
                }
            }
            // Empty arrays are omitted. Group arrays are keyed by the group's decimal id, so the
            // object looks like {"0":[...], "1":[...], "2":[...], "<groupId>":[...]}.
            if (appFriendList.length() > 0) {
                inviteParams.put("0", appFriendList);// 0:应用好友
            }
            if (gameFriendList.length() > 0) {
                inviteParams.put("1", gameFriendList);// 1:角色好友
            }
            if (qFriendList.length() > 0) {
                inviteParams.put("2", qFriendList);// 2:社交关系好友
            }
            if (map.size() > 0) {
                for (Map.Entry<Long, JSONArray> entry : map.entrySet()) {
                    inviteParams.put("" + entry.getKey(), entry.getValue());
                }
            }

            // chattingRoleId is 0 for a new group, and otherwise names the chat being extended.
            InvokeGroupChatScene scene = new InvokeGroupChatScene(this.myselfUserId, currentRole.f_gameId,
                    currentRole.f_roleId, inviteParams.toString(), chattingRoleId);
            scene.setCallback(inviteCallback);
            SceneCenter.getInstance().send(scene);
        } catch (JSONException e) {
            hideProgress();
            e.printStackTrace();
        }
    }

    // 进入群聊
    private void openGroupChat() {
        // Opens the group chat by the id from the response and finishes, so going back skips the
        // picker.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", groupId);
        intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", currentRole.f_roleId);
        startActivity(intent);
        finish();
    }

    private NetSceneCallback inviteCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int errCode, int subCode, String msg, JSONObject response, Object extra) {
            // Success needs both the error code and the sub code to be 0.
            if (errCode == 0 && subCode == 0) {
                boolean hasReceiveData = false;
                JSONObject dataJson;
                if (response != null && (dataJson = response.optJSONObject("data")) != null) {
                    hasReceiveData = true;
                    // groupId is set before saveGroupInfo because that method and the notice
                    // message both read it.
                    groupId = JsonUtils.getLong(dataJson, "groupId");
                    // 保存群聊信息同时处理群聊数据
                    saveGroupInfo(dataJson);
                }
                if (hasReceiveData) {
                    // 邀请成功
                    StringBuilder inviteBuilder = new StringBuilder("你邀请了");
                    // Names the first five selected entries, with the separator only between
                    // names: three picks give A、B、C; seven give five names and four separators,
                    // then the extra suffix below.
                    for (int index = 0; index < 5; index++) {
                        if (index < selectedList.size()) {
                            Object object = selectedList.get(index);
                            if (object instanceof AppContact) {
                                inviteBuilder.append(((AppContact) object).f_nickname);
                            } else if (object instanceof Contact) {
                                inviteBuilder.append(((Contact) object).f_userName);
                            }
                            if (index < selectedList.size() - 1 && index < 4) {
                                inviteBuilder.append("、");
                            }
                        }
                    }
                    if (selectedList.size() > 5) {
                        inviteBuilder.append("等人");
                    }
                    inviteBuilder.append("加入了群聊");
                    MsgInfo inviteMessage = new MsgInfo();
                    inviteMessage.f_fromRoleId = currentRole.f_roleId;
                    inviteMessage.f_toRoleId = 0;
                    inviteMessage.f_groupId = groupId;
                    inviteMessage.f_type = 7;
                    inviteMessage.f_from = 2;
                    inviteMessage.f_msgType = 0;
                    // Creation time in seconds: the stored long_time_stamp offset plus local
                    // milliseconds, divided by 1000.
                    inviteMessage.f_createTime = (GlobalPrefs.getInstance().getLong2("long_time_stamp") + System.currentTimeMillis()) / 1000;
                    inviteMessage.f_content = inviteBuilder.toString();
                    // Stored locally as a type 7 message from the current role to the group, so
                    // the chat shows who was invited.
                    MsgStorage.getInstance().add(inviteMessage);
                    // The UI work is posted with runOnUiThread before opening the chat or
                    // finishing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (createNewGroup) {
                                openGroupChat();
                                showToast("创建成功");
                            } else {
                                showToast("添加成功");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                } else {
                    // Without data the group id is unknown, so the new chat is not opened; adding
                    // members still finishes.
                    if (createNewGroup) {
                        TGTToast.showToast("创建成功，但更新群信息出现异常，请在联系人页面刷新群组后进入群聊");
                    } else {
                        TGTToast.showToast("添加成功");
                        finish();
                    }
                }
            } else {
                // On failure the progress is hidden and the server message shown.
                hideProgress();
                TGTToast.showToast("" + msg);
            }
        }
    };

    /**
     * Decides ownership first: a new group makes the user owner; when adding members, ownership is
     * kept only if the existing relation has type 7.
     */
    private void saveGroupInfo(JSONObject groupInfo) {
        if (groupInfo != null) {
            RoleFriendShip groupShip = RoleFriendShipManager.getInstance().getShipByRoleContact(currentRole.f_roleId, groupId);
            boolean isOwner = true;
            if (!createNewGroup && (groupShip == null || groupShip.f_type != 7)) {
                // 邀请进入 默认不是群主
                isOwner = false;
            }
            JSONObject info = groupInfo.optJSONObject("info");
            JSONArray members = groupInfo.optJSONArray("members");
            Contact groupContact = null;
            // The group contact and relation are stored only when info carries a positive groupId;
            // a failure there is logged and the member handling below still runs.
            if (info != null && JsonUtils.getLong(info, "groupId") > 0) {
                try {
                    groupContact = Contact.parseGroupContact(info);
                    ContactStorage.getInstance().addOrUpdate(groupContact);
                    if (groupShip == null) {
                        groupShip = RoleFriendShip.getGroupShip(groupContact, currentRole.f_roleId, isOwner);
                    }
                    // When adding members the old relation is deleted and then re-added, replacing
                    // its stored copy.
                    if (!createNewGroup) {
                        // 邀请群成员
                        RoleFriendShipStorage.getInstance().del(groupShip);
                    }
                    RoleFriendShipStorage.getInstance().addOrUpdate(groupShip, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The game-role link is stored even when info was missing.
            GameRoleShip gameRoleShip = GameRoleShip.getSelfGroupShip(currentRole.f_gameId, groupId, isOwner);
            GameRoleShipStorage.getInstance().addOrUpdate(gameRoleShip);

            if (members != null && members.length() != 0) {
                List<Contact> contacts = new ArrayList<>();
                List<GroupMemberShip> groupMemberShipList = new ArrayList<>();
                int length = members.length();
                JSONArray iconUrls = new JSONArray();
                // Each parsed member gets a membership ordered by its position in the response;
                // elements that fail to parse are skipped, leaving gaps in f_order.
                for (int index = 0; index < length; index++) {
                    try {
                        JSONObject elem = members.getJSONObject(index);
                        Contact contact = Contact.parseContact(elem);
                        if (contact != null) {
                            contacts.add(contact);
                            GroupMemberShip memberShip = new GroupMemberShip();
                            memberShip.f_roleId = contact.f_roleId;
                            memberShip.f_belongToGroupId = groupId;
                            memberShip.f_order = index;
                            memberShip.f_type = 0;
                            groupMemberShipList.add(memberShip);

                            if (!TextUtils.isEmpty(contact.f_roleIcon)) {
                                iconUrls.put(contact.f_roleIcon);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // For a new group the count is the full array length, including unparsed elements,
                // and the icon field becomes a JSON array of the members' non-empty icon URLs.
                if (createNewGroup && groupContact != null) {
                    groupContact.f_friendGroupCount = length;
                    groupContact.f_roleIcon = iconUrls.toString();
                    ContactStorage.getInstance().addOrUpdate(groupContact);
                }
                GroupMemberShipManager.getInstance().updateGroupMemberAndGroupMemberShip(groupId, contacts, groupMemberShipList);
            }
        }
    }
}
