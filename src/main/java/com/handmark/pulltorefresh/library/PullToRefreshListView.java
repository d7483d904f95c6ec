/*
 * Supplies a vertically pulled list to the adapter-view pull-to-refresh base, which asks
 * createRefreshableView for its inner view; that view is a ListView built from the outer widget's
 * attributes.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that can be pulled to refresh.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The platform list id gives the inner list a stable identity, so its state can be saved
        // and restored.
        listView.setId(android.R.id.list);
        return listView;
    }
}
