// Stand-in for the Tencent map SDK (the maker's renderer, not served): a plain map view that keeps its camera, markers and lines and reports taps and camera moves as the SDK does; it draws no map tiles.
package com.tencent.mapsdk.raster.model;

import android.view.View;

/** A view pinned to a map point; it is laid out by the map view that holds it. */
public class Marker {

    /** What holds the marker: told when it moves, changes view or goes. */
    public interface Owner {
        void onMarkerChanged(Marker marker, View oldView);

        void onMarkerRemoved(Marker marker);
    }

    private final Owner owner;
    private LatLng position;
    private View markerView;
    private final float anchorU;
    private final float anchorV;
    private boolean infoWindowShown;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.getPosition();
        this.markerView = options.getMarkerView();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        owner.onMarkerChanged(this, markerView);
    }

    public View getMarkerView() {
        return markerView;
    }

    public void setMarkerView(View view) {
        View old = markerView;
        markerView = view;
        owner.onMarkerChanged(this, old);
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        owner.onMarkerRemoved(this);
    }
}
