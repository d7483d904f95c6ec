/*
 * Supplies a vertically pulled grid to the adapter-view pull-to-refresh base, which asks
 * createRefreshableView for its inner view; that view is a GridView built from the same attributes
 * as the outer widget.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.tencent.wegame.pulltorefresh.R;

/**
 * A GridView that can be pulled to refresh.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // A fixed id lets the framework save and restore the grid's state, since views without an
        // id are skipped.
        gridView.setId(R.id.gridview);
        return gridView;
    }
}
