/*
 * Pages a TwinPageAdapter at both ends: scrolling to the last row appends tail pages, and
 * pullRefresh prepends head pages. Each direction has its own request method and NetSceneCallback,
 * but both share the adapter's loadingMore flag, so a scroll load and a pull are not started while
 * the other is marked in progress. Responses are parsed on the calling thread and applied on the
 * UI thread through activity, then the refresh callback and any outside NetSceneCallback are told
 * the result.
 */
package com.tencent.gamehelper.view.pagerlistview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONObject;

public class TwinPageListView extends ListView {
    protected Activity activity;
    protected TwinPageAdapter adapter;
    protected NetSceneCallback callback;

    protected RefreshCallback refreshCallback = RefreshCallback.EMPTY;

    public TwinPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity act) {
        this.activity = act;
    }

    public void setCallback(NetSceneCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends the first tail request at once; pageIndex 0 makes its response replace any rows.
     */
    public void bindAdapter(TwinPageAdapter adapter) {
        super.setAdapter(adapter);
        this.setOnScrollListener(scrollListener);
        this.adapter = adapter;
        this.adapter.onAttached();
        requestPage();
    }

    public void requestPage() {
        BaseNetScene scene = adapter.buildTailScene();
        if(scene != null) {
            scene.setListener(netCallback);
            NetSceneQueue.getInstance().send(scene);
        }
    }

    /**
     * Does nothing while a load is marked in progress; if the head is exhausted, it finishes the
     * callback at once without a request. Otherwise the callback replaces refreshCallback and
     * stays there for later tail responses too.
     */
    public void pullRefresh(EmptyRefreshCallback emptyRefreshCallback) {
        if (!adapter.loadingMore) {
            if (adapter.exhaustedHead) {
                emptyRefreshCallback.onRefreshFinished();
                return;
            }
            adapter.loadingMore = true;
            this.refreshCallback = emptyRefreshCallback;
            requestHeadPage();
        }
    }

    /**
     * Head responses go to refreshNetCallback, not netCallback.
     */
    private void requestHeadPage() {
        BaseNetScene scene = adapter.buildHeadScene();
        if(scene != null) {
            scene.setListener(refreshNetCallback);
            NetSceneQueue.getInstance().send(scene);
        }
    }

    private NetSceneCallback netCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, final JSONObject data, Object userData) {
            if(errType == 0 && errCode == 0) {
                final List items = adapter.parseItems(data);
                // exhaustedTail takes parseTailHasMore's value; while true, scrolling hides the
                // footer instead of requesting tail pages.
                adapter.exhaustedTail = adapter.parseTailHasMore(data);

                // onDataLoaded sees only the first tail page's raw response.
                if (adapter.pageIndex == 0) {
                    adapter.onDataLoaded(data, userData);
                }

                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.hideFooter();

                            // pageIndex 0 means the initial load, so all rows, head rows included,
                            // are cleared before appending.
                            if(adapter.pageIndex == 0) {
                                adapter.reset();
                            }

                            adapter.appendItems(items);
                            adapter.notifyDataSetChanged();
                            adapter.loadingMore = false;

                            // A tail page with rows raises pageIndex by one; an empty page leaves
                            // it alone.
                            if(items.size() > 0) {
                                adapter.pageIndex++;
                            }
                        }
                    });
                }
            } else {
                // Failure clears loadingMore so either direction can try again; the rows are kept.
                adapter.loadingMore = false;
                TGTToast.showToast(activity, errMsg, Toast.LENGTH_SHORT);
            }
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshCallback.onRefreshFinished();
                        if (callback != null) {
                            callback.onNetEnd(errType, errCode, errMsg, data, userData);
                        }
                    }
                });
            }
        }
    };

    private NetSceneCallback refreshNetCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, final JSONObject data, Object userData) {
            if(errType == 0 && errCode == 0) {
                // exhaustedHead comes from parseHeadHasMore; once true, pullRefresh answers
                // without a request.
                final List items = adapter.parseHeadItems(data);
                adapter.exhaustedHead = adapter.parseHeadHasMore(data);

                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The whole head page goes in at index 0 in its own order, so [a, b]
                            // ahead of [c, d] gives [a, b, c, d] and every old row's position
                            // grows by its size.
                            adapter.prependItems(items);
                            adapter.notifyDataSetChanged();
                            adapter.loadingMore = false;

                            // Drops by one per non-empty head page, e.g. -1 to -2 after the first.
                            if(items.size() > 0) {
                                adapter.headIndex--;
                            }
                        }
                    });
                }
            } else {
                adapter.loadingMore = false;
                TGTToast.showToast(activity, errMsg, Toast.LENGTH_SHORT);
            }
            // Same completion as tail loads: the pullRefresh callback gets onRefreshFinished and
            // the outside callback sees the head response.
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshCallback.onRefreshFinished();
                        if (callback != null) {
                            callback.onNetEnd(errType, errCode, errMsg, data, userData);
                        }
                    }
                });
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new OnScrollListener() {

        // No tail loads until the first touch scroll.
        private boolean scrollStarted = false;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if(scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                scrollStarted = true;
            }
        }
        @Override
        public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
            if (!scrollStarted) {
                return;
            }

            int position = getLastVisiblePosition();
            int count = getAdapter().getCount() - 1;
            // While the tail may have more, onNearHead runs on each scroll event once rows exist,
            // and a visible last row requests the next tail page if no load is in progress.
            if(visibleCount <= totalCount && !adapter.exhaustedTail){
                if(adapter.getCount() > 0) {
                    adapter.onNearHead();
                }

                if(position == count && !adapter.loadingMore) {
                    adapter.loadingMore = true;
                    requestPage();
                }
            } else if(adapter.exhaustedTail){
                adapter.hideFooter();
            }

        }
    };
}
