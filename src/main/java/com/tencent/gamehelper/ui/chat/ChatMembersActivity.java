/*
 * Shows a paged, searchable member list for either a chat group (types 0 and 1) or a circle (type
 * 2 for members, type 3 for admins). onCreate injects the views and then reads the intent extras,
 * which pick the title, the data source and which actions get bound. loadMembersByType sends
 * circle types to a paged server query that carries the search keyword, and group types to either
 * the local member store plus a refresh or a paged server query that is filtered on the client.
 * Results end up in displayedMembers, which MemberAdapter renders; scrolling to the footer while
 * hasMore is set and nothing is loading bumps pageIndex and fetches the next page. Long-press and
 * delete-mode actions send scenes to remove circle members, demote admins or set a group host, and
 * they patch the list when the server reports success.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.threadutil.ActivityHelper;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CircleLeaveScene;
import com.tencent.gamehelper.netscene.CircleUsersScene;
import com.tencent.gamehelper.netscene.GroupActiveMembersScene;
import com.tencent.gamehelper.netscene.GroupMemberRefreshScene;
import com.tencent.gamehelper.netscene.GroupMembersScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SetCircleAdminScene;
import com.tencent.gamehelper.netscene.SetGroupHostScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.FunctionPopupWindow;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.LoadingFooterView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;
import com.tencent.skin.SkinManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the add-admin button and the edit toggle, which are bound only
 * for type 3 when the owner flag is set.
 */
