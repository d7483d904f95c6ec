package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The web view of a news detail page, telling a listener when it starts scrolling, as it scrolls
 * and when it reaches the bottom of the page (from which the page's read share is worked out).
 */
public class InfoDetailCalScrollWebView extends WebView {

    public interface ScrollListener {
        void onScrollStart(int x, int y, int oldX, int oldY);

        void onScrolled(int x, int y, int oldX, int oldY);

        void onReachBottom(int x, int y, int oldX, int oldY);
    }

    private ScrollListener scrollListener;
    private boolean scrolling;

    public InfoDetailCalScrollWebView(Context context) {
        super(context);
    }

    public InfoDetailCalScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener == null) {
            return;
        }
        if (!scrolling) {
            scrolling = true;
            scrollListener.onScrollStart(x, y, oldX, oldY);
        }
        scrollListener.onScrolled(x, y, oldX, oldY);
        float contentBottom = getContentHeight() * getScale();
        if (contentBottom > 0 && y + getHeight() >= contentBottom - 1) {
            scrolling = false;
            scrollListener.onReachBottom(x, y, oldX, oldY);
        }
    }
}
