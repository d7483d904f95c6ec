/*
 * A ListView that pages feed data from the network into a BaseFeedAdapter and drives
 * pull-to-refresh, a title bar that fades on scroll, and visible-position updates. Requests come
 * from adapter.createNetScene and go out through SceneCenter. netCallback parses each reply and
 * applies it to the adapter on the UI thread. The adapter's lastRequestTime, pageIndex, pageCount,
 * isLoading and hasMore fields are read and written directly from here. setActivity must precede
 * setFeedAdapter, and setRefreshLayout must precede any refresh. A network listener records
 * whether the connection is Wi-Fi, which gates position updates when scrolling stops.
 */
package com.tencent.gamehelper.ui.moment.feed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.HeaderAlphaScrollListener;
import com.tencent.gamehelper.ui.moment.listener.FeedPageCallback;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerlistview.RefreshCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedPageListView extends ListView implements FeedPageCallback {

    protected Activity activity;
    private BaseFeedAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private PauseOnScrollListener pauseScrollListener;
    /**
     * Starts as RefreshCallback.EMPTY so callbacks have a target before setPageState is called.
     */
    private RefreshCallback pageState = RefreshCallback.EMPTY;
    private View titleBar;
    /**
     * Set when a refresh is requested while the list is scrolled down; onScroll performs the
     * reload once the list reaches the top.
     */
    private boolean pendingRefresh = false;

    /**
     * True between ACTION_DOWN and ACTION_UP. While it is true, a scroll that goes idle does not
     * report visible positions.
     */
    private boolean touching = false;

    public FeedPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Code 4 is the one mapped to Wi-Fi. Any other code leaves networkType null until the
        // listener reports a change.
        if (NetTools.getInstance().getNetType() == 4) {
            networkType = NetTools.NetworkType.WIFI;
        }
        NetTools.getInstance().addNetworkListener(networkListener);

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads activity, so setActivity must come first. The pause listener wraps scrollListener, so
     * every scroll event both pauses image loading and drives paging; when moment_title_bar
     * exists, that bar fades too. A fresh adapter (lastRequestTime 0) loads its first page. A
     * reused adapter with items is scrolled back to position pageIndex, with pageCount used as the
     * pixel offset from the top.
     */
    public void setFeedAdapter(BaseFeedAdapter feedAdapter) {
        super.setAdapter(feedAdapter);
        MyImageLoader imageLoader = MyImageLoader.getLoader(activity, MyImageLoader.Type.FREQUENT);
        titleBar = activity.findViewById(R.id.moment_title_bar);
        if (titleBar != null) {
            pauseScrollListener = new HeaderAlphaScrollListener(imageLoader, true, true, scrollListener, titleBar);
        } else {
            pauseScrollListener = new PauseOnScrollListener(imageLoader, true, true, scrollListener);
        }
        setOnScrollListener(pauseScrollListener);
        this.adapter = feedAdapter;
        this.adapter.onLoadMore();
        this.adapter.onResume();
        this.adapter.notifyDataSetChanged();
        // reload when a previously loaded list has no items
        if (adapter.lastRequestTime != 0 && adapter.getCount() == 0) {
            reloadFirstPage();
        }
        // get next page
        if (feedAdapter.lastRequestTime == 0){
            loadPage();
        } else {
            setSelectionFromTop(feedAdapter.pageIndex, feedAdapter.pageCount);
        }
    }

    /**
     * Must be called before scrollToTopAndRefresh, which uses refreshLayout without a null check.
     */
    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setOnRefreshListener(refreshListener);
    }

    public void setPageState(RefreshCallback pageState) {
        this.pageState = pageState;
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            reloadFirstPage();
            pageState.onRefresh();
        }
    };

    /**
     * Get next page
     */
    public void loadPage() {
        BaseNetScene netScene = adapter.createNetScene();
        if (netScene != null) {
            netScene.setListener(netCallback);
            SceneCenter.getInstance().send(netScene);
        }
    }

    /**
     * At the very top this reloads at once. Otherwise it scrolls up and leaves pendingRefresh for
     * onScroll. The spinner is shown in both cases, posted to the UI thread.
     */
    public void scrollToTopAndRefresh() {
        if (getFirstVisiblePosition() == 0 && isAtTop()) {
            reloadFirstPage();
        } else {
            smoothScrollToPosition(0);
            pendingRefresh = true;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Zeroing lastRequestTime makes netCallback treat the next reply as a first page and clear the
     * old items before adding the new ones.
     */
    private void reloadFirstPage() {
        adapter.pageIndex = 0;
        adapter.lastRequestTime = 0;
        adapter.pageCount = 0;
        adapter.feedType = MomentConfig.getPageNum();
        loadPage();
    }

    /**
     * Does nothing until setFeedAdapter has run.
     */
    public void bindAdapter() {
        if (adapter != null) {
            adapter.setupListView(this);
            adapter.reportExposedFeeds();
        }
    }

    /**
     * An alpha of 0 means using the value the header listener last computed, so a zero cannot be
     * applied directly while that listener is installed. Both the title bar background and the
     * nav_split background must be non-null.
     */
    public void setTitleAlpha(int alpha) {
        // use saved alpha
        if (alpha == 0 && pauseScrollListener != null && pauseScrollListener instanceof HeaderAlphaScrollListener) {
            HeaderAlphaScrollListener scrollListener = ((HeaderAlphaScrollListener)pauseScrollListener);
            alpha = scrollListener.getAlpha();
        }
        if (titleBar != null) {
            titleBar.getBackground().setAlpha(alpha);
            View navSplit = titleBar.findViewById(R.id.nav_split);
            if (navSplit != null) {
                navSplit.getBackground().setAlpha(alpha);
            }
        }
    }

    /**
     * Parsing runs on whichever thread delivers the callback. Every change to the adapter's list
     * and to views is posted with runOnUiThread.
     */
    private NetSceneCallback netCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int flag, int errCode, final String errMsg, JSONObject data, Object scene) {
            if (flag == 0 && errCode == 0) {
                JSONObject object = new JSONObject();
                try {
                    // If getJSONObject throws, the empty object created above is what gets parsed.
                    object = data.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    TLog.i("FeedPageListView", "", e);
                }
                final List items = adapter.parseItems(object);
                // The scroll listener reads isLoading to decide whether it may request another
                // page.
                adapter.isLoading = adapter.parseItemsInto(items, object);
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.onLoadFinish();
                            // lastRequestTime 0 marks a first-page reply: old items are cleared,
                            // and pageState learns whether the new list is empty.
                            if (adapter.lastRequestTime == 0) {
                                adapter.clearItems();
                                boolean isEmpty = items.size() == 0;
                                pageState.onLoadingChanged(isEmpty);
                            }
                            adapter.addItems(items);
                            adapter.notifyDataSetChanged();
                            // Clearing hasMore lets the next scroll to the last row send a request
                            // again; onScroll sets it true before each request.
                            adapter.hasMore = false;
                            if (items.size() >= 0)
                                adapter.onRefresh();
                        }
                    });

                }
            } else {
                // This flag and code pair also empties the list and resets lastRequestTime, so the
                // next reply is handled as a first page.
                if (flag == 1 && errCode == -31009) {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.clearItems();
                                adapter.notifyDataSetChanged();
                                adapter.lastRequestTime = 0;
                            }
                        });
                    }
                }
                // Every failure ends the loading state, clears hasMore so paging can retry, and
                // shows the server's message as a toast.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.onLoadFinish();
                            adapter.hasMore = false;
                            TGTToast.showToast(activity, errMsg, Toast.LENGTH_SHORT);
                        }
                    });
                }
                // Loading state is reported on the UI thread, as on the success path.
                if (pageState != null) {
                    BackgroundExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            pageState.onLoadingChanged(true);
                        }
                    });
                }
            }

            // Runs for success and failure alike, stopping the spinner and notifying pageState.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        pageState.onRefreshFinished();
                    }
                });
            }
        }
    };

    /**
     * Imp for the feed loader
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Once the first touch scroll sets it, it is never cleared, so later scroll events can
        // always trigger paging.
        private boolean usrScroller = false;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Loading waits until the user has scrolled
            // once.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) usrScroller = true;
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    // A null networkType counts as not Wi-Fi, so positions are only reported on a
                    // known Wi-Fi connection with no finger down.
                    if (!touching && networkType == NetTools.NetworkType.WIFI) {
                        int firstVisiblePosition = getFirstVisiblePosition();
                        int lastVisiblePosition = getLastVisiblePosition();
                        adapter.onPositionChanged(firstVisiblePosition, lastVisiblePosition);
                    }
                    adapter.setListScroll(false);
                    break;

                case SCROLL_STATE_TOUCH_SCROLL:
                    adapter.setListScroll(true);
                    break;
                case SCROLL_STATE_FLING:
                    adapter.setListScroll(true);
                    break;

                default:
                    adapter.setListScroll(false);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (usrScroller) {
                int lastVisibleItem = getLastVisiblePosition();
                int lastViewItem = getAdapter().getCount() - 1;

                // check if we reached the end or got an empty list
                if (visibleItemCount <= totalItemCount && !adapter.isLoading) {
                    if (adapter.getCount() > 0) {
                        adapter.onLoadStart();
                    }
                    // load the next page
                    if (lastVisibleItem == lastViewItem && !adapter.hasMore) {
                        adapter.hasMore = true;
                        loadPage();
                    }
                } else if (adapter.isLoading) {
                    adapter.onLoadFinish();
                }

                // Completes a deferred scrollToTopAndRefresh once the first row sits flush with
                // the top.
                if (firstVisibleItem == 0 && isAtTop() && pendingRefresh) {
                    pendingRefresh = false;
                    reloadFirstPage();
                }
            }
        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;

            case MotionEvent.ACTION_UP:
                touching = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * An empty list counts as being at the top.
     */
    private boolean isAtTop() {
        return getChildCount() == 0 || getChildAt(0).getTop() == 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NetTools.getInstance().addNetworkListener(networkListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The NetTools singleton would otherwise keep this view, and its activity, for the
        // process's life.
        NetTools.getInstance().removeListener(networkListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void requestRefresh() {
        scrollToTopAndRefresh();
    }

    private NetTools.NetworkType networkType;

    /**
     * Only stores the new type; the next idle scroll state reads it.
     */
    private NetTools.NetworkListener networkListener = new NetTools.NetworkListener() {
        @Override
        public void onNetworkChanged(NetTools.NetworkType networkType) {
            FeedPageListView.this.networkType = networkType;
        }
    };
}
