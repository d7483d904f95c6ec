/*
 * Draws a walking route between two items on a map view. After bindMap, setEndpoints stores the
 * endpoints, starts tracking camera moves and sends an asynchronous walking-direction request. A
 * successful reply takes the first route, clears the map, and adds start and end markers and the
 * route polyline. It then zooms to bounds padded for the marker sizes. Failed requests are
 * ignored, so the map keeps what it showed before, and subclasses build the two marker views.
 */
package com.tencent.gamehelper.map;

import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DebugLog;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.WalkingParam;
import com.tencent.lbssearch.object.result.WalkingResultObject;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteMapController<T extends MarkerItem> {
    protected BaseMapActivity activity;
    protected MapView mapView;
    protected TencentMap map;
    protected T start;
    protected T end;
    private int maxMarkerWidth = 0;
    private int maxMarkerHeight = 0;

    protected void bindMap(BaseMapActivity activity, MapView mapView) {
        this.activity = activity;
        this.mapView = mapView;
        map = this.mapView.getMap();
        map.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.hideInfoWindow();
                return false;
            }
        });
        map.setOnInfoWindowClickListener(null);
    }

    /**
     * Requires bindMap first, because map is used here; with either endpoint null the request is
     * skipped and nothing is drawn.
     */
    public void setEndpoints(T start, T end) {
        this.start = start;
        this.end = end;
        map.setOnMapCameraChangeListener(cameraListener);
        requestWalkingRoute();
    }

    /**
     * Only re-zooms to the last computed bounds, so it does nothing until a route has been drawn.
     */
    public void refreshRoute() {
        zoomToRouteBounds();
    }

    public void zoomIn() {
        map.zoomIn();
    }

    public void zoomOut() {
        map.zoomOut();
    }

    private void zoomToRouteBounds() {
        if (boundsNorthWest != null && boundsSouthEast != null) {
            map.zoomToSpan(boundsNorthWest, boundsSouthEast);
        }
    }

    /**
     * Called by the search client when directions return; a null route from extractRoute leaves
     * the map untouched.
     */
    HttpResponseListener routeListener = new HttpResponseListener() {
        @Override
        public void onSuccess(int responseCode, BaseObject result) {
            WalkingResultObject.Route route = extractRoute(result);
            if (route != null) {
                drawRoute(route);
            }
        }

        @Override
        public void onFailure(int statusCode, String responseString, Throwable throwable) {
        }
    };

    private void requestWalkingRoute() {
        if (start == null || end == null) {
            return;
        }

        TencentSearch tencentSearch = new TencentSearch(activity);
        // Coordinates are narrowed to float to build the search locations.
        Location startLoc = new Location((float) start.latitude, (float) start.longitude);
        Location endLoc = new Location((float) end.latitude, (float) end.longitude);
        WalkingParam walkingParam = new WalkingParam();
        walkingParam.from(startLoc);
        walkingParam.to(endLoc);
        tencentSearch.getDirection(walkingParam, routeListener);
    }

    /**
     * Yields the first route, or null when the result is missing, is of another type or holds no
     * routes.
     */
    protected WalkingResultObject.Route extractRoute(BaseObject result) {
        WalkingResultObject.Route ret = null;
        if (result == null || !(result instanceof WalkingResultObject)) {
            return ret;
        }

        WalkingResultObject walkingObject = (WalkingResultObject) result;
        if (walkingObject.result.routes.size() > 0) {
            ret = walkingObject.result.routes.get(0);
        }
        return ret;
    }

    protected void drawRoute(WalkingResultObject.Route route) {
        // Clearing first removes the previous route's markers and polyline, so each reply replaces
        // the whole drawing.
        map.clearAllOverlays();
        // markers
        View startView = createStartView(start);
        addItemMarker(startView, start);
        // The maxima only grow across calls and use the views' measured sizes, which stay 0 for a
        // view that was never measured.
        maxMarkerWidth = Math.max(maxMarkerWidth, startView.getMeasuredWidth());
        maxMarkerHeight = Math.max(maxMarkerHeight, startView.getMeasuredHeight());

        View endView = createEndView(end);
        TextView textView = (TextView) endView.findViewById(R.id.netbar_distance);
        if (textView != null) {
            // The route distance is truncated to whole metres for the label; an end view without
            // this TextView just gets no text.
            textView.setText(String.format("距离你%d米远", (int) route.distance));
        }
        addItemMarker(endView, end);
        maxMarkerWidth = Math.max(maxMarkerWidth, endView.getMeasuredWidth());
        maxMarkerHeight = Math.max(maxMarkerHeight, endView.getMeasuredHeight());

        // polyline
        drawPolyline(route.polyline);

        // Bounds must be computed after both views have fed the size maxima and before zooming.
        computeBounds();
        zoomToRouteBounds();
    }

    protected void addItemMarker(View markerView, T item) {
        Marker marker = map.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .markerView(markerView)
                .position(new LatLng(item.latitude, item.longitude)));
        marker.hideInfoWindow();
    }

    protected void drawPolyline(List<Location> points) {
        map.addPolyline(new PolylineOptions()
                .addAll(toLatLngs(points))
                .color(0xffd98500));
    }

    /**
     * Keeps the search points in order so the polyline follows the route.
     */
    protected List<LatLng> toLatLngs(List<Location> location) {
        List<LatLng> ret = new ArrayList<>();
        for (Location loc : location) {
            ret.add(new LatLng(loc.lat, loc.lng));
        }
        return ret;
    }

    public abstract View createStartView(T item);

    public abstract View createEndView(T item);

    private int zoom;
    private LatLng cameraCenter;
    private boolean cameraMoving;
    private LatLng boundsNorthWest;
    private LatLng boundsSouthEast;
    /**
     * Works out degrees per screen pixel from whichever side limits the fit, then pads the
     * endpoint box by half the largest marker. Example: on a 1080x1920 screen with deltaLon 0.01
     * and deltaLat 0.005, 0.005/0.01 = 0.5 is below 1920/1080, so unit = 0.01/1080 ≈ 9.3e-6
     * degrees per pixel. A 101-pixel-high marker then pads 101/2 = 50 pixels, about 4.6e-4 degrees
     * of latitude. When both deltas are 0, unit stays 0 and the box is a single point.
     */
    private void computeBounds() {
        if (start == null || end == null) return;

        LatLng northWest = new LatLng(Math.max(start.latitude, end.latitude), Math.min(start.longitude, end.longitude));
        LatLng southEast = new LatLng(Math.min(start.latitude, end.latitude), Math.max(start.longitude, end.longitude));
        double deltaLat = Math.abs(end.latitude - start.latitude);
        double deltaLon = Math.abs(end.longitude - start.longitude);
        double unit = 0;
        int screenWidth = DisplayUtil.getScreenWidth(activity);
        int screenHeight = DisplayUtil.getScreenHeight(activity);
        if (deltaLon > 0 && (deltaLat / deltaLon) < (1.0 * screenHeight / screenWidth)) {
            unit = deltaLon / screenWidth;
        } else if (deltaLat > 0) {
            unit = deltaLat / screenHeight;
        }

        double bottomLat = maxMarkerHeight / 2 * unit;
        double rightLon = maxMarkerWidth / 2 * unit;
        // widen the span by half the largest marker size so the markers are not clipped
        boundsNorthWest = new LatLng(northWest.getLatitude() + bottomLat, northWest.getLongitude() - rightLon);
        boundsSouthEast = new LatLng(southEast.getLatitude() - bottomLat, southEast.getLongitude() + rightLon);
    }

    /**
     * Tracks whether the camera is moving, its last centre and the integer zoom; when the reported
     * zoom truncates to the stored value, the map's own zoom level is read instead.
     */
    private TencentMap.OnMapCameraChangeListener cameraListener = new TencentMap.OnMapCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition position) {
            cameraMoving = true;
        }

        @Override
        public void onCameraChangeFinish(CameraPosition position) {
            cameraMoving = false;
            cameraCenter = position.getTarget();
            DebugLog.d("datata", cameraCenter.getLatitude() + ", " + cameraCenter.getLongitude());
            int changedZoom = (int) position.getZoom();
            if (changedZoom != zoom) {
                zoom = changedZoom;
            } else {
                zoom = map.getZoomLevel();
            }
        }
    };

}
