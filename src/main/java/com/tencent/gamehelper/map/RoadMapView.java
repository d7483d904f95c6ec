/*
 * Inflates a route map layout with a map and three buttons into this frame. It hands the map to
 * the activity and to a RouteMapController, and forwards button clicks to that controller.
 */
package com.tencent.gamehelper.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.tencentmap.mapsdk.map.MapView;

/**
 * Map view for a route: zoom buttons and a button that fits the whole route back on screen. The
 * route itself is drawn by the RouteMapController bound to it.
 */
public class RoadMapView extends FrameLayout implements View.OnClickListener {
    private MapView mapView;
    private RouteMapController controller;

    public RoadMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true adds the inflated views to this frame, which is what lets the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.road_map_view, this, true);
        mapView = (MapView) findViewById(R.id.tencent_map);
        findViewById(R.id.map_location).setOnClickListener(this);
        findViewById(R.id.map_plus).setOnClickListener(this);
        findViewById(R.id.map_minus).setOnClickListener(this);
    }

    public void bindRouteController(BaseMapActivity activity, RouteMapController controller) {
        // The activity forwards its onResume, onPause and onDestroy to the map it holds, so the
        // map must be handed over here.
        activity.setMapView(mapView);
        this.controller = controller;
        controller.bindMap(activity, mapView);
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before bindRouteController are ignored.
        if (controller == null) {
            return;
        }
        switch (v.getId()) {
            // The location button fits the whole route back on screen.
            case R.id.map_location:
                controller.refreshRoute();
                break;
            case R.id.map_plus:
                controller.zoomIn();
                break;
            case R.id.map_minus:
                controller.zoomOut();
                break;
        }
    }
}
