/*
 * Pull-to-refresh ScrollView with a floating header whose position follows each scroll change. The
 * inner view is an InternalScrollViewSDK9, which reports over-scroll to OverscrollHelper. It calls
 * updateHeaderPosition and the optional OnScrollYChangedListener from onScrollChanged, and also
 * from scrollTo when the offset did not move. attachHeader puts the helper's header view first
 * inside the scroll view's content. Refresh-state and saved-state hooks forward to the helper
 * after the superclass.
 */
package com.handmark.pulltorefresh.floating_header;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class FloatingHeaderPullRefreshScrollView extends PullToRefreshScrollView implements
        FloatingHeader.FloatingHeaderCallback, FloatingHeaderView {

    /**
     * Assigned only after the superclass constructor returns, so any override reached before then
     * sees null; the refresh callbacks null-check it for that reason.
     */
    private FloatingHeaderHelper headerHelper;

    public interface OnScrollYChangedListener {

        void onScrollYChanged(int scrollY);
    }

    /**
     * When non-null, it gets the vertical offset after each scroll change, and after each scrollTo
     * that left the offset unchanged.
     */
    private OnScrollYChangedListener scrollListener;

    public FloatingHeaderPullRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(attrs);
    }

    private void initHeader(AttributeSet attrs) {
        headerHelper = new FloatingHeaderHelper(this, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // Routes inner-view creation through createScrollView(), so the scroll view is always an
        // InternalScrollViewSDK9.
        return createScrollView(context, attrs);
    }

    @Override
    public void attachHeader(@NonNull FloatingHeader floatingHeader) {
        floatingHeader.attachView(this);
        View headerView = headerHelper.setup(floatingHeader, getHeaderLayout());
        // The scroll view must already hold a ViewGroup as its first child; inserting at index 0
        // places the header above the existing content.
        if (headerView != null) {
            ((ViewGroup) ((ScrollView) getRefreshableView()).getChildAt(0)).addView(headerView, 0);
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

    /**
     * An inner-class instance, so the scroll view can reach this outer view's helper and scroll
     * listener.
     */
    @Override
    protected ScrollView createScrollView(Context context, AttributeSet attrs) {
        return new InternalScrollViewSDK9(context, attrs);
    }

    private void updateHeaderPosition() {
        if (headerHelper != null) {
            headerHelper.onScrolled();
        }
    }

    @TargetApi(9)
    public class InternalScrollViewSDK9 extends ScrollView {

        public InternalScrollViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Returning 0 means requests to bring a child rectangle on screen, such as when a child
         * takes focus, never scroll the view.
         */
        @Override
        protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
            return 0;
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                       int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                       boolean isTouchEvent) {

            // The superclass runs first and its result is returned unchanged; OverscrollHelper
            // then gets the deltas, offsets and scrollable range.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            com.handmark.pulltorefresh.library.OverscrollHelper.overScrollBy(FloatingHeaderPullRefreshScrollView.this, deltaX, scrollX, deltaY, scrollY,
                    getOverScrollAmount(), isTouchEvent);

            return returnValue;
        }

        @Override
        public void scrollTo(int x, int y) {
            // scrollTo(0, 300) while already at y=300 leaves both offsets equal, so the header and
            // listener are still notified once.
            int oldX = this.getScrollX();
            int oldY = this.getScrollY();

            super.scrollTo(x, y);

            // position unchanged: onScrollChanged won't fire, so notify here
            if (oldX == this.getScrollX() && oldY == this.getScrollY()) {
                updateHeaderPosition();
                if (scrollListener != null) {
                    scrollListener.onScrollYChanged(this.getScrollY());
                }
            }
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);

            updateHeaderPosition();
            if (scrollListener != null) {
                scrollListener.onScrollYChanged(t);
            }
        }

        /**
         * The content height minus the padded inner height, floored at 0. Content 1500 high in a
         * 1000 view with 20 and 30 padding gives 1500 - 950 = 550; with no child the result is 0.
         */
        private int getOverScrollAmount() {
            int amount = 0;
            if (getChildCount() > 0) {
                amount = Math.max(0, getChildAt(0).getHeight()
                        - (getHeight() - getPaddingBottom() - getPaddingTop()));
            }

            return amount;
        }

        // no touch interception while disabled
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (isEnabled()) {
                return super.onInterceptTouchEvent(ev);
            }
            return false;
        }
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        headerHelper.restoreState(savedInstanceState);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle state) {
        super.onPtrSaveInstanceState(state);
        headerHelper.saveState(state);
    }
}
