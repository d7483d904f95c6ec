/*
 * Pull-to-refresh wrapper whose refreshable view is a plain LinearLayout built from the same XML
 * attributes, pulled vertically. It is ready to pull from the start when the wrapper's own scrollY
 * is 0. It is ready to pull from the end only when that scrollY equals exactly the wrapper's
 * height.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class Pull2RefreshLinearLayout extends PullToRefreshBase {

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createLinearLayout(context, attrs);
    }

    public Pull2RefreshLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected LinearLayout createLinearLayout(Context context, AttributeSet attrs) {
        LinearLayout internalScrollView = new LinearLayout(context, attrs);
        return internalScrollView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // This is exact equality, so a scrollY short of or beyond the height is not ready.
        return getScrollY() == getHeight();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getScrollY() == 0;
    }
}
