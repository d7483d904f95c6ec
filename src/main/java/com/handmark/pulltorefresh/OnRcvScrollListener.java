/*
 * Base RecyclerView scroll listener that calls onLoadMore once scrolling stops near the end of the
 * content. onScrolled records the last visible adapter position. onScrollStateChanged later
 * compares that stored value with the item count, so the two callbacks share lastVisiblePosition
 * and the check depends on an earlier onScrolled. Subclasses supply only onLoadMore.
 */
package com.handmark.pulltorefresh;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.handmark.pulltorefresh.floating_header.HeaderFooterRecyclerView;

public abstract class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    /**
     * Detected from the layout manager on the first onScrolled and never re-detected, since it is
     * only set while null.
     */
    protected LAYOUT_MANAGER_TYPE layoutManagerType;

    private int scrollState = 0;

    /**
     * Stays 0 until the first onScrolled, so a list whose content count is 0 or 1 passes the
     * load-more test on its first idle state.
     */
    protected int lastVisiblePosition;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManagerType == null) {
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                // Any other layout manager fails here on the first scroll, not when it is
                // attached.
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                lastVisiblePosition = ((LinearLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisiblePosition = ((GridLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                // Staggered grids report one last position per span, and the largest is kept;
                // spans ending at 14 and 17 give 17.
                int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager)
                        .findLastVisibleItemPositions(null);
                lastVisiblePosition = findMaxPosition(lastPositions);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        scrollState = newState;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        final int visibleItemCount = layoutManager.getChildCount();
        final int totalItemCount = layoutManager.getItemCount();
        // Starts as the full item count, then drops header and footer counts for a
        // HeaderFooterRecyclerView; 22 items with 1 header and 1 footer give 20.
        int footerViewCount = totalItemCount;
        if (recyclerView instanceof HeaderFooterRecyclerView) {
            footerViewCount = totalItemCount - ((HeaderFooterRecyclerView) recyclerView)
                    .getHeaderCount()
                    - ((HeaderFooterRecyclerView) recyclerView)
                    .getFooterCount();
        }

        // Requires an idle state, at least one child, and a last visible position of at least
        // count minus one; with 20 content items, position 19 or higher triggers loading.
        if (visibleItemCount > 0
                && scrollState == RecyclerView.SCROLL_STATE_IDLE
                && lastVisiblePosition >= footerViewCount - 1) {
            onLoadMore();
        }
    }

    /**
     * Needs a non-empty array, since the maximum is seeded from index 0.
     */
    private int findMaxPosition(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public abstract void onLoadMore();

}