public class ChatMembersActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Filled by ViewInjector in initViews, so it is null until that call runs.
     */
    @ViewInject(viewId = R.id.lv_members)
    private ListView memberListView;
    private MemberAdapter memberAdapter;
    /**
     * Read from the CAN_LONG_PRESS extra and false by default; bindLongClick sets no group host
     * long-press unless it is true.
     */
    private boolean canLongPress;
    /**
     * Needed by both group loaders; without the CHAT_ROLE_FRIEND_SHIP extra, loadGroupMembers
     * returns at once and the list stays empty.
     */
    private RoleFriendShip friendShip;
    private long groupId;
    private long circleId;
    private long roleId;
    private boolean isOwner;
    /**
     * 0 means group members, 1 active group members, 2 circle members and 3 circle admins. The
     * value drives the title, the loader, the search mode and how getView binds each row.
     */
    private int memberType;
    /**
     * The current user's entry, taken from any circle page that contains it. Its f_belongToAdmin
     * decides whether other rows get the delete long-press, and it controls the divider under the
     * first row.
     */
    private Contact selfContact;
    /**
     * One-based page counter that the loaders read when they build their scenes. It is reset to 1
     * on create, after a successful admin-setting result and before each debounced circle search,
     * and the scroll listener increments it.
     */
    private int pageIndex;
    /**
     * Together with loading, this gates the scroll-triggered paging. It is set only from server
     * responses and is cleared before a circle request.
     */
    private boolean hasMore;
    /**
     * Set to true only by the paged group query and cleared by the callbacks of both server
     * loaders.
     */
    private boolean loading;
    private LoadingFooterView loadingFooter;
    /**
     * Rows the adapter shows. Circle types fill it straight from the server pages, while group
     * types rebuild it from allMembers in filterMembers.
     */
    private List<Contact> displayedMembers = new ArrayList<>();
    /**
     * Admin uins split from the comma-separated adminUins field of page 1 of the server group
     * query; group rows whose f_uin is listed show the admin tag.
     */
    private List<String> adminUins = new ArrayList<>();
    /**
     * Full unfiltered group member list that local search filters from. The circle paths do not
     * touch it.
     */
    private List<Contact> allMembers = new ArrayList<>();
    /**
     * Label picked on each long press in bindLongClick and reused in the success toast, so it
     * holds whatever the last long press chose.
     */
    private String actionText = null;
    @ViewInject(viewId = R.id.et_search)
    private EditText searchInput;
    @ViewInject(viewId = R.id.funcation)
    private TextView functionButton;

    /**
     * Accepts only circle types 2 and 3 and silently ignores a null context or any other type. It
     * passes only the type, circle and owner extras, so groupId, roleId, the friendship and the
     * long-press flag stay at their defaults.
     */
    public static void start(Context context, long circleId, int type, boolean isOwner) {
        if (context == null) {
            return;
        }

        if (type != 2 && type != 3) {
            return;
        }

        Intent intent = new Intent(context, ChatMembersActivity.class);
        intent.putExtra("CHAT_MEMBER_TYPE", type);
        intent.putExtra("circleId", circleId);
        intent.putExtra("isOwner", isOwner);

        // A context that is not an Activity has no task to join, and Android refuses the start
        // unless NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_members);
        // The views must be injected and the adapter created before loadIntentData, because that
        // method touches functionButton and starts loads whose callbacks use memberAdapter and
        // searchInput.
        initViews();
        loadIntentData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 is the one passed to CircleAdminSettingActivity.start in onClick. On
        // RESULT_OK the list reloads from page 1 so that newly added admins show up.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK){
            pageIndex = 1;
            loadMembersByType();
        }
    }

    private void initViews() {
        // Every @ViewInject field is null until this runs, so it has to come before any use of
        // searchInput or memberListView.
        ViewInjector.of(ChatMembersActivity.this).injectViews();
        searchInput.addTextChangedListener(searchWatcher);

        // The footer stays hidden until the scroll listener asks for the next page, and each
        // loader callback hides it again. It is added before setAdapter, which older Android
        // versions require for footers.
        loadingFooter = new LoadingFooterView(getApplicationContext());
        loadingFooter.setVisibility(View.GONE);
        memberListView.addFooterView(loadingFooter);
        memberListView.setOnScrollListener(scrollListener);
        memberListView.requestFocus();
        memberAdapter = new MemberAdapter();
        memberListView.setAdapter(memberAdapter);
    }

    private void loadIntentData() {
        pageIndex = 1;
        Intent intent = getIntent();
        // A missing extra gives 0, so the screen falls back to the plain group member list.
        memberType = intent.getIntExtra("CHAT_MEMBER_TYPE", 0);
        isOwner = intent.getBooleanExtra("isOwner", false);
        switch (memberType) {
            case 0: {
                setTitle(getString(R.string.group_mem));
                break;
            }
            case 1: {
                setTitle(getString(R.string.group_active_mem));
                break;
            }
            case 2: {
                setTitle(getString(R.string.circle_room_mem));
                break;
            }
            case 3: {
                setTitle(getString(R.string.admin));
                // Only for the owner: the add-admin button and the edit/finish toggle become
                // visible and are wired to onClick.
                if (isOwner){
                    // 只有群主和小圈的圈主可以增加管理员
                    TextView addAdminBtn = findViewById(R.id.function_add_admin);
                    addAdminBtn.setVisibility(View.VISIBLE);
                    addAdminBtn.setOnClickListener(this);
                    functionButton.setVisibility(View.VISIBLE);
                    functionButton.setText(getString(R.string.edit));
                    functionButton.setOnClickListener(this);
                }
                break;
            }
        }
        // These extras are read after the title switch but before the load. The loaders depend on
        // friendShip, groupId and circleId, so loadMembersByType must stay last.
        friendShip = (RoleFriendShip) intent.getSerializableExtra("CHAT_ROLE_FRIEND_SHIP");
        canLongPress = intent.getBooleanExtra("CAN_LONG_PRESS", false);
        groupId = intent.getLongExtra("groupId", 0);
        roleId =  intent.getLongExtra("roleId", 0);
        circleId =  intent.getLongExtra("circleId", 0);
        loadMembersByType();
    }

    /**
     * Types 2 and 3 use the circle loader. Every other value, including 0, 1 and unknown types,
     * goes to the group loader.
     */
    private void loadMembersByType() {
        switch (memberType) {
            case 2:
            case 3: {
                loadCircleMembers();
                break;
            }
            default: {
                loadGroupMembers();
                break;
            }
        }
    }

    private void loadCircleMembers() {
        // A zero circleId means the extra was missing, so no request is sent.
        if (circleId == 0) {
            return;
        }
        // Clearing hasMore before sending keeps the scroll listener from asking for another page
        // while this one is pending. The response sets it again from the server flag.
        hasMore = false;
        //1小圈成员 2管理员
        int enterFrom = (memberType == 3 ? 2 : 1);
        // The current search text goes to the server, so circle search is server-side: typing "ab"
        // sends page 1 with keyword "ab".
        CircleUsersScene scene = new CircleUsersScene(circleId, pageIndex, enterFrom, getSearchKeyword());
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject response, Object extraData) {
                // Parsing runs on the callback's thread into a local list. Only the merge into
                // displayedMembers is posted to the UI thread.
                loading = false;
                final List<Contact> members = new ArrayList<>();
                if (errCode == 0 && errSubCode == 0) {
                    if (response != null) {
                        JSONObject jsonObject = response.optJSONObject("data");
                        if (jsonObject != null) {
                            // Only a flag equal to 1 means more pages exist. A missing or
                            // different value ends paging.
                            hasMore = (jsonObject.optInt("hasMore") == 1);
                            JSONArray jsonArray = jsonObject.optJSONArray("list");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                Contact csc;
                                long selfUserId = AccountMgr.getInstance().getMyselfUserId();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    csc = Contact.parseCircleContact(jsonArray.optJSONObject(i));
                                    members.add(csc);
                                    // Records the user's own entry from whichever page contains
                                    // it. A later page without the user leaves the earlier value
                                    // in place.
                                    if (csc.f_userId == selfUserId) {
                                        selfContact = csc;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // On error the members list stays empty, so page 1 still clears the display in
                    // the merge below.
                    TGTToast.showToast("" + errMsg);
                }
                if (!ActivityHelper.isFinishing(ChatMembersActivity.this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingFooter.setVisibility(View.GONE);
                            // Page 1 always replaces the list, even with zero results, so a search
                            // with no match empties it. Later pages append only if they returned
                            // rows: page 3 with zero rows leaves both the list and the adapter
                            // untouched.
                            boolean signal = (pageIndex == 1);
                            if (signal) {
                                displayedMembers.clear();
                            } else {
                                signal = (members.size() > 0);
                            }
                            if (signal) {
                                displayedMembers.addAll(members);
                                memberAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    private void loadGroupMembers() {
        if (friendShip == null) {
            return;
        }
        // Self-made and small groups are not paged. The cached members are read off the UI thread
        // and shown at once, then a server refresh runs and the store is read and shown again.
        if (RoleFriendShip.isSelfGroup(friendShip.f_type) || RoleFriendShip.isSmallGroup(friendShip.f_type)) {
            hasMore = false;
            TaskDispatcher.getInstance().postLowPriority(new Runnable() {
                @Override
                public void run() {
                    // Runs on the low-priority thread. The store read stays here, while the list
                    // update is posted to the UI thread so that allMembers is only changed there.
                    final List<Contact> contactList = GroupMemberShipManager.getInstance().getGroupMemberByGroup(friendShip.f_roleId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            allMembers.clear();
                            allMembers.addAll(contactList);
                            filterMembers();
                        }
                    });
                    Role currentRole = AccountMgr.getInstance().getCurrentRole();
                    Contact group = ContactManager.getInstance().getContact(friendShip.f_roleId);
                    // Without a current role or a cached contact for the group, no refresh is sent
                    // and the cached list shown above stays.
                    if (currentRole == null || group == null) {
                        return;
                    }
                    GroupMemberRefreshScene scene = new GroupMemberRefreshScene(currentRole, group);
                    scene.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject response, Object extraData) {
                            // The callback does not check the error codes; it re-reads the store
                            // and redisplays in every case.
                            final List<Contact> contactList1 = GroupMemberShipManager.getInstance().getGroupMemberByGroup(friendShip.f_roleId);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    allMembers.clear();
                                    allMembers.addAll(contactList1);
                                    filterMembers();
                                }
                            });
                        }
                    });
                    SceneCenter.getInstance().send(scene);
                }
            });
            // Returns so these group kinds never reach the paged server query below.
            return;
        }

        // Blocks scroll-triggered paging until the callback below clears the flag.
        loading = true;
        BaseNetScene baseNetScene = null;
        // Type 0 pages the full member list and type 1 the active members. Any other type builds
        // no scene and returns before anything is sent.
        if (memberType == 0){
            baseNetScene = new GroupMembersScene(friendShip, pageIndex);
        } else if(memberType == 1){
            baseNetScene = new GroupActiveMembersScene(friendShip, memberType, pageIndex);
        }
        if (baseNetScene == null){
            return;
        }
        baseNetScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int errSubCode, final String errMsg, final JSONObject response, final Object extraData) {
                // Unlike the circle path, parsing and state changes all happen inside the
                // UI-thread runnable, so allMembers and adminUins are only changed there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        loadingFooter.setVisibility(View.GONE);
                        if (errCode == 0 && errSubCode == 0) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                // The admin list is read only from page 1. For example "11,22"
                                // becomes the strings "11" and "22", which getView compares with
                                // each contact's f_uin.
                                if (pageIndex == 1){
                                    String csvAdminUins = data.optString("adminUins");
                                    if (!TextUtils.isEmpty(csvAdminUins)) {
                                        adminUins.addAll(Arrays.asList(csvAdminUins.split(",")));
                                    }
                                }
                                JSONArray contactArray = data.optJSONArray("list");
                                // Each page is appended to allMembers and re-filtered. hasMore
                                // stays true while pages return rows, so the end is known only
                                // once a request returns an empty list or an error.
                                if (contactArray != null && contactArray.length() > 0) {
                                    for (int i = 0; i < contactArray.length(); i++) {
                                        Contact tmpContact = Contact.parseContact(contactArray.optJSONObject(i));
                                        allMembers.add(tmpContact);
                                    }
                                    filterMembers();
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                            } else {
                                hasMore = false;
                            }
                        } else {
                            hasMore = false;
                            showToast("" + errMsg);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().send(baseNetScene);
    }

    /**
     * Rebuilds displayedMembers from allMembers. An empty keyword keeps everyone; otherwise a
     * contact stays if its userName or, failing that, its roleName contains the keyword. The match
     * is case-sensitive: "Li" matches "Lina" but not "lina".
     */
    private void filterMembers() {
        displayedMembers.clear();
        String keyword = getSearchKeyword();
        if (TextUtils.isEmpty(keyword)) {
            displayedMembers.addAll(allMembers);
        } else {
            for (Contact contact : allMembers) {
                String userName = contact.f_userName;
                String roleName = contact.f_roleName;
                boolean matched = false;
                if (!TextUtils.isEmpty(userName) && userName.contains(keyword)) {
                    matched = true;
                } else if (!TextUtils.isEmpty(roleName) && roleName.contains(keyword)) {
                    matched = true;
                }

                if (matched) {
                    displayedMembers.add(contact);
                }
            }
        }
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the raw text without trimming, so a single space is a real keyword for both local
     * filtering and the server query.
     */
    private String getSearchKeyword() {
        return searchInput.getText().toString();
    }

    /**
     * Circle types search on the server through a debounced reload from page 1. Group types filter
     * the members already loaded, right away.
     */
    private void onSearchChanged() {
        switch (memberType) {
            case 2:
            case 3: {
                scheduleSearch();
                break;
            }
            default: {
                filterMembers();
                break;
            }
        }
    }

    /**
     * A single shared instance, so removeCallbacks in scheduleSearch can cancel a search that is
     * still pending.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            pageIndex = 1;
            loadCircleMembers();
        }
    };

    private void scheduleSearch() {
        // Debounce: each change cancels the pending task and reposts it 500 ms later. Three
        // keystrokes 200 ms apart send one request, 500 ms after the last one.
        Handler handler = GameInitializer.getInstance().getHandler();
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 500);
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so each change either filters again or restarts the debounce
            // timer.
            onSearchChanged();
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int state) {
            // The footer sits after the rows, at position getCount(). Seeing it as the last
            // visible item while idle means the user reached the end: with 20 rows, the last
            // visible position is 20.
            if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && absListView.getLastVisiblePosition() == memberAdapter.getCount()
                    && hasMore
                    && !loading) {
                loadingFooter.setVisibility(View.VISIBLE);
                // Incremented before loading, because the loaders read pageIndex when they build
                // the scene.
                pageIndex++;
                loadMembersByType();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.function_add_admin: {
                // 进入设置管理员设置等界面
                CircleAdminSettingActivity.start(ChatMembersActivity.this, circleId, 9);
                return;
            }
            case R.id.funcation: {
                // Flips the adapter's delete mode, which redraws the rows with or without delete
                // icons. It also swaps the button label and disables add-admin while editing.
                boolean deleteMode = !memberAdapter.isDeleteMode();
                memberAdapter.setDeleteMode(deleteMode);
                functionButton.setText(getString(deleteMode ? R.string.finish : R.string.edit));
                TextView addAdminButton = findViewById(R.id.function_add_admin);
                addAdminButton.setEnabled(!deleteMode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves delete mode and restores the edit label. Only a press outside delete
        // mode closes the screen.
        if (memberAdapter.isDeleteMode()) {
            memberAdapter.setDeleteMode(false);
            functionButton.setText(getString(R.string.edit));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds rows from displayedMembers and owns the delete-mode flag, which only affects admin
     * rows for the owner. Circle and group rows get different badges and long-press actions.
     */
    public class MemberAdapter extends BaseAdapter {
        private boolean deleteMode = false;

        @Override
        public int getCount() {
            return displayedMembers.size();
        }

        @Override
        public Object getItem(int i) {
            return displayedMembers.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position, so it does not follow a contact when the list changes.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                // Views are recycled, so each branch below sets visibility and listeners both ways
                // rather than relying on the inflated state.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_chat_member, null);
            }
            CommonLeftView commonHeaderView = (CommonLeftView) ViewUtils2.findView(convertView, R.id.common_header_view);
            TextView tv_admin = (TextView) ViewUtils2.findView(convertView, R.id.tv_admin);
            // 绑定头像选择 用户信息
            Contact contact = (Contact) getItem(i);
            CommonHeaderItem headerItem = CommonHeaderItem.createItem(contact);
            commonHeaderView.bind(ChatMembersActivity.this, headerItem);

            // The contact is stored as a tag and the view id is fixed to convert_view so that the
            // shared clickListener can tell a row click from a delete-icon click.
            convertView.setTag(R.id.role_id, contact);
            convertView.setId(R.id.convert_view);
            convertView.setOnClickListener(clickListener);
            if (memberType == 2 || memberType == 3) {
                if (memberType == 2) {
                    // 圈员列表需要有人员标识
                    TextView tv_identify = (TextView) ViewUtils2.findView(convertView, R.id.tv_identify);
                    // A value of 1 shows the admin label in a fixed color, 2 shows the owner label
                    // in the skin theme color, and any other value hides the badge.
                    switch (contact.f_belongToAdmin) {
                        case 1: {// 小圈管理员
                            tv_identify.setVisibility(View.VISIBLE);
                            tv_identify.setText(getString(R.string.admin));
                            tv_identify.setTextColor(ChatMembersActivity.this.getResources().getColor(R.color.c3));
                            break;
                        }
                        case 2: {
                            // 小圈群主
                            tv_identify.setVisibility(View.VISIBLE);
                            tv_identify.setText(getString(R.string.circle_owner));
                            int skinColor = SkinManager.getInstance().getThemeColor(3);
                            tv_identify.setTextColor(ChatMembersActivity.this.getResources().getColor(skinColor));
                            break;
                        }
                        default: {
                            tv_identify.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
                // The delete long-press is bound only when the user is an admin or owner
                // (f_belongToAdmin above 0), the row is someone else and the row's contact is not
                // an admin. Every other row has its long-press cleared.
                if (selfContact != null){
                    if (selfContact.f_belongToAdmin > 0
                            && contact.f_userId != selfContact.f_userId
                            && contact.f_belongToAdmin == 0){
                        //管理员只能删除非管理员的其他成员
                        bindDeleteLongClick(convertView, contact);
                    } else {
                        convertView.setOnLongClickListener(null);
                    }
                }
                // Only the owner's admin list has delete icons. The row position is stored so that
                // removeAdmin can find the target.
                if (memberType == 3 && isOwner) {
                    ImageView deleteIcon = (ImageView) ViewUtils2.findView(convertView, R.id.function_del);
                    deleteIcon.setTag(R.id.position, i);
                    if (deleteMode) {
                        deleteIcon.setVisibility(View.VISIBLE);
                        deleteIcon.setOnClickListener(clickListener);
                    } else {
                        deleteIcon.setVisibility(View.GONE);
                        deleteIcon.setOnClickListener(null);
                    }
                }
                View divider = ViewUtils2.findView(convertView, R.id.category_divider);
                // The divider shows only under the first row, and only when that row is the
                // current user.
                if (i == 0 && selfContact != null && selfContact.f_userId == contact.f_userId) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }
            } else {
                // Group rows show the admin tag when their uin was in the page-1 adminUins list.
                if (adminUins.contains(contact.f_uin)) {
                    tv_admin.setVisibility(View.VISIBLE);
                } else {
                    tv_admin.setVisibility(View.GONE);
                }
                bindLongClick(convertView, contact);
            }
            return convertView;
        }

        /**
         * Attaches the set-host long-press only when long press is allowed and the group looked up
         * by groupId has f_hostType 2 and f_groupType 21000 or 30002. Otherwise it returns without
         * touching the view's listener.
         */
        private void bindLongClick(View convertView, final Contact contact) {
            if (convertView == null || contact == null) {
                return;
            }
            if (!canLongPress){
                return;
            }
            final Contact group = ContactManager.getInstance().getContact(groupId);
            if (group == null || group.f_hostType != 2){
                return;
            }
            if (!(group.f_groupType == 21000 || group.f_groupType == 30002)) {
                return;
            }

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on the user's own role does nothing, but it still returns true
                    // so the press is consumed.
                    if (roleId != contact.f_roleId) {
                        // The popup label depends on the group type, and the same text is reused
                        // in the success toast.
                        if (group.f_groupType == 21000) {
                            actionText = "邀请上屏";
                        } else if (group.f_groupType == 30002) {
                            actionText = "添加至贵宾席";
                        }

                        final FunctionPopupWindow popup = new FunctionPopupWindow(getApplicationContext(), R.layout.pop_single_function_layout);
                        popup.setFunctionText(R.id.funtion1, actionText);
                        popup.setFunctionClickListener(R.id.funtion1, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popup.dismiss();
                                // Sends the user's role, the group and the target role with the
                                // final argument 1. No list refresh follows; the result is shown
                                // only as a toast.
                                SetGroupHostScene scene = new SetGroupHostScene(roleId, groupId, contact.f_roleId, 1);
                                scene.setListener(new NetSceneCallback() {
                                    @Override
                                    public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject response, Object extraData) {
                                        if (errCode == 0 && errSubCode == 0) {
                                            TGTToast.showToast(actionText + "成功");
                                        } else {
                                            TGTToast.showToast("" + errMsg);
                                        }
                                    }
                                });
                                SceneCenter.getInstance().send(scene);
                            }
                        });
                        popup.show(v);
                    }
                    return true;
                }
            });
        }

        /**
         * One listener shared by all rows and delete icons, which tells them apart by view id.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.convert_view: {
                        // 头像 or 用户名点击进行资料弹框
                        Contact extraData = (Contact) view.getTag(R.id.role_id);
                        CommonHeaderItem headerItem = CommonHeaderItem.createItem(extraData);
                        ComAvatarViewGroup.openProfile(ChatMembersActivity.this, headerItem);
                        break;
                    }
                    case R.id.function_del:{
                        // Only an Integer position tag is acted on. removeAdmin checks it against
                        // the current list size again.
                        Object tag = view.getTag(R.id.position);
                        if (tag instanceof Integer){
                            removeAdmin((int)tag);
                        }
                        break;
                    }
                }
            }
        };

        /**
         * Binds a long-press that offers delete and then asks for confirmation before removing the
         * contact from the circle.
         */
        private void bindDeleteLongClick(View convertView, final Contact contact) {
            if (convertView == null || contact == null) {
                return;
            }
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Same own-role check as bindLongClick, compared against the roleId extra.
                    if (roleId != contact.f_roleId) {
                        final FunctionPopupWindow popup = new FunctionPopupWindow(getApplicationContext(), R.layout.pop_single_function_layout);
                        popup.setFunctionText(R.id.funtion1, getString(R.string.chat_delete));
                        popup.setFunctionClickListener(R.id.funtion1, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popup.dismiss();
                                final CustomDialogFragment fragment = new CustomDialogFragment();
                                fragment.setContent(getString(R.string.del_circle_member_confirm, contact.f_userName));
                                fragment.setConfirmText(getString(R.string.confirm));
                                fragment.setConfirmColor(SkinManager.getInstance().getThemeColor(3));
                                fragment.setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        fragment.dismiss();
                                        // Removes the contact's user from the circle; the false
                                        // flag is passed as the scene's third argument.
                                        CircleLeaveScene scene = new CircleLeaveScene(circleId, contact.f_userId, false);
                                        scene.setListener(new NetSceneCallback() {
                                            @Override
                                            public void onNetEnd(int errCode, int errSubCode, String errMsg, final JSONObject response, final Object extraData) {
                                                // Success needs zero error codes and a true data
                                                // field. For example, errCode 0 with data false
                                                // counts as a failure and shows errMsg, which may be
                                                // empty.
                                                boolean signal = (errCode == 0 && errSubCode == 0);
                                                if (signal) {
                                                    if (response != null && response.optBoolean("data")) {
                                                        signal = true;
                                                    } else {
                                                        signal = false;
                                                    }
                                                }
                                                if (signal && !ActivityHelper.isFinishing(ChatMembersActivity.this)) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Only displayedMembers is changed; the removed
                                                            // member stays out of view without a reload.
                                                            displayedMembers.remove(contact);
                                                            memberAdapter.notifyDataSetChanged();
                                                            TGTToast.showToast(getString(R.string.del_success));
                                                        }
                                                    });
                                                }
                                                if (!signal) {
                                                    TGTToast.showToast("" + errMsg);
                                                }
                                            }
                                        });
                                        SceneCenter.getInstance().send(scene);
                                    }
                                });
                                fragment.show(getSupportFragmentManager(), "circle_del");
                            }
                        });
                        popup.show(v);
                    }
                    return true;
                }
            });
        }

        /**
         * Redraws every row so that delete icons appear or disappear at once.
         */
        public void setDeleteMode(boolean mode) {
            deleteMode = mode;
            notifyDataSetChanged();
        }

        public boolean isDeleteMode() {
            return deleteMode;
        }

        /**
         * Looks up the target by position at click time. The size check skips a position left over
         * after the list shrank.
         */
        private void removeAdmin(int targetIndex) {
            if (displayedMembers.size() > targetIndex) {
                final Contact target = displayedMembers.get(targetIndex);
                final CustomDialogFragment dialog = new CustomDialogFragment();
                dialog.setContent(getString(R.string.circle_del_admin_confirm, target.f_userName));
                dialog.setConfirmColor(SkinManager.getInstance().getThemeColor(3));
                dialog.setConfirmText(getString(R.string.sure));
                dialog.setTitle(getString(R.string.tips));
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Sends the target's user id as a string with 0 as the admin flag.
                        SetCircleAdminScene adminScene = new SetCircleAdminScene(circleId, "" + target.f_userId, 0);
                        adminScene.setListener(new NetSceneCallback() {
                            @Override
                            public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject response, Object extraData) {
                                // Same success rule as member removal: zero codes and a true data
                                // field.
                                boolean signal = (errCode == 0 && errSubCode == 0);
                                if (signal) {
                                    if (response != null && response.optBoolean("data")) {
                                        signal = true;
                                    } else {
                                        signal = false;
                                    }
                                }
                                if (signal) {
                                    // On success the removal and redraw are posted through
                                    // BackgroundExecutor, while the toast is shown right away.
                                    BackgroundExecutor.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            displayedMembers.remove(target);
                                            notifyDataSetChanged();
                                        }
                                    });
                                    TGTToast.showToast(getString(R.string.operate_success));
                                } else {
                                    TGTToast.showToast("" + errMsg);
                                }
                            }
                        });
                        SceneCenter.getInstance().send(adminScene);
                    }
                });
                dialog.show(getSupportFragmentManager(), "circle_del_admin");
            }
        }
    }
}
