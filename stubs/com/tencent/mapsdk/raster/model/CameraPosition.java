// Stand-in for the Tencent map SDK (the maker's renderer, not served): a plain map view that keeps its camera, markers and lines and reports taps and camera moves as the SDK does; it draws no map tiles.
package com.tencent.mapsdk.raster.model;

/** Where the camera looks and how close. */
public class CameraPosition {
    private final LatLng target;
    private final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public LatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }
}
