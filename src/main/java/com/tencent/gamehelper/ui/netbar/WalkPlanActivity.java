/*
 * Shows a walking route between two points on a RoadMapView. start wraps the given coordinates in
 * a NetbarItem as the start point and passes it, together with the destination item, as
 * serializable extras. onCreate reads them back, binds the route controller and hands both
 * endpoints to it. If either extra is missing, the activity finishes and shows a toast instead.
 */
package com.tencent.gamehelper.ui.netbar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.map.BaseMapActivity;
import com.tencent.gamehelper.map.RoadMapView;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.view.TGTToast;

public class WalkPlanActivity extends BaseMapActivity {

    private RoadMapView routeMapView;
    private NetbarMapAdapter routeProvider;

    private NetbarItem startPoint = null;
    private NetbarItem endPoint = null;

    public static void start(Context context, double NetbarLatitude, double NetbarLongitude, NetbarItem destination) {
        NetbarItem startPoint = new NetbarItem(NetbarLatitude, NetbarLongitude);

        Intent mapIntent = new Intent(context, WalkPlanActivity.class);

        mapIntent.putExtra("LOCATION_START_POINT", startPoint);
        mapIntent.putExtra("LOCATION_END_POINT", destination);

        context.startActivity(mapIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read first, so getPoints already has them once the map is bound.
        readExtras();
        setContentView(R.layout.activity_walk_plan);

        this.routeMapView = (RoadMapView) findViewById(R.id.map_view);

        this.routeProvider = new NetbarMapAdapter();
        routeMapView.bindRouteController(this, routeProvider);

        NetbarItem[] points = getPoints();

        // finish is called before the return, so setEndpoints and the title are skipped for this
        // instance.
        if (points == null || points.length < 2) {
            finish();
            TGTToast.showToast("初始化导航数据失败！");
            return;
        }

        this.routeProvider.setEndpoints(points[0], points[1]);

        setTitle(R.string.netbar_walk);
    }

    private void readExtras() {
        startPoint = (NetbarItem) getIntent().getSerializableExtra("LOCATION_START_POINT");
        endPoint = (NetbarItem) getIntent().getSerializableExtra("LOCATION_END_POINT");
    }

    protected NetbarItem[] getPoints() {
        if (startPoint == null || endPoint == null) {
            return null;
        }
        // Start comes first and end second, the order in which setEndpoints takes them.
        return new NetbarItem[]{startPoint, endPoint};
    }

}
