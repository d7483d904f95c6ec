/*
 * Splits each touch event between a tap detector and a pinch detector. A GestureDetector turns a
 * single tap into a call to the tap listener. A ScaleGestureDetector, together with direct
 * pointer-down and pointer-up handling, drives the ZoomView, but only when one was given. When a
 * pinch starts, a cancelled copy of the latest event is fed to the tap detector so the two-finger
 * gesture does not also end as a tap.
 */
package com.tencent.camerasdk;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tencent.camerasdk.ui.RenderOverlay;
import com.tencent.camerasdk.ui.ZoomView;

/**
 * Routes touch events to tap handling and to the zoom view's scale gestures.
 */
public class GestureHandler implements ScaleGestureDetector.OnScaleGestureListener {

    public static interface OnTapListener {
        public void onTap(View view, int x, int y);
    }

    private static final String TAG = GestureHandler.class.getSimpleName();

    // call back when finger is touched screen
    private OnTapListener tapListener;
    private ZoomView scaleListener;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    /**
     * Set to 0 on each first finger down and to 2 once a second finger lands or a pinch starts.
     */
    private int touchState;

    private MotionEvent downEvent;
    private MotionEvent lastEvent;

    private GestureDetector.SimpleOnGestureListener gestureListener
            = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            // The view argument is null here and the point is truncated, so a tap at (120.7, 45.2)
            // reaches the listener as (120, 45).
            tapListener.onTap(null, (int) ev.getX(), (int) ev.getY());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            if (null != e1 && !scrollEnabled && touchState == 2) {
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

    };

    private RenderOverlay renderOverlay;

    private boolean enabled;
    private boolean zoomEnabled;
    private boolean scrollEnabled;

    /**
     * Handling starts enabled, but zoomEnabled stays false until setZoomEnabled is called.
     */
    public GestureHandler(Activity activity, OnTapListener tapListener, ZoomView scaleListener) {
        this.tapListener = tapListener;
        this.scaleListener = scaleListener;
        touchState = 0;

        scaleDetector = new ScaleGestureDetector(activity, this);
        enabled = true;

        gestureDetector = new GestureDetector(gestureListener);
    }

    public void setRenderOverlay(RenderOverlay overlay) {
        renderOverlay = overlay;
    }

    public void setEnabled(boolean set) {
        enabled = set;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns false only while disabled, otherwise true whatever the detectors made of the event.
     */
    public boolean onTouch(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        lastEvent = event;

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchState = 0;
            downEvent = MotionEvent.obtain(event);
        }
        gestureDetector.onTouchEvent(event);
        if (scaleListener != null) {
            scaleDetector.onTouchEvent(event);
            // A second finger starts the zoom view directly only if zoom is enabled, but lifting
            // an extra finger ends it either way.
            if (MotionEvent.ACTION_POINTER_DOWN == event.getActionMasked()) {
                touchState = 2;
                if (zoomEnabled)
                    scaleListener.onScaleBegin(scaleDetector);
            } else if (MotionEvent.ACTION_POINTER_UP == event
                    .getActionMasked()) {
                scaleListener.onScaleEnd(scaleDetector);
            }
        }
        return true;
    }

    private MotionEvent cancelEvent(MotionEvent ev) {
        MotionEvent e = MotionEvent.obtain(ev);
        e.setAction(MotionEvent.ACTION_CANCEL);
        return e;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return scaleListener.onScale(detector);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        touchState = 2;

        // Cancel normal events handling
        MotionEvent ev = cancelEvent(lastEvent);
        // A cancel resets the tap detector, so lifting fingers after a pinch produces no single
        // tap.
        gestureDetector.onTouchEvent(ev);
        ev.recycle();

        // Returning false keeps the ScaleGestureDetector from starting a scale, so onScale is not
        // called for this pinch.
        if (!zoomEnabled)
            return false;
        return scaleListener.onScaleBegin(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaleListener.onScaleEnd(detector);
    }

}
