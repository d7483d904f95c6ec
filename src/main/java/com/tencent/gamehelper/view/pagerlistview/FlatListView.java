/*
 * Pages rows from the network into a FlatListAdapter, with swipe-to-refresh. bindAdapter restores
 * the saved scroll position, or requests the first page when pageToken is 0. Reaching the last row
 * requests the next page, and a pull or refresh() resets paging. Responses go through netCallback,
 * which parses on the calling thread and edits the adapter on the UI thread through activity. On
 * idle scroll over Wi-Fi, the adapter is told which rows are visible.
 */
package com.tencent.gamehelper.view.pagerlistview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带下拉刷新的分页列表组件，滚动到底时自动加载下一页
 * 1. 绑定适配器时恢复保存的位置
 * 2. WIFI下停止滚动时通知适配器当前可见范围
 */
public class FlatListView extends ListView {
    protected Activity activity;
    private FlatListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private PauseOnScrollListener pauseScrollListener;
    private ImageLoader imageLoader;

    /**
     * Starts as the no-op callback, so the network code calls it without null checks.
     */
    private RefreshCallback refreshCallback = RefreshCallback.EMPTY;

    /**
     * Set when refresh() must scroll up first; onScroll does the reset once the list reaches the
     * top.
     */
    private boolean refreshPending = false;

