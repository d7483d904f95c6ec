/*
 * Pull-to-refresh wrapper whose refreshable view is a RelativeLayout built from the same XML
 * attributes, pulled vertically. Pulling is allowed only from the start, and readiness depends on
 * the first child's scroll position rather than the wrapper's own.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class Pull2RefreshRelativeLayout extends PullToRefreshBase {

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createRelativeLayout(context, attrs);
    }

    public Pull2RefreshRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected RelativeLayout createRelativeLayout(Context context, AttributeSet attrs) {
        RelativeLayout internalScrollView = new RelativeLayout(context, attrs);
        return internalScrollView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        //pulling from the end is not implemented
        return false;
    }

    @Override
    protected boolean isReadyForPullStart() {
        //always pull from start
        View content = ((RelativeLayout) refreshableView).getChildAt(0);
        // With no child the layout is never ready. Otherwise it is ready only while that child is
        // scrolled to 0.
        return content != null && content.getScrollY() == 0;
    }
}
