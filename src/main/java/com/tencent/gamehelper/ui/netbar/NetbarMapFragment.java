/*
 * Shows the internet-bar map: once its view exists, it binds the layout's SimpleMapView to a new
 * NetbarMapAdapter2 with the host activity as controller, then asks for location permission.
 */
package com.tencent.gamehelper.ui.netbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.map.BaseMapActivity;
import com.tencent.gamehelper.map.SimpleMapView;
import com.tencent.gamehelper.pubgm.R;

public class NetbarMapFragment extends BaseFragment {


    private SimpleMapView mapView;
    private NetbarMapAdapter2 mapAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.netbar_map_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mapView = (SimpleMapView) getView().findViewById(R.id.map_view);
        mapAdapter = new NetbarMapAdapter2();
        // The cast requires the host to be a BaseMapActivity, as NetbarActivity is.
        mapView.bindController((BaseMapActivity) getActivity(), mapAdapter);
        
        requestLocationPermission();
    }

}
