/*
 * Decides, for a parent ViewGroup, when a vertical drag should be handed to a child that
 * implements FloatingHeaderTarget. The parent must call findTarget after its children exist, and
 * until a target is found both touch methods return null. interceptTouchEvent records the down
 * point. On a mostly vertical move beyond the touch slop, while the target cannot scroll up, it
 * sends the target a synthetic down event and starts intercepting. forwardTouchEvent then passes
 * every later event to the target until the next down resets the flag.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class FloatingHeaderTouchHelper {
    private final Context context;

    private final AttributeSet attrs;

    private final ViewGroup parent;

    private FloatingHeaderTarget target;

    private boolean intercepting;

    private int touchSlop;

    private float downX;

    private float downY;

    private int targetViewId;

    public FloatingHeaderTouchHelper(Context context, AttributeSet attrs, ViewGroup parent) {
        this.context = context;

        this.attrs = attrs;

        this.parent = parent;

        if (attrs != null) {
            TypedArray ta =
                    context.obtainStyledAttributes(
                            attrs,
                            com.tencent.wegame.common.res.ResourceIds.StyleableIds.FloatingHeaderScrollPriorityHelper);

            // Resource id of the child to hand drags to; stays 0 when no attribute set is given.
            targetViewId = ta.getResourceId(com.tencent.wegame.common.res.ResourceIds.StyleableIds.FloatingHeaderScrollPriorityHelper_target_view_id, 0);

            ta.recycle();
        }

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void findTarget() {
        // Only a view implementing FloatingHeaderTarget is kept; otherwise target keeps its
        // previous value.
        View targetView = parent.findViewById(targetViewId);
        if (targetView instanceof FloatingHeaderTarget) {
            target = (FloatingHeaderTarget) targetView;
        }
    }

    public Boolean interceptTouchEvent(MotionEvent ev) {
        if (target == null) {
            return null;
        }

        int action = ev.getActionMasked();

        float x = ev.getX();
        float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                intercepting = false;
                target.onTouchDown();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(downX - x);
                float dy = Math.abs(downY - y);

                // Example: with a slop of 8, dx 3 and dy 20 counts as a vertical drag, while dx 20
                // and dy 3 is horizontal and is never intercepted.
                if (dx > dy && dx > touchSlop) {
                    // ignore
                } else if (dy > dx && dy > touchSlop) {
                    // Intercepts only when the target is already at its top; otherwise the target
                    // keeps scrolling the gesture itself.
                    if (!target.canScrollUp()) {
                        intercepting = true;

                        // The copied move event, relabelled as a down, starts a fresh gesture in
                        // the target at the current point before later events arrive through
                        // forwardTouchEvent.
                        MotionEvent downEvt = MotionEvent.obtain(ev);
                        downEvt.setAction(MotionEvent.ACTION_DOWN);
                        target.dispatchTouchEvent(downEvt);

                        return true;
                    }
                }
            }
        }

        // Returns false for down events, for moves that don't qualify and for every other action.
        return false;
    }

    public Boolean forwardTouchEvent(MotionEvent ev) {
        // intercepting is cleared only on a down, so the up and cancel of an intercepted gesture
        // are forwarded too.
        if (target != null && intercepting) {
            target.dispatchTouchEvent(ev);
            return true;
        } else {
            return null;
        }
    }

    public interface FloatingHeaderTarget {
        boolean canScrollUp();

        void onTouchDown();

        boolean dispatchTouchEvent(MotionEvent ev);
    }
}
