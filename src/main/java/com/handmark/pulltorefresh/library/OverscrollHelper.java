package com.handmark.pulltorefresh.library;

import android.view.View;

/**
 * Lets a fling that runs past the start or end of the refreshable view pull the loading layout
 * into sight for as long as it over-scrolls, then puts it back.
 */
public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    /**
     * Call from the refreshable view's overScrollBy with its deltas, scroll positions and how far
     * its content can scroll.
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, boolean isTouchEvent) {
        final int deltaValue, scrollValue;
        if (view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.HORIZONTAL) {
            deltaValue = deltaX;
            scrollValue = scrollX;
        } else {
            deltaValue = deltaY;
            scrollValue = scrollY;
        }
        PullToRefreshBase.Mode mode = view.getMode();
        if (!mode.permitsPullToRefresh() || isTouchEvent || view.isRefreshing()
                || view.getRefreshableView().getOverScrollMode() == View.OVER_SCROLL_NEVER) {
            return;
        }
        final int newScrollValue = deltaValue + scrollValue;
        if (newScrollValue < 0) {
            if (mode.showHeaderLoadingLayout()) {
                if (view.getState() == PullToRefreshBase.State.RESET) {
                    view.setState(PullToRefreshBase.State.OVERSCROLLING, false);
                }
                view.setHeaderScroll(newScrollValue);
            }
        } else if (newScrollValue > scrollRange) {
            if (mode.showFooterLoadingLayout()) {
                if (view.getState() == PullToRefreshBase.State.RESET) {
                    view.setState(PullToRefreshBase.State.OVERSCROLLING, false);
                }
                view.setHeaderScroll(newScrollValue - scrollRange);
            }
        } else if (view.getState() == PullToRefreshBase.State.OVERSCROLLING) {
            view.setState(PullToRefreshBase.State.RESET, false);
        }
    }
}
