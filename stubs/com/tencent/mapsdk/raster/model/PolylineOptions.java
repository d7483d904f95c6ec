// Stand-in for the Tencent map SDK (the maker's renderer, not served): a plain map view that keeps its camera, markers and lines and reports taps and camera moves as the SDK does; it draws no map tiles.
package com.tencent.mapsdk.raster.model;

import java.util.ArrayList;
import java.util.List;

/** A line through points. */
public class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xFF000000;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> more) {
        for (LatLng p : more) {
            points.add(p);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
