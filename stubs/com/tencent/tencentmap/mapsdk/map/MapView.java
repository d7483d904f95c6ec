// Stand-in for the Tencent map SDK (the maker's renderer, not served): a plain map view that keeps its camera, markers and lines and reports taps and camera moves as the SDK does; it draws no map tiles.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.PolylineOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * The map view: a plain view that places its map's marker views at their points and draws its
 * lines; tapping a marker view reports the marker to the map's listener.
 */
public class MapView extends FrameLayout {

    private final TencentMap map;
    private final Projection projection;
    private final UiSettings uiSettings = new UiSettings();
    private final Map<Marker, View> markerViews = new HashMap<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new TencentMap(this);
        projection = new Projection(this);
        setWillNotDraw(false);
        setBackgroundColor(0xFFE8E4DA);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(6f);
    }

    public TencentMap getMap() {
        return map;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clearAllOverlays();
    }

    void placeMarker(final Marker marker, View oldView) {
        if (oldView != null && oldView != marker.getMarkerView()) {
            removeView(oldView);
        }
        View v = marker.getMarkerView();
        if (v != null && v.getParent() == null) {
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // measured at once, as the SDK draws a marker view into the marker's icon when it is added
            v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    map.clickMarker(marker);
                }
            });
        }
        markerViews.put(marker, v);
        requestLayout();
    }

    void removeMarkerView(Marker marker) {
        View v = markerViews.remove(marker);
        if (v != null) {
            removeView(v);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.onViewSized();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (Map.Entry<Marker, View> e : markerViews.entrySet()) {
            View v = e.getValue();
            if (v == null || e.getKey().getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(e.getKey().getPosition());
            int l = Math.round(p.x - e.getKey().getAnchorU() * v.getMeasuredWidth());
            int t = Math.round(p.y - e.getKey().getAnchorV() * v.getMeasuredHeight());
            v.layout(l, t, l + v.getMeasuredWidth(), t + v.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PolylineOptions line : map.getPolylines()) {
            linePaint.setColor(line.getColor());
            Point last = null;
            for (LatLng point : line.getPoints()) {
                Point p = projection.toScreenLocation(point);
                if (last != null) {
                    canvas.drawLine(last.x, last.y, p.x, p.y, linePaint);
                }
                last = p;
            }
        }
    }
}
