/*
 * Adapts a floating-header pull-to-refresh list to the ItemListView interface used by the list
 * fragments. Adapter and header calls go to the inner ListView, and refresh and load-more toggles
 * are folded into the pull-to-refresh mode.
 */
package com.tencent.wegame.common.floatingheaderfragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.floating_header.FloatingHeaderPullRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.dslist.ItemListView;

public class FloatingHeaderPullToRefreshListView
        extends FloatingHeaderPullRefreshListView implements ItemListView {

    public FloatingHeaderPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public ViewGroup getContentViewGroup() {
        // getRefreshableView() returns the inner refreshable ListView, not this wrapper.
        return (ViewGroup) getRefreshableView();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        // The cast selects the ListAdapter overload; without it, the call would resolve to this
        // same method and recurse.
        setAdapter((ListAdapter) adapter);
    }

    @Override
    public void setRefreshListener(final ItemListView.RefreshListener listener) {
        // Pull-down maps to onRefresh and pull-up to onLoadMore. A null listener turns both pulls
        // into no-ops.
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
        // Builds the new mode from getMode(), so turning refresh on or off leaves the
        // load-more setting unchanged, and the other way round.
        setMode(RefreshModeUtils.withRefresh(getMode(), enable));
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        // This mirrors setRefreshEnabled: it changes only the load-more part of the current mode.
        setMode(RefreshModeUtils.withLoadMore(getMode(), enable));
    }

    @Override
    public void setEmptyView(View v) {
        super.setEmptyView(v);
    }

    @Override
    public void addHeaderView(View v) {
        // Header rows go into the inner ListView, not the pull-to-refresh wrapper.
        getRefreshableView().addHeaderView(v);
    }
}
