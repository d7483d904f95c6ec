/*
 * Paged list view with pull-to-refresh. bindRefreshLayout puts an internal listener on a
 * SwipeRefreshLayout. On a pull, that listener shows the spinner, notifies the RefreshListener,
 * asks a BaseNewMsgAdapter to reload and sets a finish callback on the page list. When the page
 * list reports the refresh finished, the spinner stops and both onRefreshEnd and the adapter's
 * onLoadFinished run.
 */
package com.tencent.gamehelper.ui.common;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.tencent.gamehelper.view.pagerlistview.EmptyRefreshCallback;
import com.tencent.gamehelper.view.pagerlistview.PageListView;

public class BaseNewMsgListView extends PageListView {

    private SwipeRefreshLayout refreshLayout;
    private RefreshListener refreshListener;

    public BaseNewMsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before any pull can happen, because both internal callbacks use refreshLayout
     * without a null check; the listener may be null.
     */
    public void bindRefreshLayout(SwipeRefreshLayout layout, RefreshListener listener) {
        refreshLayout = layout;
        refreshLayout.setOnRefreshListener(onRefreshListener);
        refreshListener = listener;
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshLayout.setRefreshing(true);
            if (refreshListener != null) {
                refreshListener.onRefreshStart();
            }
            ListAdapter adapter = getAdapter();
            // Adapters that are not a BaseNewMsgAdapter still get the spinner and listener calls,
            // but no reload.
            if (adapter instanceof BaseNewMsgAdapter) {
                ((BaseNewMsgAdapter) adapter).reloadData();
            }
            // The finish callback is set after the reload request, and it is what later stops the
            // spinner.
            setRefreshCallback(pageListener);
        }
    };

    private EmptyRefreshCallback pageListener = new EmptyRefreshCallback() {
        @Override
        public void onRefreshFinished() {
            refreshLayout.setRefreshing(false);
            if (refreshListener != null) {
                refreshListener.onRefreshEnd();
            }
            ListAdapter adapter = getAdapter();
            if (adapter instanceof BaseNewMsgAdapter) {
                ((BaseNewMsgAdapter) adapter).onLoadFinished();
            }
        }
    };
}
