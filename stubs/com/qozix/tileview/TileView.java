// Stand-in for the TileView map renderer (not served) under the shrunk member names that the app calls: a plain view that keeps the map's scale, markers, paths and hot spots and lays them out.
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qozix.tileview.b.a_2;
import com.qozix.tileview.hotspots.HotSpot;
import com.qozix.tileview.paths.CompositePathView;
import com.qozix.tileview.widgets.ZoomPanLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map view. It keeps the map's detail levels (a scale and its tile name template), the
 * markers (views placed at map points by their anchors), the paths and the hot spots; it draws
 * the paths and places the markers at the current scale, and reports taps on hot spots in
 * scaled pixels. Tiles themselves are not drawn.
 */
public class TileView extends ZoomPanLayout {

    /** The detail levels. */
    public class DetailLevels {
        final Map<Float, Object> levels = new LinkedHashMap<>();

        /** Removes every detail level. */
        public void e() {
            levels.clear();
        }
    }

    private static class MarkerSpec {
        double x;
        double y;
        Float anchorX;
        Float anchorY;
    }

    private final DetailLevels detailLevels = new DetailLevels();
    private final Map<View, MarkerSpec> markers = new LinkedHashMap<>();
    private final List<CompositePathView.DrawablePath> paths = new ArrayList<>();
    private final List<HotSpot> hotSpots = new ArrayList<>();
    private final Paint defaultPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private a_2 bitmapProvider;
    private float markerAnchorX = -0.5f;
    private float markerAnchorY = -1f;
    private double boundsLeft, boundsTop, boundsRight, boundsBottom;
    private boolean switchA = true;
    private boolean switchB = true;
    private boolean paused;

    public TileView(Context context) {
        this(context, null);
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultPathPaint.setStyle(Paint.Style.STROKE);
        defaultPathPaint.setColor(0xFF4A90E2);
        defaultPathPaint.setStrokeWidth(4f);
    }

    public void setBitmapProvider(a_2 provider) {
        bitmapProvider = provider;
    }

    public a_2 getBitmapProvider() {
        return bitmapProvider;
    }

    public void addDetailLevel(float scale, Object data) {
        detailLevels.levels.put(scale, data);
    }

    /** The detail levels. */
    public DetailLevels a() {
        return detailLevels;
    }

    public void defineBounds(double left, double top, double right, double bottom) {
        boundsLeft = left;
        boundsTop = top;
        boundsRight = right;
        boundsBottom = bottom;
    }

    public void setMarkerAnchorPoints(float anchorX, float anchorY) {
        markerAnchorX = anchorX;
        markerAnchorY = anchorY;
    }

    /** A switch the map turns off. */
    public void a(boolean on) {
        switchA = on;
    }

    /** A switch the map turns off. */
    public void b(boolean on) {
        switchB = on;
    }

    /** Places the view at the map point; null anchors take the default ones. */
    public View addMarker(View view, double x, double y, Float anchorX, Float anchorY) {
        MarkerSpec spec = new MarkerSpec();
        spec.x = x;
        spec.y = y;
        spec.anchorX = anchorX;
        spec.anchorY = anchorY;
        markers.put(view, spec);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void removeMarker(View view) {
        if (view != null && markers.remove(view) != null) {
            removeView(view);
        }
    }

    public Paint getDefaultPathPaint() {
        return defaultPathPaint;
    }

    public CompositePathView.DrawablePath drawPath(CompositePathView.DrawablePath path) {
        paths.add(path);
        invalidate();
        return path;
    }

    /** A line through the points (map pixels at scale 1), drawn with the paint or the default one. */
    public CompositePathView.DrawablePath drawPath(List<double[]> points, Paint paint) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            double[] p = points.get(i);
            if (i == 0) {
                path.moveTo((float) p[0], (float) p[1]);
            } else {
                path.lineTo((float) p[0], (float) p[1]);
            }
        }
        CompositePathView.DrawablePath drawable = new CompositePathView.DrawablePath();
        drawable.path = path;
        drawable.paint = paint != null ? paint : defaultPathPaint;
        return drawPath(drawable);
    }

    public void removePath(CompositePathView.DrawablePath path) {
        paths.remove(path);
        invalidate();
    }

    public void addHotSpot(HotSpot hotSpot) {
        hotSpots.add(hotSpot);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        markers.clear();
        paths.clear();
        hotSpots.clear();
        detailLevels.e();
        removeAllViews();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float scale = getScale();
        for (Map.Entry<View, MarkerSpec> e : markers.entrySet()) {
            View v = e.getKey();
            MarkerSpec s = e.getValue();
            float ax = s.anchorX != null ? s.anchorX : markerAnchorX;
            float ay = s.anchorY != null ? s.anchorY : markerAnchorY;
            int left = (int) Math.round(s.x * scale + ax * v.getMeasuredWidth());
            int top = (int) Math.round(s.y * scale + ay * v.getMeasuredHeight());
            v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(getScale(), getScale());
        for (CompositePathView.DrawablePath p : paths) {
            if (p.path != null && p.paint != null) {
                canvas.drawPath(p.path, p.paint);
            }
        }
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int x = (int) (event.getX() + getScrollX());
            int y = (int) (event.getY() + getScrollY());
            int mapX = (int) (x / getScale());
            int mapY = (int) (y / getScale());
            for (HotSpot hotSpot : new ArrayList<>(hotSpots)) {
                if (hotSpot.contains(mapX, mapY) && hotSpot.getHotSpotTapListener() != null) {
                    hotSpot.getHotSpotTapListener().onHotSpotTap(hotSpot, x, y);
                }
            }
        }
        return true;
    }
}
