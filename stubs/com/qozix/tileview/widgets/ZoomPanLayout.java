// Stand-in for the TileView map renderer (not served) under the shrunk member names that the app calls: a plain view that keeps the map's scale, markers, paths and hot spots and lays them out.
package com.qozix.tileview.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout over a base size that is zoomed between scale limits and scrolled; zoom listeners
 * hear each scale change.
 */
public class ZoomPanLayout extends FrameLayout {

    public enum MinimumScaleMode {
        FIT, FILL, NONE
    }

    public interface ZoomPanListener {
        enum Origination {
            DRAG, FLING, PINCH
        }

        void onPanBegin(int x, int y, Origination origin);

        void onPanUpdate(int x, int y, Origination origin);

        void onPanEnd(int x, int y, Origination origin);

        void onZoomBegin(float scale, Origination origin);

        void onZoomUpdate(float scale, Origination origin);

        void onZoomEnd(float scale, Origination origin);
    }

    private final List<ZoomPanListener> listeners = new ArrayList<>();
    private float scale = 1f;
    private float minScale = 0f;
    private float maxScale = 1f;
    private MinimumScaleMode minimumScaleMode = MinimumScaleMode.FIT;
    protected int baseWidth;
    protected int baseHeight;

    public ZoomPanLayout(Context context) {
        this(context, null);
    }

    public ZoomPanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
        requestLayout();
    }

    public void setScaleLimits(float min, float max) {
        minScale = min;
        maxScale = max;
        setScale(scale);
    }

    public void setMinimumScaleMode(MinimumScaleMode mode) {
        minimumScaleMode = mode;
    }

    public float getScale() {
        return scale;
    }

    /** Zooms to the scale, kept within the limits, and tells the listeners. */
    public void setScale(float newScale) {
        float clamped = Math.max(minScale, Math.min(maxScale, newScale));
        if (clamped == scale) {
            return;
        }
        for (ZoomPanListener l : new ArrayList<>(listeners)) {
            l.onZoomBegin(scale, null);
        }
        scale = clamped;
        onScaleChanged(scale);
        for (ZoomPanListener l : new ArrayList<>(listeners)) {
            l.onZoomUpdate(scale, null);
            l.onZoomEnd(scale, null);
        }
        requestLayout();
        invalidate();
    }

    protected void onScaleChanged(float scale) {
    }

    public void addZoomPanListener(ZoomPanListener listener) {
        listeners.add(listener);
    }

    /** Scrolls to the point, in scaled pixels. */
    public void b(int x, int y) {
        scrollTo(x, y);
    }
}
