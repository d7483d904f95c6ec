/*
 * Turns a pinch gesture into a zoom index and reports changes to its listener. onScaleBegin
 * records the starting span and index, onScale maps the span ratio to an index, and onScaleEnd
 * finishes the gesture. While zooming, it draws the current zoom ratio centered.
 */
package com.tencent.camerasdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ScaleGestureDetector;
import android.view.View;

/** Turns a pinch into a zoom index between 0 and the camera's max zoom; shows the ratio. */
public class ZoomView extends View {
    public interface OnZoomChangedListener {
        void onZoomValueChanged(int index);

        void onZoomStart();

        void onZoomEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnZoomChangedListener listener;
    private int maxZoom;
    private int zoomIndex;
    /**
     * The ratio times 100, so 100 shows as 1.0x until setZoomRatio is called.
     */
    private int zoomRatio = 100;
    private boolean zooming;
    private float startSpan;
    private int startIndex;

    public ZoomView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * No redraw here; the index only sets the baseline for the next pinch.
     */
    public void setZoomIndex(int index) {
        zoomIndex = index;
    }

    /** The ratio times 100, as Camera.Parameters.getZoomRatios gives it. */
    public void setZoomRatio(int ratio) {
        zoomRatio = ratio;
        invalidate();
    }

    public void setOnZoomChangedListener(OnZoomChangedListener listener) {
        this.listener = listener;
    }

    public boolean onScaleBegin(ScaleGestureDetector detector) {
        zooming = true;
        // The span and index at the start are the baseline that onScale measures against.
        startSpan = detector.getCurrentSpan();
        startIndex = zoomIndex;
        if (listener != null) {
            listener.onZoomStart();
        }
        invalidate();
        return true;
    }

    public boolean onScale(ScaleGestureDetector detector) {
        // Ignores scale events outside a gesture, with a zero starting span that would divide by
        // zero, or before a max zoom is set.
        if (!zooming || startSpan <= 0 || maxZoom <= 0) {
            return false;
        }
        float scale = detector.getCurrentSpan() / startSpan;
        // Pinch growth is scaled to the full zoom range and clamped. With maxZoom 30 and start
        // index 10, doubling the span gives 10 + 30 = 40, clamped to 30. Halving it gives 10 - 15
        // = -5, clamped to 0.
        int index = Math.max(0, Math.min(maxZoom, Math.round(startIndex + (scale - 1f) * maxZoom)));
        // The listener hears only index changes, not every scale event.
        if (index != zoomIndex) {
            zoomIndex = index;
            if (listener != null) {
                listener.onZoomValueChanged(index);
            }
        }
        return true;
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
        // The zooming guard makes a repeated end call a no-op, so onZoomEnd fires once per
        // gesture.
        if (zooming) {
            zooming = false;
            if (listener != null) {
                listener.onZoomEnd();
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (zooming) {
            // Integer math keeps one truncated decimal. 250 prints "2.5x" and 109 prints "1.0x".
            String text = (zoomRatio / 100) + "." + (zoomRatio % 100 / 10) + "x";
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2f, getHeight() / 2f, paint);
        }
    }
}
