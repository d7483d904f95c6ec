// Stand-in for the Tencent map SDK (the maker's renderer, not served): a plain map view that keeps its camera, markers and lines and reports taps and camera moves as the SDK does; it draws no map tiles.
package com.tencent.mapsdk.raster.model;

import android.view.View;

/** What a new marker shows and where. */
public class MarkerOptions {
    LatLng position;
    float anchorU = 0.5f;
    float anchorV = 1f;
    View markerView;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions markerView(View view) {
        markerView = view;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public View getMarkerView() {
        return markerView;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
