/*
 * Gives an image view pinch zoom, double-tap zoom and a tap callback. Every touch event goes first
 * to a ScaleGestureDetector and then to a GestureDetector. Their callbacks change the inherited
 * zoom field and call updateMatrix to redraw. The zoom multiplies the display type's base scale,
 * and the image stays centred because updateMatrix centres it.
 */
package com.tencent.wegame.common.imagegallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageViewTouchBase that zooms with two fingers (1x to 4x), toggles zoom on a double tap and
 * reports single taps.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public interface OnImageTapListener {
        void onImageTap();
    }

    /**
     * May stay null; single taps are then consumed without any callback.
     */
    private OnImageTapListener tapListener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onImageTap();
                }
                // The tap is reported only after the detector has ruled out a double tap.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 resets to 1, and a zoom of exactly 1 becomes 2; for example,
                // 1.5 goes to 1, and 1 goes to 2.
                zoom = zoom > 1f ? 1f : 2f;
                updateMatrix();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Hands the long press to the view's own long-click handling, so a listener set
                // with setOnLongClickListener receives it.
                performLongClick();
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The result is clamped to the range [1, 4]; for example, zoom 3.5 with scale
                // factor 1.5 gives 5.25, which is stored as 4.
                zoom = Math.max(1f, Math.min(4f, zoom * detector.getScaleFactor()));
                updateMatrix();
                return true;
            }
        });
    }

    public void setOnImageTapListener(OnImageTapListener listener) {
        tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector runs first, so a pinch has updated the zoom before the gesture
        // detector sees the same event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true for every event, ACTION_DOWN included, keeps the rest of each gesture
        // coming to this view.
        return true;
    }
}
