/*
 * Abstract base for OnRefreshListener2 in which both the pull-down and pull-up callbacks default
 * to no-ops.
 */
package com.handmark.pulltorefresh.listener;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 空适配器类，仅为方便给不需要所有回调方法的实现类使用
 */
public abstract class PullToRefreshListenerAdapter<V extends View> implements PullToRefreshBase.OnRefreshListener2<V> {

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {

    }
}
