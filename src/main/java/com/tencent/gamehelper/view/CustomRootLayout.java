/*
 * Root layout that infers soft-keyboard show and hide from its own size changes and drives a
 * PanelLayout found among its descendants. onMeasure compares the new height with the last one to
 * let the panel hide or show. onLayout compares the bottom edge with the largest bottom seen to
 * set the keyboard flag and lock the panel's visibility. onGlobalLayout passes the height change
 * to KeyboardUtil as the keyboard height. All three reach the panel through findPanelLayout, and a
 * TouchInterceptor, if set, can swallow any touch before children see it.
 */
package com.tencent.gamehelper.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.tencent.gamehelper.utils.KeyboardUtil;

/**
 * CustomRootLayout.
 *
 * Keyboard hide and show.
 */
public class CustomRootLayout extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    // Touch interceptor interface.
    public interface TouchInterceptor {

        boolean onInterceptTouch(MotionEvent event);
    }

    /**
     * Fallback status bar height in pixels, kept when the system dimension can't be found;
     * onMeasure ignores a height growth of exactly this amount.
     */
    private int statusBarHeight = 50;
    private boolean statusBarHeightResolved = false;
    /**
     * -1 until the first measure; afterwards the last height that counted as a change.
     */
    private int lastHeightMeasured = -1;
    private boolean keyboardVisible = false;
    /**
     * Largest bottom edge seen in onLayout, taken as the bottom with the keyboard hidden; 0 until
     * the first layout.
     */
    private int maxLayoutBottom = 0;

    private PanelLayout panelLayout;
    private TouchInterceptor touchInterceptor;

    public CustomRootLayout(Context context) {
        super(context);
        init();
    }

    public CustomRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomRootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomRootLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        if (!statusBarHeightResolved) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                statusBarHeightResolved = true;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (measuredHeight >= 0) {
            if (lastHeightMeasured < 0) {
                lastHeightMeasured = measuredHeight;
            } else {
                int diff = lastHeightMeasured - measuredHeight;
                // Example: last 1800, now 1100 gives diff 700, the height shrank, so the panel is
                // told to hide during measure. Last 1100, now 1800 gives -700 and, if the keyboard
                // was up, the panel may show. A growth of exactly statusBarHeight is skipped and
                // the stored height kept.
                if (diff != 0 && diff != -statusBarHeight) {
                    lastHeightMeasured = measuredHeight;
                    PanelLayout panelLayout = findPanelLayout(this);
                    if (panelLayout != null) {
                        if (diff > 0) {
                            panelLayout.setHideOnMeasure(true);
                        } else if (keyboardVisible) {
                            panelLayout.setShowAllowed(true);
                        }
                    }
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Depth-first search from view; the first PanelLayout found is cached and returned by every
     * later call without searching again, and the cache is never cleared.
     */
    private PanelLayout findPanelLayout(View view) {
        if (panelLayout != null) {
            return panelLayout;
        }
        if (view instanceof PanelLayout) {
            panelLayout = (PanelLayout) view;
            return panelLayout;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                View child = ((ViewGroup)view).getChildAt(i);
                PanelLayout child_panelLayout = findPanelLayout(child);
                if (child_panelLayout != null) {
                    panelLayout = child_panelLayout;
                    return panelLayout;
                }
            }
        }
        return null;
    }

    protected void setKeyboardVisible(boolean visible) {
        keyboardVisible = visible;
        PanelLayout panelLayout = findPanelLayout(this);
        if (panelLayout != null) {
            panelLayout.setVisibilityLocked(visible);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // b = bottom of layout
        super.onLayout(changed, l, t, r, b);
        // A bottom back at the recorded maximum means the keyboard is hidden, and a smaller one
        // means it is shown; the first layout only records the maximum.
        if (b >= maxLayoutBottom && maxLayoutBottom != 0) {
            setKeyboardVisible(false);
            lastLayoutTime = SystemClock.elapsedRealtime();
        } else if (maxLayoutBottom != 0) {
            setKeyboardVisible(true);
        }
        if (maxLayoutBottom < b) {
            maxLayoutBottom = b;
        }
    }

    private long lastLayoutTime;

    private int lastGlobalHeight = 0;

    @Override
    public void onGlobalLayout() {
        int height = getHeight();
        // The first height, or any height after a height of 0, is only recorded.
        if (lastGlobalHeight == 0) {
            lastGlobalHeight = height;
        } else if (lastGlobalHeight != height) {
            // The size of the change, in either direction, is offered to KeyboardUtil as the
            // keyboard height. The panel is resized only when KeyboardUtil accepts it and the
            // panel's height differs from the height KeyboardUtil reports.
            int diff = Math.abs(lastGlobalHeight - height);
            lastGlobalHeight = height;
            if (KeyboardUtil.setKeyboardHeight(diff)) {
                PanelLayout panelLayout = findPanelLayout(this);
                if (panelLayout != null && panelLayout.getHeight() != KeyboardUtil.getPanelHeight()) {
                    panelLayout.updateHeight();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // An interceptor returning true consumes the event and no child receives it.
        if (touchInterceptor != null && touchInterceptor.onInterceptTouch(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setTouchInterceptor(TouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }
}
