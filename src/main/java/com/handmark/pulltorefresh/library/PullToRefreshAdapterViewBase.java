/*
 * Gives PullToRefreshBase its pull-readiness tests for a refreshable view that is an AbsListView,
 * and passes the adapter, click listener and empty view through to it. The empty view is placed in
 * the base's wrapper FrameLayout, over the list. An empty or missing adapter makes both tests
 * true.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh around a list or grid (an AbsListView): it can be pulled from its start when
 * its first item shows in full, and from its end when its last item does.
 */
public abstract class PullToRefreshAdapterViewBase<T extends View> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    private AbsListView list() {
        // T must be an AbsListView for this cast; any other view type fails here with a
        // ClassCastException.
        return (AbsListView) refreshableView;
    }

    public void setAdapter(ListAdapter adapter) {
        list().setAdapter(adapter);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list().setOnItemClickListener(listener);
    }

    /**
     * Shows the given view in place of the list while its adapter is empty.
     */
    public void setEmptyView(View emptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        // A view held by another parent is moved into the wrapper and fills it; being clickable,
        // it takes the taps made where it shows. A null view only clears the list's empty view.
        if (emptyView != null) {
            emptyView.setClickable(true);
            ViewGroup parent = (ViewGroup) emptyView.getParent();
            if (parent != null && parent != wrapper) {
                parent.removeView(emptyView);
            }
            if (emptyView.getParent() == null) {
                wrapper.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        list().setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        AbsListView list = list();
        final Adapter adapter = list.getAdapter();
        // With nothing to show, both ends are in reach at once, so pulling is allowed.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // When the first visible position is 0 or 1, the first child's top is compared with the
        // list's own top; in any other case the start is out of sight.
        if (list.getFirstVisiblePosition() <= 1) {
            final View first = list.getChildAt(0);
            if (first != null) {
                return first.getTop() >= list.getTop();
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        AbsListView list = list();
        final Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // For example, with 20 items a last visible position of 18 or 19 passes; then the child at
        // that position, counted from the first visible one, must end no lower than the list's
        // bottom.
        final int lastItemPosition = adapter.getCount() - 1;
        final int lastVisiblePosition = list.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition - 1) {
            final View last = list.getChildAt(lastVisiblePosition - list.getFirstVisiblePosition());
            if (last != null) {
                return last.getBottom() <= list.getBottom();
            }
        }
        return false;
    }
}
