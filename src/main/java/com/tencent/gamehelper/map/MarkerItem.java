package com.tencent.gamehelper.map;

import java.io.Serializable;

/**
 * Something shown on the map at a point: the map layers place one marker an item. Serializable so
 * screens can hand items on as intent extras.
 */
public class MarkerItem implements Serializable {
    public double latitude;
    public double longitude;

    public MarkerItem() {
    }

    public MarkerItem(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
