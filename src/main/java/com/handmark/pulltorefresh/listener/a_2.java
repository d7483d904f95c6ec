package com.handmark.pulltorefresh.listener;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The two-way refresh listener under its short name: a() runs on pull-down, b() on pull-up.
 */
public interface a_2<V extends View> extends PullToRefreshBase.OnRefreshListener2<V> {

    void a(PullToRefreshBase<V> refreshView);

    void b(PullToRefreshBase<V> refreshView);

    @Override
    default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
        a(refreshView);
    }

    @Override
    default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
        b(refreshView);
    }
}
