/*
 * Pull-to-refresh container that wraps a SlideAndDragListView and tells PullToRefreshBase when the
 * list sits at its top or bottom, so that a vertical pull may begin. createRefreshableView
 * delegates to createListView, which a subclass can override to supply its own list. Both
 * readiness checks read positions and child bounds through the wrapped view's accessors a(), b(),
 * c() and d().
 */
package com.tencent.wegame.common.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yydcdut.sdlv.SlideAndDragListView;

/**
 * 支持下拉刷新的 SlideAndDragListView 列表
 */
public class Pull2RefreshSlideAndDragListView extends PullToRefreshBase<SlideAndDragListView> {


    public Pull2RefreshSlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected SlideAndDragListView createListView(Context context, AttributeSet attrs) {
        return new SlideAndDragListView(context, attrs);
    }

    @Override
    protected SlideAndDragListView createRefreshableView(Context context, AttributeSet attrs) {
        return createListView(context,attrs);
    }



    @Override
    protected boolean isReadyForPullEnd() {
        // With no children the index is -1, getChildAt returns null, and the check below fails.
        int lastItemChildCount = getRefreshableView().d().getChildCount() - 1;
        View lastItemView = getRefreshableView().d().getChildAt(lastItemChildCount);

        // The list counts as at the end when the first visible position plus the child count
        // covers the adapter count. For example, first visible 7 with 5 children and 12 items
        // gives 12 >= 12.
        boolean atBN = (getRefreshableView().d().getFirstVisiblePosition() + getRefreshableView().d().getChildCount()) >= (getRefreshableView().d().getAdapter().getCount())
                && lastItemView != null;

        if (atBN) {
            // At the end, a pull is allowed only if the last child's bottom lies within d()'s
            // height, meaning it is fully shown.
            return lastItemView.getBottom() <= getRefreshableView().d().getHeight();
        }
        return atBN;
    }

    @Override
    protected boolean isReadyForPullStart() {
        final Adapter adapter = getRefreshableView().b();
        // If the adapter has items, a() is 0 or less, or there are no children, the answer comes
        // from isFirstItemAtTop(). Otherwise at least one child exists, and the first child's top
        // must be exactly 0.
        if ((null != adapter && !adapter.isEmpty()) || getRefreshableView().a() <= 0 || getRefreshableView().getChildCount() <= 0) {
            return isFirstItemAtTop();
        }

        return getRefreshableView().getChildAt(0).getTop() == 0;
    }




    private boolean isFirstItemAtTop() {
        final Adapter adapter = getRefreshableView().b();
        // A missing or empty adapter counts as being at the top.
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {

            // The first child of d() is compared with d()'s top only while c() is 0 or 1; any
            // other case returns false.
            if (getRefreshableView().c() <= 1) {
                final View firstVisibleChild = getRefreshableView().d().getChildAt(0);
                if (firstVisibleChild != null) {
                    return firstVisibleChild.getTop() >= getRefreshableView().d().getTop();
                }
            }
        }

        return false;
    }
}
