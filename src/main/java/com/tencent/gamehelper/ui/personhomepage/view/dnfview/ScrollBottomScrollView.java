package com.tencent.gamehelper.ui.personhomepage.view.dnfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that says when its content has been scrolled to the bottom.
 */
public class ScrollBottomScrollView extends ScrollView {

    public interface OnScrollBottomListener {
        /** atBottom is true when the end is reached and false when the view scrolls away from it. */
        void onScrollBottom(boolean atBottom);
    }

    private OnScrollBottomListener listener;
    private boolean atBottom;

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollBottomListener(OnScrollBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        boolean bottom = child != null && t + getHeight() >= child.getMeasuredHeight();
        if (bottom != atBottom) {
            atBottom = bottom;
            if (listener != null) {
                listener.onScrollBottom(bottom);
            }
        }
    }
}
