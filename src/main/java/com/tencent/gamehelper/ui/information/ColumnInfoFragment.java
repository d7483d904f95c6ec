/*
 * Shows a pull-to-refresh list of columns, either for a channel or, when listType is 1, for one
 * user's home page. In channel mode it first paints cached lists from ColumnInfoStorage. A
 * low-priority task then sends two requests, one for subscribed columns and one for the first
 * unsubscribed page, and waits on a latch for both before re-reading storage on the main handler.
 * Home-page mode parses columns straight from its single response and sets noMore, so paging never
 * runs for it. Reaching the list end pages further unsubscribed columns, using the last
 * unsubscribed id as the cursor. updateView turns both lists into adapter rows, or shows the error
 * or empty view, and ON_COLUMNINFO_CHANGE events sync subscription flags in place.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.ChannelColumnScene;
import com.tencent.gamehelper.netscene.ColumnPageScene;
import com.tencent.gamehelper.netscene.HomePageColumnScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.ColumnInfoStorage;
import com.tencent.gamehelper.ui.adapter.ColumnInfoAdapter;
import com.tencent.gamehelper.ui.league.LeagueContentFragment;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.view.LoadingFooterView;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColumnInfoFragment extends LeagueContentFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, EventListener, BaseTabHomeView.ContentViewProvider {

    /**
     * Argument key for the list mode: 1 selects the home-page path, and 0 selects the channel path
     * with section headers in updateView.
     */
    public static String columnListType = "COLUMN_LIST_TYPE";

    /**
     * Current game, read in onViewCreated; its f_gameId keys every storage query and page parse in
     * channel mode.
     */
    private GameItem gameItem;
    // 是否已做过首次加载
    private boolean initialized;
    // 无数据，有错误
    private boolean emptyShown;

    private Channel channel;
    /**
     * Read from the arguments with a default of 0, so a fragment with no argument uses channel
     * mode.
     */
    private int listType;
    // 角色个人中心专栏使用
    private long homePageUserId;
    /**
     * Both flags are volatile because network callbacks and the background task write them, as
     * well as main-thread handlers.
     */
    private volatile boolean loading = false;
    /**
     * Set true when the server reports hasMore 0, after the single home-page fetch, or when the
     * network is unavailable at the list end; loadMore does nothing while it is true.
     */
    private volatile boolean noMore = false;

    private EventBinder eventManager;
    /**
     * Rows shown under the "已订阅" header in mode 0, and the only rows in mode 1.
     */
    private List<ColumnInfo> subscribedColumns = new ArrayList<>();
    /**
     * Rows shown under the "推荐" header; load-more pages are appended here.
     */
    private List<ColumnInfo> unsubscribedColumns = new ArrayList<>();

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private LoadingFooterView footerView;
    private TextView refreshTipsView;
    private ColumnInfoAdapter adapter;
    private Toast toast;

    private TipsViewHelper tipsView;
    private View noItemView;
    /**
     * 0 means no unsubscribed page is loaded yet, and loadMore refuses to run until cache or the
     * first fetch sets it to 1.
     */
    private int page = 0;      // 未订阅部分的页数

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.columninfo_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        Bundle data = getArguments();
        if (data != null) {
            channel = (Channel) data.get("channel");
            listType = data.getInt(columnListType, 0);
            homePageUserId = data.getLong("homePageUserId", 0);
        }
        // The toast is built once per fragment instance and kept when the view is re-created; the
        // adapter receives it and onDestroy cancels it.
        if (toast == null)
            initToast();
        initViews(getView());
        // On the first view creation it paints the cache and then fetches. If the view is
        // re-created for the same instance, it only repaints the in-memory lists and reuses the
        // last error state.
        if (!initialized) {
            initialized = true;
            loadInitialData();
            fetchColumns(false);
        } else {
            updateView(emptyShown);
        }

        // A new binder is made for each view and unbound in onDestroyView, so change events reach
        // eventProc only while a view exists.
        eventManager = new EventBinder();
        eventManager.bind(EventId.ON_COLUMNINFO_CHANGE, this);
    }

    /**
     * Builds a short, centered toast with a custom layout, using the application context from
     * GameInitializer rather than the activity.
     */
    private void initToast() {
        Context appContext = GameInitializer.getInstance().getContext();
        toast = new Toast(appContext);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View v = LayoutInflater.from(appContext).inflate(R.layout.column_toast_layout, null);
        toast.setView(v);
    }

    /**
     * Returns the list view, or null when no view exists yet or it has been destroyed.
     */
    @Override
    public View getContentView() {
        View view = getView();
        return view == null ? null : view.findViewById(R.id.refreshListView);
    }

    private void initViews(View view) {
        BaseActivity activity = (BaseActivity) getActivity();

        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);

        listView = view.findViewById(R.id.refreshListView);
        // 刷新过程中拦截列表触摸
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return swipeRefreshLayout.isRefreshing();
            }
        });
        // The footer is added before setAdapter, which older ListView versions require. It stays
        // hidden until loadMore shows it.
        footerView = new LoadingFooterView(activity.getApplicationContext());
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);

        // The adapter is kept across view re-creation, so the rows it already holds survive.
        if (adapter == null) {
            adapter = new ColumnInfoAdapter(getActivity(), toast);
        }
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);

        // tipsView
        View content = view.findViewById(R.id.tgt_information_content);
        LinearLayout tipsLayout = view.findViewById(R.id.tips_frame);
        tipsView = new TipsViewHelper(activity, tipsLayout, content);
        noItemView = view.findViewById(R.id.information_no_item_view);
        refreshTipsView = view.findViewById(R.id.tv_refresh_tips);

        tipsView.init();
    }

    /**
     * Home-page mode has no cache, so only its network fetch fills the list.
     */
    private void loadInitialData() {
        switch (listType) {
        case 1:      // 角色个人中心
            break;
        default:
            loadColumnsFromStorage();
            break;
        }
    }

    /**
     * Reads both lists for the current game from storage. page becomes 1 when any unsubscribed
     * rows are cached, so paging can go on from the cache.
     */
    private void loadColumnsFromStorage() {
        List<ColumnInfo> subscribedList = ColumnInfoStorage.getInstance().getColumnListByGameIdOrder(gameItem.f_gameId);
        subscribedColumns.clear();
        subscribedColumns.addAll(subscribedList);

        List<ColumnInfo> unsubscribedList = ColumnInfoStorage.getInstance().getUnSubscribedColumnListByGameIdOrder(gameItem.f_gameId);
        unsubscribedColumns.clear();
        unsubscribedColumns.addAll(unsubscribedList);

        if (unsubscribedList.size() > 0) {
            page = 1;
        }

        // With an empty cache the screen is left unchanged until the network result arrives.
        if (subscribedColumns.size() > 0 || unsubscribedColumns.size() > 0)
            updateView(false);
    }

    /**
     * loading is set before the request, so an end-of-list scroll can't start loadMore until the
     * result is posted back. refresh true means a pull-to-refresh, whose spinner is stopped when
     * the data arrives.
     */
    private void fetchColumns(final boolean refresh) {
        loading = true;

        switch (listType) {
        case 1:
            fetchHomePageColumns(refresh);
            break;
        default:
            fetchColumnsByChannel(refresh);
            break;
        }
    }

    private void fetchColumnsByChannel(final boolean refresh) {
        // Runs on a low-priority worker because the latch await below blocks its thread.
        TaskDispatcher.getInstance().postLowPriority(new Runnable() {
            @Override
            public void run() {
                // Each of the two callbacks counts down once, success or not, so the main-thread
                // update runs once after both requests end. Index 0 of isNetError is the
                // subscribed request and index 1 is the unsubscribed first page.
                int count = 2;
                final CountDownLatch countDownLatch = new CountDownLatch(count);
                final boolean [] isNetError = new boolean[]{false, false};
                // 网络请求订阅的专栏
                ChannelColumnScene channelColumnScene = new ChannelColumnScene(channel.channelId);
                channelColumnScene.setListener(new NetSceneCallback() {
                    @Override
                    public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object req) {
                        // A nonzero flag or errCode, or null data, marks the subscribed request as
                        // failed.
                        if (flag != 0 || errCode != 0  || data == null) {
                            isNetError[0] = true;
                        }
                        countDownLatch.countDown();
                    }
                });
                NetSceneQueue.getInstance().send(channelColumnScene);

                // 网络请求未订阅的专栏
                final ColumnPageScene columnPageScene = new ColumnPageScene(channel.channelId, 0);
                columnPageScene.setListener(new NetSceneCallback() {
                    @Override
                    public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object req) {
                        if (flag == 0 && errCode == 0 && data != null) {
                            JSONObject jsonObject = data.optJSONObject("data");
                            // hasMore 0 sets noMore. A response with no "data" object leaves
                            // noMore unchanged but still counts as a success.
                            if (jsonObject != null)
                                noMore = jsonObject.optInt("hasMore") == 0;
                        } else {
                            isNetError[1] = true;
                        }
                        countDownLatch.countDown();
                    }
                });
                NetSceneQueue.getInstance().send(columnPageScene);

                try {
                    // If the wait is interrupted, the stack trace is printed and the update below
                    // is still posted with whatever flags are set at that moment.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                GameInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        // Each list is replaced from storage only if its own request succeeded; a
                        // failed request keeps that list's earlier contents.
                        if (!isNetError[0]) {
                            subscribedColumns.clear();
                            List<ColumnInfo> subsList = ColumnInfoStorage.getInstance().getColumnListByGameIdOrder(gameItem.f_gameId);
                            if (subsList != null)
                                subscribedColumns.addAll(subsList);
                        }
                        if (!isNetError[1]) {
                            // Restarts paging after the first page, so the next loadMore asks for
                            // page 2.
                            page = 1;
                            unsubscribedColumns.clear();
                            List<ColumnInfo> unSubsList = ColumnInfoStorage.getInstance().getUnSubscribedColumnListByGameIdOrder(gameItem.f_gameId);
                            if (unSubsList != null)
                                unsubscribedColumns.addAll(unSubsList);
                        }
                        // Either failure is passed as an error, but updateView shows the error
                        // view only when both lists are empty. For example, if the subscribed
                        // request fails but 5 unsubscribed rows load, the 5 rows are shown.
                        updateView(isNetError[0] || isNetError[1]);

                        if (refresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            // The failure tip appears only when both requests failed; one success
                            // is reported as refreshed.
                            if (isNetError[0] && isNetError[1])
                                showTip("刷新失败，请稍候重试");
                            else
                                showTip("(づ￣ 3￣)づ已刷新！");
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends one request by homePageUserId and parses it inside the callback; only the list swap
     * and view update are posted to the main handler. noMore is set at once, so end-of-list paging
     * never starts in this mode.
     */
    private void fetchHomePageColumns(final boolean refresh) {
        HomePageColumnScene scene = new HomePageColumnScene(homePageUserId);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object req) {
                noMore = true;
                loading = false;
                final List<ColumnInfo> columns = new ArrayList<>();
                final boolean isNetError[] = new boolean[]{false};
                // A success with null data or an empty array gives an empty list, so updateView
                // shows the no-item view instead of the error view.
                if (flag == 0 && errCode == 0) {
                    if (data != null) {
                        JSONArray array = data.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            int gameId = AccountMgr.getInstance().getCurrentGameId();
                            for (int i = 0; i < array.length(); i++) {
                                // Each entry is parsed with the current game id, true as the third
                                // argument (the channel page path passes false) and its index;
                                // null results are skipped.
                                ColumnInfo columnInfo = ColumnInfo.parseColumnInfo(array.optJSONObject(i), gameId, true, i);
                                if (columnInfo != null) {
                                    columns.add(columnInfo);
                                }
                            }
                        }
                    }
                } else {
                    isNetError[0] = true;
                }

                GameInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is replaced even on error, with an empty list then;
                        // unsubscribedColumns stays unused in this mode, so the error view
                        // appears.
                        subscribedColumns.clear();
                        subscribedColumns.addAll(columns);
                        updateView(isNetError[0]);

                        if (refresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    /**
     * 无论哪种加载更多，都只在未订阅的列表尾部加载
     */
    private void loadMore() {
        // Stops when a load is in flight, the server reported no more, or no first page exists
        // yet. wantPage is page + 1 and is stored only on success, so a failed load asks for the
        // same page next time.
        if (loading || noMore || page < 1) return;
        int wantPage = page + 1;
        loading = true;
        footerView.setVisibility(View.VISIBLE);

        // In home-page mode nothing is requested; finishLoadMore just ends paging.
        switch (listType) {
        case 1:
            finishLoadMore(wantPage);
            break;
        default:
            loadMorePage(wantPage);
            break;
        }
    }

    /**
     * 加载未订阅部分
     */
    private void loadMorePage(final int wantPage) {
        // The request is keyed by the last unsubscribed column id, not by page number; wantPage
        // only updates page.
        ColumnPageScene scene = new ColumnPageScene(channel.channelId, getLastUnsubscribedId());
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject data, Object req) {
                // The whole response is handled on the main thread because it changes both lists
                // and the views.
                GameInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (flag == 0 && errCode == 0 && data != null) {
                            JSONObject jsonObject = data.optJSONObject("data");
                            if (jsonObject != null) {
                                noMore = jsonObject.optInt("hasMore") == 0;
                                footerView.setVisibility(View.GONE);
                                page = wantPage;
                                JSONArray array = jsonObject.optJSONArray("list");
                                if (array != null) {
                                    List<ColumnInfo> columns = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        ColumnInfo columnInfo = ColumnInfo.parseColumnInfo(array.optJSONObject(i), gameItem.f_gameId, false, i);
                                        if (columnInfo != null) {
                                            columns.add(columnInfo);
                                        }
                                    }

                                    // shouldAdd becomes true when the id is already in
                                    // subscribedColumns, and only entries left false go into
                                    // need2Add. Example: page ids [7, 8, 9] with 8 subscribed
                                    // gives need2Add [7, 9].
                                    List<ColumnInfo> need2Add = new ArrayList<>();
                                    for (ColumnInfo cinfo : columns) {
                                        boolean shouldAdd = false;
                                        for (ColumnInfo column : subscribedColumns) {
                                            if (column.f_columnId == cinfo.f_columnId) {
                                                shouldAdd = true;
                                                break;
                                            }
                                        }
                                        if (!shouldAdd)
                                            need2Add.add(cinfo);
                                    }

                                    // When every entry of a non-empty page is already subscribed,
                                    // the page's last entry is looked up in subscribedColumns. If
                                    // it sits at index above 0, it is moved to the end of the
                                    // unsubscribed list. Example: page [4, 5] with 5 at index 2
                                    // removes 5 from the subscribed list and appends it. Index 0
                                    // or no match leaves both lists unchanged.
                                    if (columns.size() > 0 && need2Add.size() == 0) {
                                        ColumnInfo cinfo = columns.get(columns.size() - 1);
                                        int ord = -1;
                                        for (int i = 0; i < subscribedColumns.size(); i++) {
                                            if (subscribedColumns.get(i).f_columnId == cinfo.f_columnId) {
                                                ord = i;
                                                break;
                                            }
                                        }
                                        if (ord > 0) {
                                            subscribedColumns.remove(ord);
                                            need2Add.add(cinfo);
                                            unsubscribedColumns.addAll(need2Add);
                                        }
                                    } else {
                                        unsubscribedColumns.addAll(need2Add);
                                    }
                                    // The view is repainted only when the response held a "list"
                                    // array.
                                    updateView(false);
                                }
                            }
                        } else {
                            // Shows the server message on failure; page and the lists are
                            // unchanged.
                            TGTToast.showToast("" + errMsg);
                        }
                    }
                });

            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    /**
     * wantPage is not used. Setting noMore stops any further load-more attempts, and loading is
     * cleared.
     */
    private void finishLoadMore(final int wantPage) {
        noMore = true;
        loading = false;
    }

    // 获取未订阅部分的最后一个ID，作为下次加载更多的游标
    private long getLastUnsubscribedId() {
        // Walks backwards and skips entries flagged as subscribed, for example ones subscribed
        // through a change event. With ids [3, 6, 9] and 9 subscribed, the cursor is 6. With no
        // such entry it returns 0, which asks for the first page again.
        if (unsubscribedColumns != null && unsubscribedColumns.size() > 0) {
            for (int i = unsubscribedColumns.size() - 1; i >= 0; --i) {
                ColumnInfo info = unsubscribedColumns.get(i);
                if (!info.f_isSubscribed)
                    return info.f_columnId;
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * onScroll does nothing; paging is triggered only by scroll-state changes.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // getCount includes the footer. With 10 rows plus the footer the count is 11, so it
            // fires once position 10, the footer, is visible.
            if (view.getLastVisiblePosition() >= view.getCount() - 1) {
                if (noMore || swipeRefreshLayout.isRefreshing() || loading)
                    return;
                // When offline it sets noMore, which blocks paging until a later first-page
                // response sets it from hasMore again.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    showTip("网络不可用，请检查网络");
                    noMore = true;
                } else
                    loadMore();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows carry f_columnId Long.MIN_VALUE, so the check below skips them.
            if (adapter == null) return;

            ColumnInfo info = adapter.getColumnInfo(position);
            if (info.f_columnId > 0 && getActivity() != null) {
                // Time in seconds, compared with the stored f_nextRemind and lastUpdate values.
                long time = System.currentTimeMillis() / 1000;
                // Stores the larger of now and f_nextRemind under "COLUMN_REMIND_" plus the id.
                // For example, now 1000 and f_nextRemind 1200 store 1200. The list is then
                // redrawn.
                GlobalPrefs.getInstance().putLong2("COLUMN_REMIND_" + info.f_columnId, time > info.f_nextRemind ? time : info.f_nextRemind);
                adapter.notifyDataSetChanged();

                Intent intent = new Intent(getActivity(), ColumnInfoDetailActivity.class);
                intent.putExtra("columninfo", info);
                startActivity(intent);

                // Uses the same larger-of rule for the channel's last update under its channel id.
                if (channel != null) {
                    // 把该频道的更新时间设置为当前
                    GlobalPrefs.getInstance().putLong2("CHANNEL_LAST_UPDAT_" + channel.channelId, time > channel.lastUpdate ? time : channel.lastUpdate);
                }
            }
        }
    };

    /**
     * isNetError matters only when both lists are empty. In mode 0 each non-empty list gets a
     * header row before it; for example, 2 subscribed and 3 unsubscribed rows give 7 adapter rows.
     * Mode 1 shows only the subscribed rows, with no header.
     */
    private void updateView(boolean isNetError) {
        if (subscribedColumns.size() > 0 || unsubscribedColumns.size() > 0) {
            emptyShown = false;
            tipsView.hide();
            noItemView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);

            List<ColumnInfo> datas = new ArrayList<>();
            switch (listType) {
            case 0:
                if (subscribedColumns.size() > 0) {
                    // A synthetic header row whose Long.MIN_VALUE id lets the item click filter it
                    // out.
                    ColumnInfo info = new ColumnInfo();
                    info.f_columnId = Long.MIN_VALUE;
                    info.f_name = "已订阅";
                    datas.add(info);
                    datas.addAll(subscribedColumns);
                }
                if (unsubscribedColumns.size() > 0) {
                    ColumnInfo info = new ColumnInfo();
                    info.f_columnId = Long.MIN_VALUE;
                    info.f_name = "推荐";
                    datas.add(info);
                    datas.addAll(unsubscribedColumns);
                }
                break;
            case 1:
                datas.addAll(subscribedColumns);
                break;
            default:
                break;
            }
            adapter.setData(datas);
        } else {
            // emptyShown records the error state so view re-creation and change events can repaint
            // it. Retry clears both lists, reloads the cache and fetches again without the refresh
            // tip.
            if (isNetError) {
                emptyShown = true;
                tipsView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subscribedColumns.clear();
                        unsubscribedColumns.clear();
                        loadInitialData();
                        fetchColumns(false);
                    }
                });
            } else {
                // Empty without an error shows the no-item view in place of the swipe layout.
                emptyShown = false;
                tipsView.hide();
                noItemView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the events so eventProc gets nothing after the view is gone.
        if (eventManager != null)
            eventManager.unbindAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (toast != null)
            toast.cancel();
    }

    @Override
    public void onTabShown() {

    }

    @Override
    public void onRefresh() {
        // When offline the spinner is stopped at once. Otherwise fetchColumns stops it when the
        // result arrives, and only channel mode also shows a tip.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            showTip("网络不可用，请检查网络");
        } else
            fetchColumns(true);
    }

    /**
     * Does nothing once detached. The drop-in runs for 500 ms, and its end starts the drop-out,
     * which waits 1500 ms and runs for 500 ms. The tip is hidden when that ends, about 2.5 s in
     * all.
     */
    private void showTip(String tip) {
        if (getActivity() == null) return;
        refreshTipsView.setVisibility(View.VISIBLE);
        refreshTipsView.setText(tip);
        Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.anim_drop_in_from_top);
        animation.setDuration(500);
        final Animation animation1 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.anim_drop_out_over_top);
        animation1.setDuration(500);
        animation1.setStartOffset(1500);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshTipsView.setVisibility(View.GONE);
            }
        });

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshTipsView.startAnimation(animation1);
            }
        });
        refreshTipsView.startAnimation(animation);
    }

    @Override
    public void eventProc(EventId id, Object data) {
        switch (id) {
        case ON_COLUMNINFO_CHANGE:
            // The update is posted to the main handler because the lists and views must only be
            // touched there.
            if (data != null && data instanceof ColumnInfo) {
                GameInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ColumnInfo info = (ColumnInfo) data;
                        // 只同步订阅状态，不调整列表中的位置
                        for (ColumnInfo column: subscribedColumns) {
                            // Only the flag changes and mManualUpdate is set, in both lists. A
                            // column stays in its list, and the repaint keeps the current error
                            // state.
                            if (info.f_columnId == column.f_columnId && info.f_isSubscribed != column.f_isSubscribed) {
                                column.f_isSubscribed = info.f_isSubscribed;
                                column.mManualUpdate = true;
                            }
                        }
                        for (ColumnInfo column: unsubscribedColumns) {
                            if (info.f_columnId == column.f_columnId && info.f_isSubscribed != column.f_isSubscribed) {
                                column.f_isSubscribed = info.f_isSubscribed;
                                column.mManualUpdate = true;
                            }
                        }
                        updateView(emptyShown);
                    }
                });
            }
            break;
        }
    }
}
