package com.tencent.gamehelper.map;

/**
 * Something shown on the map at a point: the map layers place one marker an item.
 */
public class MarkerItem {
    public double latitude;
    public double longitude;

    public MarkerItem() {
    }

    public MarkerItem(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
