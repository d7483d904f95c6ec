// Stand-in for the Tencent map SDK (the maker's renderer, not served): a plain map view that keeps its camera, markers and lines and reports taps and camera moves as the SDK does; it draws no map tiles.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;

import com.tencent.mapsdk.raster.model.LatLng;

/** Screen points to map points and back, for the map view's current camera (Web Mercator). */
public class Projection {
    private final MapView view;

    Projection(MapView view) {
        this.view = view;
    }

    private double worldSize() {
        return 256 * Math.pow(2, view.getMap().getZoomLevel());
    }

    private double[] worldOf(LatLng p) {
        double x = (p.longitude + 180) / 360 * worldSize();
        double sin = Math.sin(Math.toRadians(p.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
        return new double[]{x, y};
    }

    public Point toScreenLocation(LatLng p) {
        double[] w = worldOf(p);
        double[] c = worldOf(view.getMap().getMapCenter());
        return new Point((int) Math.round(w[0] - c[0] + view.getWidth() / 2.0), (int) Math.round(w[1] - c[1] + view.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        double[] c = worldOf(view.getMap().getMapCenter());
        double x = c[0] + p.x - view.getWidth() / 2.0;
        double y = c[1] + p.y - view.getHeight() / 2.0;
        double lng = x / worldSize() * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / worldSize();
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }
}
