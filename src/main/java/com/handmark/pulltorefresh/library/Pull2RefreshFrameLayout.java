/*
 * Pull-to-refresh wrapper whose refreshable view is a plain FrameLayout built from the same XML
 * attributes, pulled vertically. It is ready to pull from the start when the wrapper's own scrollY
 * is 0. It is ready to pull from the end only when that scrollY equals exactly the wrapper's
 * height.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class Pull2RefreshFrameLayout extends PullToRefreshBase {

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createFrameLayout(context, attrs);
    }

    public Pull2RefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected FrameLayout createFrameLayout(Context context, AttributeSet attrs) {
        FrameLayout internalScrollView = new FrameLayout(context, attrs);
        return internalScrollView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // This is exact equality, so a scrollY one pixel short of the height does not count as
        // ready.
        return getScrollY() == getHeight();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getScrollY() == 0;
    }
}
