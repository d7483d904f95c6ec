/*
 * Shows the user's circle contacts in a swipe-to-refresh list. Once the view exists, it binds the
 * views, subscribes to six circle and circle-membership storage events, and loads local data.
 * Loading runs in the background: the inherited category manager loads categories for the current
 * role and user, and they are flattened into category objects interleaved with descriptor items.
 * The UI thread then swaps that flattened list into the list the adapter reads. Every subscribed
 * event reloads local data on the UI thread, while pull-to-refresh sends two network requests and
 * hides the spinner once both have answered.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.CircleDescItem;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.MyCircleListScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.RecommendCircleListScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.adapter.CircleListAdapter;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CircleContactFragment extends BaseContactFragment implements SwipeRefreshLayout.OnRefreshListener, EventListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false so the view is not attached to the container; the fragment framework
        // attaches the returned view itself.
        return inflater.inflate(R.layout.contact_chat_room_layout, container, false);
    }

    private CircleListAdapter adapter;

    /**
     * Final so the adapter built in bindViews keeps reading this same instance; each reload
     * replaces its contents in place rather than swapping the reference.
     */
    private final List<Object> contactItems = new ArrayList<>();

    private ListView chatRoomList;

    private EventBinder eventCenter;

    private View emptyView;

    private SwipeRefreshLayout refreshLayout;

    public CircleContactFragment() {
        // Sets the inherited categoryAdapters before any view exists, so loadData always finds a
        // manager to configure.
        categoryAdapters = new CircleContactManager();
    }

    public static CircleContactFragment newInstance() {
        return new CircleContactFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must precede registerEvents, because registerEvents ends in loadData, whose
        // onPostExecute calls adapter.notifyDataSetChanged().
        bindViews(view);
        registerEvents();
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        emptyView = view.findViewById(R.id.empty_view);
        chatRoomList = (ListView) view.findViewById(R.id.chat_room_listview);
        adapter = new CircleListAdapter(getActivity(), contactItems);
        chatRoomList.setAdapter(adapter);
        chatRoomList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
    }

    private void registerEvents() {
        eventCenter = new EventBinder();
        eventCenter.bind(EventId.ON_STG_CIRCLESHIP_ADD, this);
        eventCenter.bind(EventId.ON_STG_CIRCLESHIP_MOD, this);
        eventCenter.bind(EventId.ON_STG_CIRCLESHIP_DEL, this);
        eventCenter.bind(EventId.ON_STG_CIRCLE_ADD, this);
        eventCenter.bind(EventId.ON_STG_CIRCLE_MOD, this);
        eventCenter.bind(EventId.ON_STG_CIRCLE_DEL, this);
        loadData();
    }

    private void loadData() {
        // Role and user id are pushed to the manager on the calling thread before the task starts,
        // so the background load sees the current account.
        Role role = AccountMgr.getInstance().getCurrentRole();
        categoryAdapters.setRole(role);
        categoryAdapters.setUserId(AccountMgr.getInstance().getMyselfUserId());
        new AsyncTask<Void, Integer, List<Object>>() {
            @Override
            protected void onPostExecute(List<Object> objects) {
                super.onPostExecute(objects);
                // Clear, refill and notify happen together, so the adapter never sees a
                // half-filled list; a null result leaves the list empty.
                synchronized (contactItems) {
                    contactItems.clear();
                    if (objects != null) {
                        contactItems.addAll(objects);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected List<Object> doInBackground(Void... voids) {
                // Runs off the main thread and also writes the inherited categories field from
                // there.
                categoryAdapters.loadContacts();
                categories = categoryAdapters.getCategories();
                List<Object> contactItems;
                if (categories != null && categories.size() > 0) {
                    contactItems = buildDisplayItems(categories);
                } else {
                    CircleDescItem item = new CircleDescItem();
                    item.type = 5;
                    contactItems = new ArrayList<Object>();
                    contactItems.add(item);
                }
                return contactItems;
            }

        }.execute();
    }

    private void refreshFromNetwork() {
        // both requests must finish before the refresh indicator is hidden
        final boolean[] result = new boolean[2];
        MyCircleListScene myCircleListScene = new MyCircleListScene();
        myCircleListScene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, final int errType, String errMsg, JSONObject data, Object object) {
                // The flag is set whatever errCode reports, so the spinner is hidden after
                // failures too; if the activity is gone, nothing is posted.
                result[0] = true;
                if (result[1]) {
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
            }
        });
        SceneCenter.getInstance().send(myCircleListScene);

        RecommendCircleListScene recommendCircleListScene = new RecommendCircleListScene();
        recommendCircleListScene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, final int errType, String errMsg, JSONObject data, Object object) {
                result[1] = true;
                if (result[0]) {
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
            }
        });
        SceneCenter.getInstance().send(recommendCircleListScene);
    }

    /**
     * All six events do the same reload; posting to the UI thread keeps AsyncTask.execute on the
     * main thread as that class requires.
     */
    @Override
    public void eventProc(EventId eventId, Object envData) {
        switch (eventId) {
            case ON_STG_CIRCLESHIP_ADD:
            case ON_STG_CIRCLESHIP_MOD:
            case ON_STG_CIRCLESHIP_DEL:
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    });
                }
                break;
            case ON_STG_CIRCLE_MOD:
            case ON_STG_CIRCLE_ADD:
            case ON_STG_CIRCLE_DEL:
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        refreshFromNetwork();
    }

    @Override
    public void onDestroyView() {
        // Unbinds before the view is torn down, so no later storage event posts a reload against
        // destroyed views.
        eventCenter.unbindAll();
        super.onDestroyView();
    }


    /**
     * Keeps categories in order and inserts descriptors: a header at 0 (type 3 if any type 11
     * category exists, else type 5), a type 6 item after the last type 11 category (or at 1
     * without one), and a type 4 item before the first type 12 category. Example with types [11,
     * 12, 12]: orgExist=0, chatRoomExist=1. The list [c0,c1,c2] becomes [d3,c0,c1,c2], then
     * [d3,c0,d6,c1,c2] at index 2, then [d3,c0,d6,d4,c1,c2] at index 3.
     */
    private List<Object> buildDisplayItems(List<ContactCategory> categories) {
        List<Object> items = new ArrayList<>();

        if (JsonUtils.isEmpty(categories)) {
            CircleDescItem item = new CircleDescItem();
            item.type = 5;
            items.add(item);
        } else {
            int orgExist = -1;
            int chatRoomExist = -1;
            for (int i = 0; i < categories.size(); i++) {
                ContactCategory cc = categories.get(i);
                // Not guarded like the type 12 check, so orgExist ends at the last type 11 index,
                // while chatRoomExist keeps the first type 12 index.
                if (cc.type == 11) {
                    orgExist = i;
                }
                if (cc.type == 12 && chatRoomExist == -1) {
                    chatRoomExist = i;
                }
                items.add(cc);
            }
            if (orgExist > -1) {
                CircleDescItem item1 = new CircleDescItem();
                item1.type = 3;
                items.add(0, item1);
            } else {
                CircleDescItem item1 = new CircleDescItem();
                item1.type = 5;
                items.add(0, item1);
            }
            CircleDescItem item2 = new CircleDescItem();
            item2.type = 6;
            // The +2 covers the header already inserted at 0 plus stepping past the type 11
            // category itself.
            items.add(orgExist > -1 ? orgExist + 2 : 1, item2);
            if (chatRoomExist > -1) {
                CircleDescItem item3 = new CircleDescItem();
                item3.type = 4;
                // The +2 counts the header and the type 6 item inserted ahead of the chat-room
                // category, e.g. original index 0 with no type 11 gives [d5,d6,d4,c0].
                items.add(chatRoomExist + 2, item3);
            }
        }

        return items;
    }
}
