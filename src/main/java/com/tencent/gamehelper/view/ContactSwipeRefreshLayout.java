package com.tencent.gamehelper.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull to refresh for a contact list. While the empty view shows there is no list to scroll, so
 * any pull down starts a refresh.
 */
public class ContactSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean emptyShowing;

    public ContactSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ContactSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyShowing(boolean showing) {
        emptyShowing = showing;
    }

    @Override
    public boolean canChildScrollUp() {
        return !emptyShowing && super.canChildScrollUp();
    }
}
