/*
 * Pull-to-refresh wrapper around a GridViewWithHeaderAndFooter that can host a floating header.
 * The constructor creates a FloatingHeaderHelper from the XML attributes. attachHeader then gives
 * the header this view, adds the helper's header view as a grid header, and installs a scroll
 * listener that feeds every scroll event into the helper's offset calculation. Each pull-state
 * override lets the base class run first and then forwards the state to the helper.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.wegame.pulltorefresh.R;

public class PullToRefreshHeaderFooterGridView extends PullToRefreshAdapterViewBase implements FloatingHeader.FloatingHeaderCallback, FloatingHeaderView {
    /**
     * floating header helper
     */

    private FloatingHeaderHelper headerHelper;

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createGridView(context, attrs);
    }

    public PullToRefreshHeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // headerHelper is assigned only after super returns. The null checks in the state
        // callbacks cover any calls made before that point.
        initHelper(attrs);
    }

    private void initHelper(AttributeSet attrs) {
        headerHelper = new FloatingHeaderHelper(this, attrs);
    }

    @Override
    public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    /**
     * final, so subclasses cannot swap the grid type that attachHeader casts to.
     */
    protected final GridViewWithHeaderAndFooter createGridView(Context context, AttributeSet attrs) {
        GridViewWithHeaderAndFooter gridView = new GridViewWithHeaderAndFooter(context, attrs);
        // The internal listener calls loadMoreIfAtEnd() on every scroll, separate from the public
        // scroll listener slot that attachHeader fills later.
        gridView.setInternalScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                loadMoreIfAtEnd();
            }
        });
        // The public slot stays empty until attachHeader fills it. Any listener set here would be
        // replaced there.
        gridView.setOnScrollListener(null);
        // A fixed id lets the framework save and restore the grid's view state.
        gridView.setId(R.id.gridview);
        return gridView;
    }

    @Override
    public void attachHeader(@NonNull final FloatingHeader header) {
        // The header receives this view before setup reads its height.
        header.attachView(this);

        View view = headerHelper.setup(header, getHeaderLayout());
        if (null != view) {
            ((GridViewWithHeaderAndFooter) getRefreshableView()).addHeaderView(view);
        }

        ((GridViewWithHeaderAndFooter) getRefreshableView()).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                updateHeaderOffset();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateHeaderOffset();
            }

            private void updateHeaderOffset() {
                if (headerHelper != null) {
                    headerHelper.onScrolled();
                }
            }
        });
    }

    @Override
    public void setFloatingEnabled(boolean enabled) {
        // No null check: the constructor always creates headerHelper.
        headerHelper.setEnabled(enabled);
    }

    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();
        if (headerHelper != null) {
            // Shows the header and moves the spinner drawable on the first pull from the start.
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
            // Hides the header, stops its animation and restores the pull label.
            headerHelper.onReset();
        }
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        // Base class state is restored first, then the helper's.
        headerHelper.restoreState(savedInstanceState);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveState) {
        super.onPtrSaveInstanceState(saveState);
        headerHelper.saveState(saveState);
    }
}
