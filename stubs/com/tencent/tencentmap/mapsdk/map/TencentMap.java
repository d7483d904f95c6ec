// Stand-in for the Tencent map SDK (the maker's renderer, not served): a plain map view that keeps its camera, markers and lines and reports taps and camera moves as the SDK does; it draws no map tiles.
package com.tencent.tencentmap.mapsdk.map;

import android.view.View;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: its camera (centre and zoom level 3 to 19), markers and lines. Camera
 * moves are reported to the camera listener; the view reports marker taps.
 */
public class TencentMap implements Marker.Owner {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private static final int MIN_ZOOM = 3;
    private static final int MAX_ZOOM = 19;

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private LatLng center = new LatLng(39.9, 116.4);
    private int zoom = 11;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapCameraChangeListener cameraChangeListener;
    /** The span asked for before the view was laid out. */
    private LatLng[] pendingSpan;

    TencentMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.placeMarker(marker, null);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        view.invalidate();
    }

    public void clearAllOverlays() {
        for (Marker m : new ArrayList<>(markers)) {
            m.remove();
        }
        polylines.clear();
        view.invalidate();
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public LatLng getMapCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        moveCamera(center, zoom);
    }

    public void zoomIn() {
        moveCamera(center, zoom + 1);
    }

    public void zoomOut() {
        moveCamera(center, zoom - 1);
    }

    /** Centres on the span and takes the closest zoom that shows it whole; before the view has its size, once it has it. */
    public void zoomToSpan(LatLng a, LatLng b) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            pendingSpan = new LatLng[]{a, b};
            return;
        }
        pendingSpan = null;
        LatLng mid = new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2);
        double span = Math.max(Math.abs(a.longitude - b.longitude), Math.abs(a.latitude - b.latitude));
        int width = Math.min(view.getWidth(), view.getHeight());
        int fit = MAX_ZOOM;
        while (fit > MIN_ZOOM && span > 0 && 256 * Math.pow(2, fit) * span / 360 > width) {
            fit--;
        }
        moveCamera(mid, fit);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update.position.getTarget(), Math.round(update.position.getZoom()));
    }

    private void moveCamera(LatLng newCenter, int newZoom) {
        center = newCenter;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        CameraPosition position = new CameraPosition(center, zoom);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
        }
        view.requestLayout();
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(position);
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** The view has its size: a span asked for before is fitted now. */
    void onViewSized() {
        if (pendingSpan != null) {
            zoomToSpan(pendingSpan[0], pendingSpan[1]);
        }
    }

    boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    @Override
    public void onMarkerChanged(Marker marker, View oldView) {
        view.placeMarker(marker, oldView);
    }

    @Override
    public void onMarkerRemoved(Marker marker) {
        markers.remove(marker);
        view.removeMarkerView(marker);
    }
}
