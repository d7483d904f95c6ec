package com.tencent.gamehelper.ui.region.model;

import org.json.JSONArray;

/**
 * A map area given by two corners: (lat1, lng1) and (lat2, lng2).
 */
public class RegionBound {
    public double lat1;
    public double lng1;
    public double lat2;
    public double lng2;

    public RegionBound(double lat1, double lng1, double lat2, double lng2) {
        this.lat1 = lat1;
        this.lng1 = lng1;
        this.lat2 = lat2;
        this.lng2 = lng2;
    }

    /**
     * Reads the corners in the order lat1, lng1, lat2, lng2; missing values are 0.
     */
    public RegionBound(JSONArray bound) {
        if (bound != null) {
            lat1 = bound.optDouble(0, 0);
            lng1 = bound.optDouble(1, 0);
            lat2 = bound.optDouble(2, 0);
            lng2 = bound.optDouble(3, 0);
        }
    }

    @Override
    public String toString() {
        return "[" + lat1 + "," + lng1 + "," + lat2 + "," + lng2 + "]";
    }
}
