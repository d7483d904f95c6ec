/*
 * A frame layout that holds a map view with locate, zoom-in and zoom-out buttons. The owner must
 * call bindController, which hands the map to the activity and a controller and then centres on
 * the last stored location. After that, the buttons route to the controller. When no location is
 * stored, it asks the locator for one and shows progress until an answer arrives.
 */
package com.tencent.gamehelper.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.region.location.LocationCallback;
import com.tencent.gamehelper.ui.region.location.RegionLocationReporter;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapView;

public class SimpleMapView extends FrameLayout implements View.OnClickListener {
    @ViewInject(viewId = R.id.tencent_map)
    private MapView mapView;
    private RegionLocationReporter locator;

    private BaseMapActivity mapActivity;
    private SimpleMapAdapter controller;

    public SimpleMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.simple_map_view, this, true);
        // Must run before mapView is used below, because injection fills that field from the
        // inflated layout.
        ViewInjector.of(this).injectViews();

        locator = new RegionLocationReporter(context);

        findViewById(R.id.map_location).setOnClickListener(this);
        findViewById(R.id.map_plus).setOnClickListener(this);
        findViewById(R.id.map_minus).setOnClickListener(this);
        mapView.getUiSettings().setLogoPosition(0);
    }

    public void bindController(BaseMapActivity activity, SimpleMapAdapter controller) {
        this.mapActivity = activity;
        mapActivity.setMapView(mapView);
        this.controller = controller;
        this.controller.init(activity, mapView);
        centerOnLastLocation();
    }

    @Override
    public void onClick(View v) {
        // Relies on bindController having set controller before any button is pressed.
        switch (v.getId()) {
            case R.id.map_location:
                centerOnLastLocation();
                break;
            case R.id.map_plus:
                controller.zoomIn();
                break;
            case R.id.map_minus:
                controller.zoomOut();
                break;
        }
    }

    /**
     * Both preferences must hold numeric text for parseDouble. A stored 0 in either coordinate
     * counts as no location and triggers a fresh request.
     */
    private void centerOnLastLocation() {
        double lat = Double.parseDouble(GlobalPrefs.getInstance().getString2("LAST_LOCATE_LATITUDE"));
        double lon = Double.parseDouble(GlobalPrefs.getInstance().getString2("LAST_LOCATE_LONGITUDE"));
        if (lat != 0 && lon != 0) {
            LatLng center = new LatLng(lat, lon);
            controller.setCenter(center);
        } else {
            // Both callbacks hide the progress shown below; success also centres the map on the
            // fix.
            locator.setListener(new LocationCallback() {
                @Override
                public void onLocationSuccess(double lat, double lon) {
                    LatLng center = new LatLng(lat, lon);
                    controller.setCenter(center);
                    mapActivity.hideProgress();
                }

                @Override
                public void onLocationFailed(int errCode, String info) {
                    super.onLocationFailed(errCode, info);
                    mapActivity.hideProgress();
                }
            }).requestLocation();
            mapActivity.showProgress("正在获取定位");
        }
    }
}
