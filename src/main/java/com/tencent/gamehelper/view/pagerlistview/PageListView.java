/*
 * Loads pages into a PageListAdapter as the user scrolls to the last row. Binding sends the first
 * request, and netCallback parses each response and posts the row changes to the UI thread through
 * activity. pageIndex moves forward by one only when a page brings rows. After every response,
 * success or failure, the refresh callback and any outside NetSceneCallback are told on the UI
 * thread.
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

/**
 * 带自动加载功能的列表组件
 */
public class PageListView extends ListView {
    protected Activity activity;
    protected PageListAdapter adapter;
    protected NetSceneCallback callback;

    protected RefreshCallback refreshCallback = RefreshCallback.EMPTY;

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity act) {
        this.activity = act;
    }

    public void setCallback(NetSceneCallback callback) {
        this.callback = callback;
    }

    public void bindAdapter(PageListAdapter adapter) {
        super.setAdapter(adapter);
        this.setOnScrollListener(scrollListener);
        this.adapter = adapter;
        this.adapter.onAttached();
        requestPage();
    }

    /**
     * With flag true only the adapter is set: no scroll listener, no onAttached, no request, and
     * the adapter field is left as it was.
     */
    public void bindAdapterFlag(PageListAdapter adapter, boolean flag) {
        if (flag) {
            super.setAdapter(adapter);
        } else {
            bindAdapter(adapter);
        }
    }

    public void requestPage() {
        BaseNetScene scene = adapter.buildScene();
        if(scene != null) {
            scene.setListener(netCallback);
            NetSceneQueue.getInstance().send(scene);
        }
    }

    /**
     * Besides storing the callback, this restarts at page 0 and sends a request, so it works as a
     * refresh and needs the adapter bound first.
     */
    public void setRefreshCallback(RefreshCallback callback) {
        refreshCallback = callback;
        adapter.pageIndex = 0;
        requestPage();
    }

    private NetSceneCallback netCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, final JSONObject data, Object userData) {
            if(errType == 0 && errCode == 0) {
                // exhausted takes parseHasMore's value; while true, scrolling stops requesting
                // pages and hides the footer.
                final List items = adapter.parseItems(data);
                adapter.exhausted = adapter.parseHasMore(data);

                // onDataLoaded gets the raw response only for page 0, on the callback's thread
                // before the UI update.
                if (adapter.pageIndex == 0) {
                    adapter.onDataLoaded(data, userData);
                }

                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.hideFooter();

                            if(adapter.pageIndex == 0) {
                                adapter.reset();
                            }

                            adapter.appendItems(items);
                            adapter.notifyDataSetChanged();
                            adapter.loadingMore = false;

                            // An empty page leaves pageIndex unchanged; e.g. two pages with rows
                            // leave it at 2.
                            if(items.size() > 0) {
                                adapter.pageIndex++;
                            }
                        }
                    });
                }
            } else {
                // On failure loadingMore is cleared so the next scroll to the end retries; the
                // rows are kept.
                adapter.loadingMore = false;
                TGTToast.showToast(activity, errMsg, Toast.LENGTH_SHORT);
            }
            // Posted after the row update, so listeners see the new rows; the outside callback
            // gets this response's own arguments.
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

        // onScroll is ignored until the user first drags, so layout passes after binding do not
        // load a page.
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
            // A page is requested when the last visible position equals the last index, e.g. 15 of
            // 0 to 15. onNearTop is called on every scroll event while rows exist and more may
            // remain.
            int count = getAdapter().getCount() - 1;
            if(visibleCount <= totalCount && !adapter.exhausted){
                if(adapter.getCount() > 0) {
                    adapter.onNearTop();
                }

                if(position == count && !adapter.loadingMore) {
                    adapter.loadingMore = true;
                    requestPage();
                }
            } else if(adapter.exhausted){
                adapter.hideFooter();
            }

        }
    };
}