    public FlatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this reported type sets the starting Wi-Fi state; otherwise networkType stays null
        // until networkListener fires, and idle range reports stay off.
        if (NetTools.getInstance().getNetType() == 4) {
            networkType = NetTools.NetworkType.WIFI;
        }
        // The listener is held while the view is in a window: onDetachedFromWindow removes it and
        // onAttachedToWindow adds it again.
        NetTools.getInstance().addNetworkListener(networkListener);
        imageLoader = ImageLoader.getInstance();
    }

    public void setActivity(Activity act) {
        this.activity = act;
    }

    public void setRefreshLayout(SwipeRefreshLayout layout) {
        this.refreshLayout = layout;
        // refresh() and every response call setRefreshing on this layout, so it must be set before
        // either.
        refreshLayout.setOnRefreshListener(swipeRefreshListener);
    }

    public void setRefreshCallback(RefreshCallback callback) {
        this.refreshCallback = callback;
    }

    public void bindAdapter(FlatListAdapter adapter) {
        super.setAdapter(adapter);

        // PauseOnScrollListener pauses image loading while the list is dragged or flung and passes
        // each scroll event on to scrollListener.
        this.setOnScrollListener(pauseScrollListener = new PauseOnScrollListener(imageLoader, true, true, scrollListener));

        this.adapter = adapter;
        this.adapter.onAttached();

        adapter.onPrepared();
        adapter.notifyDataSetChanged();

        // A non-zero token with no rows, e.g. pageToken 5 and getCount 0, restarts paging instead
        // of restoring a position in an empty list.
        if(adapter.pageToken != 0 && adapter.getCount() == 0) {
            resetPaging();
        }

        // Token 0 means nothing is loaded, so the first page is fetched; otherwise the rows exist
        // and the saved row and pixel offset are restored.
        if(adapter.pageToken == 0) {
            requestPage();
        } else {
            setSelectionFromTop(adapter.savedPosition, adapter.savedOffset);
        }
    }

    public void requestPage() {
        BaseNetScene scene = adapter.buildScene();
        if(scene != null) {
            scene.setListener(netCallback);
            NetSceneQueue.getInstance().send(scene);
        }
    }

    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // A pull restarts paging at token 0 before the callback hears of it.
            resetPaging();
            refreshCallback.onRefresh();
        }
    };

    public void refresh() {
        // Resets at once only when the first row is flush with the top; otherwise it
        // smooth-scrolls up and leaves refreshPending for onScroll to finish. activity must be
        // set, since the spinner is posted through it.
        int position = this.getFirstVisiblePosition();
        boolean atTop = position == 0 && this.isAtTop();
        if(atTop) {
            resetPaging();
        } else {
            this.smoothScrollToPosition(0);
            refreshPending = true;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Back to the first page: saved position cleared, token 0 so the next response replaces the
     * rows, page size 10, then a request. The old rows stay visible until that response arrives.
     */
    private void resetPaging() {
        adapter.savedPosition = 0;
        adapter.pageToken = 0;
        adapter.savedOffset = 0;
        adapter.pageSize = 10;

        requestPage();
    }

    private NetSceneCallback netCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, final JSONObject data, Object userData) {
            if(errType == 0 && errCode == 0) {
                // If the response has no data object, root stays an empty JSONObject, so the parse
                // methods must cope with missing keys.
                JSONObject root = new JSONObject();
                try {
                    root = data.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    TLog.i("FlatListView", "", e);
                }

                final List items = adapter.parseItems(root);
                // exhausted takes whatever parseHasMore returns; while it is true, onScroll hides
                // the footer instead of requesting pages.
                adapter.exhausted = adapter.parseHasMore(items, root);

                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.hideFooter();

                            // Token 0 marks a first page or refresh: old rows are dropped and the
                            // callback learns whether it came back empty, e.g. 0 items gives
                            // onLoadingChanged(true).
                            if(adapter.pageToken == 0) {
                                adapter.clearItems();

                                boolean empty = items.size() == 0;
                                refreshCallback.onLoadingChanged(empty);
                            }

                            adapter.appendItems(items);
                            adapter.notifyDataSetChanged();
                            // Cleared after the rows are in, so the next scroll to the end can
                            // request again.
                            adapter.loadingMore = false;

                            if(items.size() > 0) {
                                adapter.updateFooter();
                            }
                        }
                    });
                }
            } else {
                // This error pair also empties the list and sets the token back to 0, so the next
                // response counts as a first page.
                if (errType == 1 && errCode == -31009) {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.clearItems();
                                adapter.notifyDataSetChanged();
                                adapter.pageToken = 0;
                            }
                        });
                    }
                }

                // Any failure hides the footer, clears loadingMore so scrolling can retry, and
                // toasts errMsg.
                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.hideFooter();
                            adapter.loadingMore = false;
                            TGTToast.showToast(activity, errMsg, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }

            // Posted after the branches above, so the spinner stops and onRefreshFinished fires
            // after the row changes they post.
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        refreshCallback.onRefreshFinished();
                    }
                });
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new OnScrollListener() {

        // False until the first touch scroll, so onScroll calls made by layout before the user
        // drags never load pages.
        private boolean scrollStarted = false;

        @Override
        public void onScrollStateChanged(AbsListView absListView, final int scrollState) {
            if(scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                scrollStarted = true;
            }

            switch(scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    adapter.setScrolling(true);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    adapter.setScrolling(true);
                    break;
                // Reports the range only with no finger down and on Wi-Fi; e.g. rows 3 to 9 on
                // screen gives onVisibleRangeChanged(3, 9).
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (!touching && networkType == NetTools.NetworkType.WIFI) {
                        final int firstVisible = getFirstVisiblePosition();
                        final int lastVisible = getLastVisiblePosition();
                        adapter.onVisibleRangeChanged(firstVisible, lastVisible);
                    }

                    adapter.setScrolling(false);
                    break;
                default:
                    adapter.setScrolling(false);
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisible, final int visibleCount, int totalCount) {
            if (!scrollStarted) {
                return;
            }

            // count is the last index, so with 20 rows a last visible position of 19 requests the
            // next page.
            int position = getLastVisiblePosition();
            int count = getAdapter().getCount() - 1;
            // prepareRefresh runs on every scroll event while rows exist and more may remain;
            // loadingMore keeps page requests to one at a time.
            if(visibleCount <= totalCount && !adapter.exhausted){
                if(adapter.getCount() > 0) {
                    adapter.prepareRefresh();
                }

                if(position == count && !adapter.loadingMore) {
                    adapter.loadingMore = true;
                    requestPage();
                }
            } else if(adapter.exhausted){
                adapter.hideFooter();
            }

            // Finishes a refresh() that had to scroll up: once the top is reached, the pending
            // reset runs once.
            if(firstVisible == 0) {
                if(isAtTop() && refreshPending) {
                    refreshPending = false;
                    resetPaging();
                }
            }
        }
    };

    private NetTools.NetworkType networkType;

    private NetTools.NetworkListener networkListener = new NetTools.NetworkListener() {
        @Override
        public void onNetworkChanged(NetTools.NetworkType type) {
            networkType = type;
        }
    };

    /**
     * Tracks whether a finger is down, so idle range reports are skipped while the list is held.
     */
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

    private boolean touching = false;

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

    // ListView 是否在顶部
    private boolean isAtTop() {
        // An empty list counts as at the top; otherwise the first child's top edge must be exactly
        // 0.
        if (this.getChildCount() == 0) {
            return true;
        }

        View child = getChildAt(0);
        return child.getTop() == 0;
    }
}
