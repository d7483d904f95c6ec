package com.tencent.gamehelper.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull to refresh for a contact list that sits in a fragment, beside an empty view: the pull
 * starts only when the list (or, while it shows, the empty view) is scrolled to its top.
 */
public class ContactSwipeRefreshLayout extends SwipeRefreshLayout {

    private ListView listView;
    private View emptyView;
    private boolean emptyShowing;

    public ContactSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ContactSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The list and the empty view whose scroll decides whether a pull refreshes. */
    public void setTargetViews(ListView listView, View emptyView) {
        this.listView = listView;
        this.emptyView = emptyView;
    }

    public void setEmptyShowing(boolean showing) {
        emptyShowing = showing;
    }

    @Override
    public boolean canChildScrollUp() {
        View target = emptyShowing ? emptyView : listView;
        if (target != null) {
            return target.canScrollVertically(-1);
        }
        return !emptyShowing && super.canChildScrollUp();
    }
}
