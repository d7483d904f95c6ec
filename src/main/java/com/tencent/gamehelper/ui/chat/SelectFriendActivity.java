/*
 * Friend picker that shows a sectioned, searchable list of app friends, game friends and group
 * members, limited by type codes and an online-only flag read from the launching intent. onCreate
 * runs initViews (view injection, buttons, intent parsing) and then reloadContacts; every edit of
 * the search box runs reloadContacts again. reloadContacts clears all lists, queries the contact
 * managers with the current keyword and fills sectionsByName, then loadGroupMembers adds one
 * section per group with matching members, and rebuildList flattens the sections into listItems,
 * the list the adapter displays. Confirming with no selection shows a tip, and a
 * network-unavailable toast appears when offline; cancel finishes the activity.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.adapter.ContactListAdapter;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectFriendActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(viewId = R.id.function_left)
    private TextView                cancelButton; // 取消
    @ViewInject(viewId = R.id.funcation)
    private TextView                confirmButton; // 完成
    @ViewInject(viewId = R.id.edit_text)
    private EditText                searchEditText; // 搜索框
    @ViewInject(viewId = R.id.lv_friends)
    private ListView                friendListView; // 搜索列表
    /**
     * Re-read from AccountMgr on every reload; loadGroupMembers uses its f_roleId to leave the
     * current role out of member lists.
     */
    private Role                    currentRole; // 当前角色

    private ContactListAdapter      adapter;
    private List<AppContact>        appFriends = new ArrayList<>(); // APP好友
    private List<Contact>           gameFriends = new ArrayList<>(); // 游戏好友
    private List<Contact>           groups = new ArrayList<>(); // 群聊
    /**
     * Keyed by each group's role ID and cleared on every reload, so it only holds members that
     * matched the current keyword.
     */
    private Map<Long, List<Contact>> groupMembersByRoleId = new LinkedHashMap<>(); // 群成员, K=roleId, V=Contact
    /**
     * Insertion order is display order: app friends, game friends, then groups. The raw List lets
     * values hold AppContact or Contact; a group whose name matches an earlier key replaces that
     * list but keeps its position.
     */
    private LinkedHashMap<String, List> sectionsByName = new LinkedHashMap<>(); // 组, K=组名
    /**
     * The same list object is handed to the adapter, so it is filled in place rather than
     * replaced.
     */
    private List<Object>            listItems = new ArrayList<>();
    private long                    userId; // 用户ID
    private List<Object>            selectedItems = new ArrayList<>(); // 已选择
    /**
     * Codes parsed from the intent: -1 app friends, 0 game friends, 1 groups of type 1, and 7
     * groups of types 7 and 8.
     */
    private List<Integer>           selectTypes = new ArrayList<>(); // 要选择的类型
    /**
     * When set, app friends need status 1 while game friends and group members accept status 1 or
     * 2.
     */
    private boolean                 onlineOnly; // 是否只选在线的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friend);
        initViews();
        reloadContacts();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.funcation: // 完成
                // Nothing is selected yet, so the tip is shown; a non-empty selection only leads
                // to the network check.
                if (selectedItems.size() == 0) {
                    showToast(getString(R.string.select_contact_tips));
                } else {
                    if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        showToast("网络不可用，请检查网络");
                    }
                }
                break;
            case R.id.function_left: // 取消
                finish();
                break;
            default:
                break;
        }
    }

    // 初始化views
    private void initViews() {
        ViewInjector.of(this).injectViews();
        // getDimension returns pixels, so the cast truncates and the size is later applied with
        // COMPLEX_UNIT_PX.
        final int textSize = (int)getResources().getDimension(R.dimen.textsize_22px);
        findViewById(R.id.back).setVisibility(View.GONE);

        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setBackgroundColor(Color.TRANSPARENT);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        confirmButton.setOnClickListener(this);
        confirmButton.setText(getString(R.string.confirm));
        confirmButton.setEnabled(false);

        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        cancelButton.setText(getString(R.string.cancel));
        cancelButton.setOnClickListener(this);

        searchEditText.addTextChangedListener(textWatcher);

        adapter = new ContactListAdapter(this, listItems);
        friendListView.setAdapter(adapter);

        // The empty view is added to the list's parent because ListView only switches to an empty
        // view that is part of the view hierarchy.
        View emptyView = getLayoutInflater().inflate(R.layout.layout_search_member_empty, null);
        friendListView.setEmptyView(emptyView);
        ((ViewGroup)friendListView.getParent()).addView(emptyView);

        Intent intent = getIntent();
        // Parses a comma-separated list, skipping empty pieces and non-integers: "-1,0,,x" gives
        // [-1, 0]. A missing extra leaves selectTypes empty, so no section is loaded.
        String types = intent.getStringExtra("KEY_SELECT_CONTACT_TYPE");
        if (!TextUtils.isEmpty(types)) {
            String[] temps = types.split(",");
            for (String temp : temps) {
                if (!TextUtils.isEmpty(temp)) {
                    try {
                        selectTypes.add(Integer.valueOf(temp));
                    } catch (Exception e) {
                    }
                }
            }
        }

        onlineOnly = intent.getBooleanExtra("KEY_SELECT_CONTACT_APP_ONLINE", false);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit reruns the full query, so the list always matches the whole current text.
            reloadContacts();
        }
    };

    // 加载数据
    private void reloadContacts() {
        // All collections must be cleared first because rebuildList appends to listItems; skipping
        // this would duplicate entries on every keystroke.
        appFriends.clear();
        gameFriends.clear();
        groups.clear();
        groupMembersByRoleId.clear();
        listItems.clear();
        sectionsByName.clear();

        AccountMgr accountManager = AccountMgr.getInstance();
        currentRole = accountManager.getCurrentRole();

        // Prefixing "" turns a missing value into "null", which fails isDigitsOnly, so userId
        // falls back to 0.
        String userIdStr = "" + GlobalPrefs.getInstance().getString2("user_id");
        userId = (!TextUtils.isEmpty(userIdStr) && TextUtils.isDigitsOnly(userIdStr))
                ? Long.valueOf(userIdStr) : 0;

        String keyword = getSearchKeyword();

        if (selectTypes.contains(-1)) { // APP好友
            List<AppContact> friends = AppContactManager.getInstance().getAppFriendsWithMainRoleByUserId(
                    userId, keyword);
            if (onlineOnly) {
                for (AppContact friend : friends) {
                    if (friend.f_onlineStatus == 1) {
                        appFriends.add(friend);
                    }
                }
            } else {
                appFriends.addAll(friends);
            }
            // A section is added only when non-empty, so no header appears without contacts below
            // it.
            if (appFriends.size() > 0) {
                sectionsByName.put(getString(R.string.app_follow_friends), appFriends);
            }
        }

        if (selectTypes.contains(0)) { // 游戏好友
            List<Contact> gameFriendsList = ContactManager.getInstance().getFriendsWithPlatformAccountByRole(
                    currentRole, keyword);

            if (onlineOnly) {
                for (Contact contact : gameFriendsList) {
                    if (contact.f_onlineStatus == 1 || contact.f_onlineStatus == 2) {
                        gameFriends.add(contact);
                    }
                }
            } else {
                gameFriends.addAll(gameFriendsList);
            }
            if (gameFriends.size() > 0) {
                sectionsByName.put(getString(R.string.game_friends), gameFriends);
            }
        }

        // Groups are not sections themselves; only their member lists become sections, in
        // loadGroupMembers.
        if (selectTypes.contains(1)) {
            List<Contact> topGroups = ContactManager.getInstance().getGroupByRoleAndType(currentRole, 1);
            groups.addAll(topGroups);
        }

        if (selectTypes.contains(7)) {
            List<Contact> commonGroups = ContactManager.getInstance().getGroupByRoleAndType(currentRole, 7);
            groups.addAll(commonGroups);

            List<Contact> guildGroups = ContactManager.getInstance().getGroupByRoleAndType(currentRole, 8);
            groups.addAll(guildGroups);
        }

        loadGroupMembers();
    }

    // 加载各群的成员
    private void loadGroupMembers() {
        String keyword = getSearchKeyword();
        // For each group, fetches members except the current role, applies the online filter and,
        // when any remain, adds them under the group name; two groups with the same role ID add to
        // one shared list.
        for (Contact contact : groups) {
            long roleId = contact.f_roleId;
            List<Contact> contacts = groupMembersByRoleId.get(roleId);
            if (contacts == null) {
                contacts = new ArrayList<>();
            }
            List<Contact> tempContacts = ContactManager.getInstance().getGroupMembersWithAppAccountByIdExceptRoleId(
                    roleId, currentRole.f_roleId, keyword);
            if (tempContacts != null && tempContacts.size() > 0) {
                if (onlineOnly) {
                    for (Contact temp : tempContacts) {
                        if (temp.f_onlineStatus == 1 || temp.f_onlineStatus == 2) {
                            contacts.add(temp);
                        }
                    }
                } else {
                    contacts.addAll(tempContacts);
                }
                if (contacts.size() > 0) {
                    groupMembersByRoleId.put(roleId, contacts);
                    sectionsByName.put(contact.f_roleName, contacts);
                }
            }
        }
        rebuildList();
    }

    private String getSearchKeyword() {
        String keyword = searchEditText.getText().toString();
        return keyword;
    }

    private void rebuildList() {
        // keys[i] lines up with each values() entry because both walk the same LinkedHashMap
        // order. A header goes in only before a section's first item, so {"A":[x,y], "B":[z]}
        // becomes ["A", x, y, "B", z].
        Object[] keys = sectionsByName.keySet().toArray();
        int i = 0;
        for (List data : sectionsByName.values()) {
            for (int j = 0; j < data.size(); ++j) {
                if (j == 0) {
                    listItems.add(keys[i]);
                }
                listItems.add(data.get(j));
            }
            ++i;
        }
        adapter.notifyDataSetChanged();
    }

}
