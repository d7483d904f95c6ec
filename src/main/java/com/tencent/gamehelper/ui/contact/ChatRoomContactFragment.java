/*
 * Contact tab that lists chat rooms for the current role. On view creation it binds account,
 * friendship, contact and recommended-room events, then builds rows from the categories of
 * ChatRoomContactHelper on a background AsyncTask and hands them to ChatRoomAdapter. Visibility
 * changes, onResume and onStop join or quit the IM groups of contacts whose friendship type is 16.
 * Pull-to-refresh sends a NetSceneChatGroup request for the current role and game. Event handlers
 * post their work to the UI thread before touching views.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.TIMCallBack;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.ChatRoomGroupItem;
import com.tencent.gamehelper.entity.ChatRoomItem;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneChatGroup;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.adapter.ChatRoomAdapter;
import com.tencent.im.IMClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ChatRoomContactFragment extends BaseContactFragment
        implements SwipeRefreshLayout.OnRefreshListener, EventListener {

    private GameItem currentGame;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private ChatRoomAdapter adapter;
    private View emptyView;
    private EventBinder eventManager;
    /**
     * Holds the last join or quit request, so onResume only rejoins rooms that were left.
     */
    private boolean isEnterRoom = false;
    private boolean isVisibleToUser = false;// 标记当前Tab是否显示中

    public static ChatRoomContactFragment newInstance() {
        ChatRoomContactFragment fragment = new ChatRoomContactFragment();
        return fragment;
    }

    /**
     * The helper must exist before onViewCreated, since refreshContacts gives it the role and
     * reads categories from it.
     */
    public ChatRoomContactFragment() {
        categoryAdapters = new ChatRoomContactHelper();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_chat_room_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The game is cached once here for fetchChatRoomList, while joinChatGroup reads it again
        // each time.
        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        initViews(view);
        // registerEvents also performs the first refreshContacts, so initViews must run first to
        // create the adapter and views it uses.
        registerEvents();
    }

    private void initViews(View view) {

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);

        emptyView = view.findViewById(R.id.empty_view);

        listView = (ListView) view.findViewById(R.id.chat_room_listview);
        adapter = new ChatRoomAdapter(getActivity());
        listView.setAdapter(adapter);
        // setOverScrollMode exists from API 9, hence the version check; OVER_SCROLL_NEVER turns
        // off the edge glow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    private void registerEvents() {
        eventManager = new EventBinder();
        eventManager.bind(EventId.ON_ACCOUNT_SWITCH, this);
        // 注册角色好友关系变化的事件
        eventManager.bind(EventId.ON_STG_ROLEFRIENDSHIP_ADD, this);
        eventManager.bind(EventId.ON_STG_ROLEFRIENDSHIP_MOD, this);
        eventManager.bind(EventId.ON_STG_ROLEFRIENDSHIP_DEL, this);
        // 监听联系人更新
        eventManager.bind(EventId.ON_STG_CONTACT_MOD, this);
        // 注册最新推荐聊天室更新事件
        eventManager.bind(EventId.ON_RECOMMEND_CHAT_ROOM_UPDATE, this);
        // The initial load happens once the bindings are in place, so later account or contact
        // changes reload through eventProc.
        refreshContacts();
    }

    // 刷新好友列表
    private void refreshContacts() {
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        // The role is handed to the helper even when it is null, so that its later getCategories
        // and getDesc calls match the current account.
        categoryAdapters.setRole(currentRole);

        // With no role, the categories and adapter rows are emptied, and the list and empty view
        // keep their current visibility.
        if (currentRole == null) {
            categories.clear();
            List<Object> items = new ArrayList<>();
            adapter.setData(items);
        } else {
            loadContacts();
        }
    }

    private void loadContacts() {
        // categories is replaced with the helper's list, which enterOrExitRecommendRoom and
        // onRefresh also read.
        categories = categoryAdapters.getCategories();
        if (categories != null && categories.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Rows are built off the UI thread and delivered to the adapter in onPostExecute on
            // the UI thread. buildInBackground reads the categories field when it runs, not when
            // the task is created.
            new AsyncTask<Void, Void, List<Object>>() {
                @Override
                protected List<Object> doInBackground(Void... params) {
                    return buildInBackground(params);
                }

                @Override
                protected void onPostExecute(List<Object> o) {
                    applyItems(o);
                }

                protected List<Object> buildInBackground(Void... params) {
                    return buildItems(categories);
                }

                protected void applyItems(List<Object> mItems) {
                    super.onPostExecute(mItems);
                    ChatRoomContactFragment.this.adapter.setData(mItems);
                }

            }.execute();
        } else {
            // No categories: the list is hidden and the empty view shows a fixed message.
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) emptyView.findViewById(R.id.text);
            textView.setText("该列表没有联系人数据");
            // categories is null or an empty list here; only a non-null list is cleared.
            if (categories != null) {
                categories.clear();
            }
            List<Object> items = new ArrayList<>();
            adapter.setData(items);
        }
    }

    @Override
    public void onDestroyView() {
        // Event bindings are released together with the views, so later events no longer reach
        // refreshContacts or the adapter; the adapter is then flagged as destroyed.
        eventManager.unbindAll();
        if (adapter != null) {
            adapter.setDestroyed(true);
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            enterOrExitRecommendRoom(true);
        } else {
            this.isVisibleToUser = false;
            enterOrExitRecommendRoom(false);
        }
        TLog.i("ChatRoomContactFragment", "setUserVisibleHint：" + this.isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        TLog.i("ChatRoomContactFragment", "mIsEnterRoom:" + isEnterRoom + ", mIsVisibleToUser:" + isVisibleToUser);
        // Rejoins only when the tab is shown and the last request was a quit, for example when
        // coming back after onStop.
        if (!isEnterRoom && isVisibleToUser) {
            enterOrExitRecommendRoom(true);
        }
    }

    /**
     * Collects the contacts whose friendship with the current role has type 16, then joins or
     * quits each one's IM group. isEnterRoom is updated first, even when no room matches or there
     * is no role, in which case nothing is sent.
     */
    private void enterOrExitRecommendRoom(boolean isEnter) {
        TLog.i("ChatRoomContactFragment", "enterOrExitRecommendRoom " + isEnter);
        isEnterRoom = isEnter;
        // 进入或退出推荐聊天室
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        List<Contact> chatRoomContacts = new ArrayList<>();
        if (currentRole != null) {
            for (ContactCategory category : categories) {
                Contact contact = category.con;
                if (contact != null) {
                    RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance()
                            .getShipByRoleContact(currentRole.f_roleId,
                                    contact.f_roleId);
                    // 16: 推荐聊天室关系
                    if (roleFriendShip != null && roleFriendShip.f_type == 16) {
                        chatRoomContacts.add(contact);
                    }
                }
            }
        }
        if (isEnter) {
            for (Contact contact : chatRoomContacts) {
                // The group id is the contact's role id as decimal text, so role id 12345 becomes
                // "12345".
                String groupId = "" + contact.f_roleId;
                IMClient.getInstance().joinGroup(groupId, "", createImCallBack(groupId, isEnter));
            }
        } else {
            for (Contact contact : chatRoomContacts) {
                String groupId = "" + contact.f_roleId;
                IMClient.getInstance().quitGroup(groupId, createImCallBack(groupId, isEnter));
            }
        }
    }

    private static TIMCallBack createImCallBack(String groupId, boolean enter) {
        return null;
    }

    /**
     * Sends a NetSceneChatGroup for the current role and the cached game; nothing is sent without
     * both.
     */
    private void fetchChatRoomList() {
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        if (currentRole != null && currentGame != null) {
            long ownerId = currentRole.f_roleId;
            int gameId = currentGame.f_gameId;
            NetSceneChatGroup netSceneChatGroup = new NetSceneChatGroup(ownerId, gameId);
            netSceneChatGroup.setCallback(new NetSceneCallback() {
                @Override
                public void onNetEnd(int id, int errCode, String errorMsg, JSONObject responseJson, Object request) {
                    // The callback only stops the spinner, posted to the UI thread; if the
                    // fragment has no activity any more, the spinner is left alone.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                }
                            }
                        });
                    }
                }
            });
            SceneCenter.getInstance().send(netSceneChatGroup);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        TLog.i("ChatRoomContactFragment", "onStop " + isVisibleToUser);
        // Rooms are quit on every stop, even while the tab stays visible; onResume rejoins them
        // afterwards.
        enterOrExitRecommendRoom(false);
    }

    @Override
    public void eventProc(EventId id, Object param) {
        // Each branch posts its work to the UI thread because it touches views and the adapter,
        // and does nothing if the fragment has no activity.
        switch (id) {
            case ON_ACCOUNT_SWITCH:
                if (getActivity() != null) {
                    getActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // After an account switch, the chat-group request for the new
                                    // role goes out first, then the list is rebuilt for that role.
                                    joinChatGroup();
                                    refreshContacts();
                                }
                            }
                    );
                }
                break;
            case ON_STG_ROLEFRIENDSHIP_ADD:
            case ON_STG_ROLEFRIENDSHIP_MOD:
            case ON_STG_ROLEFRIENDSHIP_DEL:
                if (getActivity() != null) {
                    getActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    refreshContacts();
                                }
                            }
                    );
                }
                break;
            case ON_STG_CONTACT_MOD:
                if (getActivity() != null) {
                    getActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    refreshContacts();
                                }
                            }
                    );
                }
                break;
            case ON_RECOMMEND_CHAT_ROOM_UPDATE:
                // Only MsgInfo payloads are handled; the message's f_receiveGroupId and f_content
                // go to the adapter as the latest message for that room.
                if (getActivity() != null && param != null && param instanceof MsgInfo) {
                    getActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    MsgInfo msgInfo = (MsgInfo) param;
                                    adapter.updateLatestMessage(msgInfo.f_receiveGroupId,
                                            msgInfo.f_content);
                                }
                            }
                    );
                }
                break;
        }
    }

    /**
     * Requests the role's chat groups at most once per role id. The flag key is
     * HAVE_GOT_CHAT_GROUP_ plus the role id, e.g. role 42 gives HAVE_GOT_CHAT_GROUP_42. The flag
     * is stored before the request is sent, whatever the response turns out to be. Without a role
     * the id stays 0 and nothing is sent, and a missing game makes the game id 0.
     */
    private void joinChatGroup() {

        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        long roleId = 0L;
        if (currentRole != null) {
            roleId = currentRole.f_roleId;
        }
        boolean haveGotChatGroup = GlobalPrefs.getInstance().getBoolean2("HAVE_GOT_CHAT_GROUP_" + roleId);
        if (!haveGotChatGroup && roleId > 0) {
            GlobalPrefs.getInstance().putBoolean2("HAVE_GOT_CHAT_GROUP_" + roleId, true);
            GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
            int gameId = currentGame != null ? currentGame.f_gameId : 0;
            NetSceneChatGroup netSceneChatGroup = new NetSceneChatGroup(roleId, gameId);
            SceneCenter.getInstance().send(netSceneChatGroup);
        }
    }

    @Override
    public void onRefresh() {
        // 下拉刷新，如果有列表，去远程刷新群信息
        // 目前只提供刷新当前角色的聊天室列表
        if (categories != null && categories.size() > 0) {
            fetchChatRoomList();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 解析内容
     */
    private List<Object> buildItems(List<ContactCategory> cons) {
        List<Object> items = new ArrayList<>();
        for (ContactCategory item : cons) {
            if (items.size() > 0) {
                ChatRoomItem chatRoomItem = new ChatRoomItem();
                chatRoomItem.isSpace = true;
                items.add(chatRoomItem);
            }
            ChatRoomItem chatRoomItem = new ChatRoomItem();
            chatRoomItem.name = item.name;
            chatRoomItem.desc = this.categoryAdapters.getDesc(item.con);
            chatRoomItem.roleId = item.con.f_roleId;
            items.add(chatRoomItem);
            item.mThumbList = this.categoryAdapters.getThumbList(item.con);
            if (item.mThumbList.size() > 0) {
                // The first thumb's type decides the layout for the whole category.
                if (item.mThumbList.get(0).chatRoomType == 1) {
                    for (int i = 0; i < item.mThumbList.size(); i++) {
                        items.add(item.mThumbList.get(i));
                        if (i != item.mThumbList.size() - 1) {
                            // 分割线
                            ChatRoomItem line = new ChatRoomItem();
                            line.isLine = true;
                            items.add(line);
                        }
                    }
                } else {
                    ChatRoomGroupItem chatRoomGroupItem = new ChatRoomGroupItem();
                    chatRoomGroupItem.rooms = item.mThumbList;
                    items.add(chatRoomGroupItem);
                }
            }
        }
        ChatRoomItem chatRoomItem = new ChatRoomItem();
        chatRoomItem.isSpace = true;
        items.add(chatRoomItem);
        return items;
    }
}
