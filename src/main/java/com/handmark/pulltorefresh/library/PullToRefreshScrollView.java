/*
 * Wraps a vertical ScrollView in the pull-to-refresh base. The base gets the inner view from
 * createRefreshableView, and the two isReady checks tell it when the content is scrolled to its
 * top or bottom edge, so a further drag becomes a pull.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that can be pulled to refresh; its scroll view is made by
 * {@link #createScrollView(Context, AttributeSet)}.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<View> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createScrollView(context, attrs);
    }

    /**
     * Subclasses may override this to supply their own ScrollView. isReadyForPullEnd casts the
     * refreshable view back to ScrollView, so the result must stay one.
     */
    protected ScrollView createScrollView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        scrollView.setId(android.R.id.content);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the start is only possible once the content is scrolled fully to the top.
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = ((ScrollView) refreshableView).getChildAt(0);
        // Ready when scrolled to the last pixel: a child 1500 high in a view 600 high is ready
        // once scrollY is 900 or more. With no child, or a child shorter than the view (negative
        // difference), it is ready at once.
        return child == null || refreshableView.getScrollY() >= child.getHeight() - refreshableView.getHeight();
    }
}
