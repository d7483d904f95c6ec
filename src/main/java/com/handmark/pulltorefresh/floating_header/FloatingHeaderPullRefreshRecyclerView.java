/*
 * Pull-to-refresh wrapper around a HeaderFooterRecyclerView that tracks a floating header and
 * decides when a pull may start. createRefreshableView builds the inner view through
 * createRecyclerView, and that view's header-scroll callback calls loadMoreIfAtEnd. Both readiness
 * checks cast the layout manager to StaggeredGridLayoutManager and read completely visible
 * positions into a shared array, so the inner view must use that layout manager or the cast
 * throws. attachHeader adds the header view and a scroll listener that feeds the helper's
 * onScrolled. Refresh-state and saved-state hooks forward to the helper after the superclass.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class FloatingHeaderPullRefreshRecyclerView extends PullToRefreshBase implements
        FloatingHeader.FloatingHeaderCallback, FloatingHeaderView {

    /**
     * Assigned only after the superclass constructor returns, so any override reached before then
     * sees null; the refresh callbacks null-check it for that reason.
     */
    private FloatingHeaderHelper headerHelper;

    public FloatingHeaderPullRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initHeader(attrs);
    }

    private void initHeader(AttributeSet attrs) {
        headerHelper = new FloatingHeaderHelper(this, attrs);
    }

    /**
     * Pulls are always judged on the vertical axis.
     */
    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /**
     * Reused per-span buffer shared by both readiness checks, reallocated only when the span count
     * changes.
     */
    private int[] staggeredPositions;

    @Override
    protected boolean isReadyForPullEnd() {
        // Only modes that allow pulling from the end are checked; every other mode returns false.
        if ((getMode() == Mode.BOTH || getMode() == Mode.PULL_FROM_END)) {
            HeaderFooterRecyclerView recyclerView = (HeaderFooterRecyclerView) getRefreshableView();

            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter == null) {
                return false;
            }

            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int spanCount = staggeredGridLayoutManager.getSpanCount();
            if (staggeredPositions == null || staggeredPositions.length != spanCount) {
                staggeredPositions = new int[spanCount];
            }
            // A span count of 0 leaves an empty buffer, so readiness is refused before any
            // positions are queried.
            if (spanCount == 0) {
                return false;
            } else {
                staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(staggeredPositions);
                // The count leaves out headers and footers. An adapter of 12 with 1 header and 1
                // footer gives 10, and the pull is ready when any span's last fully visible
                // position equals 10.
                int itemCount = adapter.getItemCount() - recyclerView.getHeaderCount() - recyclerView.getFooterCount();
                for (int position : staggeredPositions) {
                    if (position == itemCount) {
                        return true;
                    }
                }

                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        if (getMode() == Mode.BOTH || getMode() == Mode.PULL_FROM_START) {
            HeaderFooterRecyclerView recyclerView = (HeaderFooterRecyclerView) getRefreshableView();

            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int spanCount = staggeredGridLayoutManager.getSpanCount();
            if (staggeredPositions == null || staggeredPositions.length != spanCount) {
                staggeredPositions = new int[spanCount];
            }
            if (spanCount == 0) {
                return false;
            } else {
                staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(staggeredPositions);
                // Without attached children there is no first row whose top can be measured.
                if (recyclerView.getChildCount() == 0) {
                    return false;
                }
                boolean contains = false;
                // Ready when some span's first fully visible position is 0 or 1 and the first
                // child's top is exactly 0. Positions {1, 2} with a top of 0 qualify; the same
                // positions with a top of -5 do not.
                for (int position : staggeredPositions) {
                    if (position <= 1) {
                        contains = true;
                        break;
                    }
                }
                return contains && recyclerView.getChildAt(0).getTop() == 0;
            }
        } else {
            return false;
        }
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    /**
     * Protected so subclasses can supply a different HeaderFooterRecyclerView subtype.
     */
    protected HeaderFooterRecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        // Scrolling the header inside the list forwards to this view's loadMoreIfAtEnd().
        return new HeaderFooterRecyclerView(context, attrs) {
            @Override
            public void onHeaderScroll() {
                FloatingHeaderPullRefreshRecyclerView.this.loadMoreIfAtEnd();
            }
        };
    }

    @Override
    public void attachHeader(@NonNull FloatingHeader floatingHeader) {
        floatingHeader.attachView(this);
        // Each call adds the header view and registers one more scroll listener, which forwards
        // both state changes and scroll offsets to the helper's onScrolled.
        View headerView = headerHelper.setup(floatingHeader, getHeaderLayout());
        ((HeaderFooterRecyclerView) getRefreshableView()).addHeaderView(headerView);
        ((HeaderFooterRecyclerView) getRefreshableView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                updateHeaderOnScroll();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateHeaderOnScroll();
            }

            private void updateHeaderOnScroll() {
                if (headerHelper != null) {
                    headerHelper.onScrolled();
                }
            }
        });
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
