/*
 * A full-size frame that stacks indicator views over the preview and gives all its touches to one
 * gesture handler once it is set.
 */
package com.tencent.camerasdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.camerasdk.GestureHandler;

/** Lies over the preview: holds the focus and zoom indicators and hands touches to the gestures. */
public class RenderOverlay extends FrameLayout {
    private GestureHandler gestures;

    public RenderOverlay(Context context) {
        super(context);
    }

    public RenderOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRenderer(View renderer) {
        // Adding a view that already has a parent would throw, so a renderer that is already
        // attached anywhere is skipped. Repeat calls are harmless.
        if (renderer.getParent() == null) {
            addView(renderer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setGestures(GestureHandler gestures) {
        this.gestures = gestures;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until setGestures is called, touches fall back to FrameLayout's default handling.
        return gestures != null ? gestures.onTouch(event) : super.onTouchEvent(event);
    }
}
