package com.tencent.dslist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The list view of a BaseItemListFragment: it shows the fragment's adapter, reports pull-to-refresh
 * and load-more through a RefreshListener, and can switch each of them on or off.
 */
public interface ItemListView {

    interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    View asView();

    /** The view group that holds the list's rows. */
    ViewGroup getContentViewGroup();

    void setAdapter(BaseAdapter adapter);

    void setRefreshListener(RefreshListener listener);

    void setRefreshEnabled(boolean enable);

    void setLoadMoreEnabled(boolean enable);

    void setEmptyView(View v);

    void addHeaderView(View v);
}
