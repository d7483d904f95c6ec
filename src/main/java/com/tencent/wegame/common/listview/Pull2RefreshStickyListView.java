/*
 * Pull-to-refresh container around a StickyListHeadersListView for vertical pulls.
 * createRefreshableView builds the list through the overridable createListView, which also
 * installs the scroll listener. PullToRefreshBase consults isReadyForPullEnd and
 * isReadyForPullStart, which measure the wrapped inner list's first and last children. A separate
 * start check handles an empty list that shows only header views. setAdapter and getListView give
 * callers direct access to the sticky-header adapter and the inner list.
 */
package com.tencent.wegame.common.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class Pull2RefreshStickyListView extends PullToRefreshBase<StickyListHeadersListView> {

    public Pull2RefreshStickyListView(Context context) {
        super(context);
    }


    public Pull2RefreshStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Pull2RefreshStickyListView(Context context, Mode mode) {
        super(context, mode);
    }

    public Pull2RefreshStickyListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }

    /**
     * Every scroll event calls loadMoreIfAtEnd() whenever canLoadMoreOnScroll() is true.
     */
    protected StickyListHeadersListView createListView(Context context, AttributeSet attrs) {
        StickyListHeadersListView sl = new StickyListHeadersListView(context,attrs);
        // This is the list's only scroll listener; a later setOnScrollListener call on it would
        // replace this one and stop the load-more check.
        sl.setOnScrollListener(new AbsListView.OnScrollListener() { @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(canLoadMoreOnScroll())loadMoreIfAtEnd();
            }

        });
        return sl;
    }


    @Override
    protected boolean isReadyForPullEnd() {
        // With no children the index is -1, and getChildAt returns null, so atBN is false.
        int lastItemChildCount = getRefreshableView().getWrappedList().getChildCount() - 1;
        View lastItemView = getRefreshableView().getWrappedList().getChildAt(lastItemChildCount);

        // The end is reached when the first visible position plus the child count covers the
        // adapter count. For example, first visible 3 with 6 children and 9 items gives 9 >= 9.
        boolean atBN = (getRefreshableView().getWrappedList().getFirstVisiblePosition() + getRefreshableView().getWrappedList().getChildCount()) >= (getRefreshableView().getWrappedList().getAdapter().getCount())
                && lastItemView != null;

        if (atBN) {
            // The last child must also end within the inner list's height before an end pull is
            // allowed.
            return lastItemView.getBottom() <= getRefreshableView().getWrappedList().getHeight();
        }
        return atBN;
    }


    @Override
    protected boolean isReadyForPullStart()
    {
        boolean result = false;

        final Adapter adapter = getRefreshableView().getAdapter();
        // Handles an empty list that still shows header views. The first child must sit at top 0,
        // or the method returns false at once.
        if ((null == adapter || adapter.isEmpty()) && getRefreshableView().getHeaderViewsCount() > 0 && getRefreshableView().getChildCount() > 0) {
            final View firstVisibleChild = getRefreshableView().getChildAt(0);
            if (firstVisibleChild.getTop() != 0) {
                return result;
            }
            // If that first child is a ViewGroup with children, its own first child must also be
            // at top 0. Otherwise control falls through to isFirstItemAtTop(), which returns true
            // for the empty adapter.
            if (firstVisibleChild instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup) firstVisibleChild;
                if (viewGroup.getChildCount() > 0) {
                    return viewGroup.getChildAt(0).getTop() == 0;
                }
            }
        }

        result = isFirstItemAtTop();
        return result;
    }


    private boolean isFirstItemAtTop() {
        final Adapter adapter = getRefreshableView().getAdapter();
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            // Positions 0 and 1 both qualify. The first child of the wrapped list then must not
            // sit above the wrapped list's top; a deeper position or a missing child returns
            // false.
            if (getRefreshableView().getFirstVisiblePosition() <= 1) {
                final View firstVisibleChild = getRefreshableView().getWrappedList().getChildAt(0);
                if (firstVisibleChild != null) {
                    return firstVisibleChild.getTop() >= getRefreshableView().getWrappedList().getTop();
                }
            }
        }

        return false;
    }

    public void setAdapter(ListAdapter adapter) {
        // The cast requires the adapter to implement StickyListHeadersAdapter; any other
        // ListAdapter throws ClassCastException.
        getRefreshableView().setAdapter((StickyListHeadersAdapter)adapter);
    }

    /**
     * Returns the same inner list that isReadyForPullEnd and isFirstItemAtTop measure.
     */
    public AbsListView getListView() {
        return getRefreshableView().getWrappedList();
    }
}
