package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pull to refresh for the team-up chat. A pull that starts on the emoji or picture panel or on the quick-note
 * overlay belongs to them and does not refresh; the refresh follows the top view's scroll.
 */
public class OpenBlackSwipeRefreshLayout extends SwipeRefreshLayout {

    private View scrollView;
    private View topView;
    private View emojiPanelView;
    private View quickNoteOverlay;
    private View imagePanelView;
    private final Rect rect = new Rect();

    public OpenBlackSwipeRefreshLayout(Context context) {
        super(context);
    }

    public OpenBlackSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The list of messages: while it can scroll up, a pull scrolls it instead of refreshing. */
    public void setScrollView(View view) {
        scrollView = view;
    }

    /** The panel of pictures to send; a pull that starts on it does not refresh. */
    public void setImagePanelView(View view) {
        imagePanelView = view;
    }

    public void setTopView(View view) {
        topView = view;
    }

    public void setEmojiPanelView(View view) {
        emojiPanelView = view;
    }

    public void setQuickNoteOverlay(View view) {
        quickNoteOverlay = view;
    }

    private boolean hits(View view, MotionEvent ev) {
        if (view == null || view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (hits(emojiPanelView, ev) || hits(imagePanelView, ev) || hits(quickNoteOverlay, ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollView != null && scrollView.canScrollVertically(-1)) {
            return true;
        }
        if (topView != null) {
            return topView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
