/*
 * Pull-to-refresh ListView that keeps a floating header in step with scrolling and refresh state.
 * The constructor creates a FloatingHeaderHelper and installs a scroll listener on the inner
 * ListView. Each scroll callback calls the helper's onScrolled, then relays the event to
 * scrollListeners when that list is non-null. Each refresh-state override calls the superclass
 * first and then the matching helper method, and saved state goes through the helper after the
 * superclass.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class FloatingHeaderPullRefreshListView extends PullToRefreshListView implements
        FloatingHeader.FloatingHeaderCallback, FloatingHeaderView {

    /**
     * Assigned only after the superclass constructor returns, so any override reached before then
     * sees null; the refresh callbacks null-check it for that reason.
     */
    private FloatingHeaderHelper headerHelper;
    /**
     * Extra listeners that get every scroll event after the header update; while null, none are
     * called.
     */
    private List<AbsListView.OnScrollListener> scrollListeners;

    public FloatingHeaderPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(attrs);
    }

    private void initHeader(AttributeSet attrs) {
        headerHelper = new FloatingHeaderHelper(this, attrs);

        final ListView listView = getRefreshableView();
        // This fills the ListView's single OnScrollListener slot, so code that sets its own
        // listener on the ListView would replace this one and stop header updates.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                updateHeaderOnScroll();
                if (scrollListeners != null) {
                    for (AbsListView.OnScrollListener listener : scrollListeners) {
                        listener.onScrollStateChanged(view, scrollState);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                updateHeaderOnScroll();
                if (scrollListeners != null) {
                    for (AbsListView.OnScrollListener listener : scrollListeners) {
                        listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            }

            private void updateHeaderOnScroll() {
                if (headerHelper != null) {
                    headerHelper.onScrolled();
                }
            }
        });
    }

    @Override
    public void attachHeader(@NonNull FloatingHeader floatingHeader) {
        floatingHeader.attachView(this);
        // setup is handed the pull-to-refresh header layout along with the floating header, and a
        // null result adds nothing.
        View headerView = headerHelper.setup(floatingHeader, getHeaderLayout());
        if (headerView != null) {
            // As a ListView header view it scrolls with the rows and takes a header position ahead
            // of the adapter's items.
            getRefreshableView().addHeaderView(headerView);
        }
    }

    @Override
    public void setFloatingEnabled(boolean enabled) {
        // No null check here, so this is only valid once construction has finished.
        headerHelper.setEnabled(enabled);
    }

    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();
        if (headerHelper != null) {
            headerHelper.onPulling();
        }
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        super.onRefreshing(doScroll);
        if (headerHelper != null) {
            headerHelper.onRefreshing();
        }
    }

    @Override
    protected void onReleaseToRefresh() {
        super.onReleaseToRefresh();
        if (headerHelper != null) {
            headerHelper.onReleaseToRefresh();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        if (headerHelper != null) {
            headerHelper.onReset();
        }
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        // The helper restores from the same Bundle, after the superclass restore has run.
        headerHelper.restoreState(savedInstanceState);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle state) {
        super.onPtrSaveInstanceState(state);
        headerHelper.saveState(state);
    }
}
