/*
 * Handles touches on span-bearing text by finding the span under the finger, marking it pressed,
 * selecting its range, and deciding between a long press and a plain release. ACTION_DOWN starts a
 * one-second timer on the app's shared handler. Moving off the span, or lifting the finger,
 * cancels that timer. A lift before the timer fires counts as a click. For a CommentListItem span
 * the click is passed to LinkMovementMethod; any other span gets onRelease. The active span, the
 * touch rectangle and the long-press flag are shared fields, so each instance tracks one gesture
 * at a time.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.graphics.Rect;
import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tencent.gamehelper.global.GameInitializer;

public class ClickableSpanMovementMethod extends LinkMovementMethod {
    /**
     * The span hit by the current gesture, or null when the gesture started on plain text or has
     * left its span.
     */
    private TouchableSpanListener activeSpan;
    /**
     * Reused for every touch. Its top and bottom are the touched line's edges in widget
     * coordinates, and left and right both equal the touch x. It is passed to the span callbacks
     * for positioning.
     */
    private Rect touchRect;
    /**
     * Set by the timer so that the release after a long press does not also trigger a click.
     */
    private boolean longPressFired = false;
    private Handler handler;
    private Runnable longPressRunnable;

    public ClickableSpanMovementMethod() {
        super();
        touchRect = new Rect();
        handler = GameInitializer.getInstance().getHandler();
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        final int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            activeSpan = findSpanAt(widget, buffer, event);
            if (activeSpan != null) {
                activeSpan.setPressed(true);
                // Selecting the span's own range highlights exactly the touched span.
                Selection.setSelection(buffer, buffer.getSpanStart(activeSpan), buffer.getSpanEnd(activeSpan));

                longPressFired = false;
                // Clears only this method's pending long-press runnable on the shared handler.
                handler.removeCallbacks(longPressRunnable);
                // a press held for one second counts as a long press
                longPressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        longPressFired = true;
                        activeSpan.onLongPress(widget, touchRect);
                    }
                };
                handler.postDelayed(longPressRunnable, 1000);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            TouchableSpanListener span = findSpanAt(widget, buffer, event);
            // The timer is cancelled only when the finger leaves the active span. A move that
            // lands on a span after a down on plain text does not start a press.
            if (activeSpan != null && span != activeSpan) {
                activeSpan.setPressed(false);
                activeSpan = null;
                Selection.removeSelection(buffer);

                longPressFired = false;
                handler.removeCallbacks(longPressRunnable);
            }
        } else {
            // Covers ACTION_UP, ACTION_CANCEL and every other action, so every gesture ends by
            // clearing the span and the selection.
            if (activeSpan != null) {
                if (activeSpan instanceof CommentListItem) {
                    ((CommentListItem) activeSpan).setPressed(false);
                    if (!longPressFired) {
                        // The parent class receives only the release event. It resolves the click
                        // itself at the release position.
                        super.onTouchEvent(widget, buffer, event);
                    }
                } else {
                    activeSpan.setPressed(false);
                    if (!longPressFired) {
                        activeSpan.onRelease(widget, touchRect);
                    }
                }
                handler.removeCallbacks(longPressRunnable);
            }
            activeSpan = null;
            Selection.removeSelection(buffer);
        }
        // Returning true for every action keeps the gesture with this method, even when no span
        // was hit.
        return true;
    }

    private TouchableSpanListener findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int)event.getY();

        // Converts the raw touch point into layout coordinates. For example, a touch at x=50 with
        // a total left padding of 10 and scrollX 0 gives layout x 40.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        // Querying getSpans with the same start and end returns the spans that cover this
        // character offset.
        int off = layout.getOffsetForHorizontal(line, x);

        EmptyTouchSpan[] urlSpan;
        TouchableSpanListener link = null;

        urlSpan = buffer.getSpans(off, off, EmptyTouchSpan.class);
        if (urlSpan.length > 0)
            link = urlSpan[0];

        CommentListItem touchSpan = null;

        CommentListItem[] spans = buffer.getSpans(off, off, CommentListItem.class);
        if (spans.length > 0) {
            touchSpan = spans[0];
        }

        ActionSpan idSpan = null;
        ClickableForegroundColorSpan[] clickSpans;

        ActionSpan[] idSpans = buffer.getSpans(off, off, ActionSpan.class);
        if (idSpans.length > 0) {
            idSpan = idSpans[0];
        }
        clickSpans = buffer.getSpans(off, off, ClickableForegroundColorSpan.class);

        ClickableForegroundColorSpan clickSpan = null;
        if (clickSpans.length > 0) {
            clickSpan = clickSpans[0];
        }

        LinkSpan linkSpan = null;

        LinkSpan[] linkSpans = buffer.getSpans(off, off, LinkSpan.class);
        if (linkSpans != null && linkSpans.length > 0) {
            linkSpan = linkSpans[0];
        }

        // The line edges get the top padding added back, so the rectangle is in widget
        // coordinates. The x value stays in layout coordinates.
        touchRect.top = layout.getLineTop(line) + widget.getTotalPaddingTop();
        touchRect.bottom = layout.getLineBottom(line) + widget.getTotalPaddingTop();
        touchRect.left = x;
        touchRect.right = x;

        // Priority order is EmptyTouchSpan, CommentListItem, ActionSpan,
        // ClickableForegroundColorSpan, then LinkSpan, taking the first span of each type. If an
        // offset lies inside both an ActionSpan and a LinkSpan, the ActionSpan wins.
        if (link != null) {
            // do nothing here
        } else if (touchSpan != null) {
            link = touchSpan;
        } else if (idSpan != null) {
            link = idSpan;
        } else if (clickSpan != null) {
            link = clickSpan;
        } else if (linkSpan != null) {
            link = linkSpan;
        }

        return link;
    }
}
