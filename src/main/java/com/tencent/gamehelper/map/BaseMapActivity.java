package com.tencent.gamehelper.map;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;

/**
 * An activity that shows a map: it keeps the map view that its screen or fragment hands it and
 * passes the activity's life cycle on to it, as the map SDK asks.
 */
public class BaseMapActivity extends BaseActivity {
    protected MapView mapView;

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * For screens whose layout holds the map view itself.
     */
    protected void initMap(MapView mapView) {
        setMapView(mapView);
        if (mapView != null) {
            mapView.onCreate(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }
}
