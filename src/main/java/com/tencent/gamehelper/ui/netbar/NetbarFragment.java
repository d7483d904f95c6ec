/*
 * Lists internet bars around the user once a location is known. After the view is created it asks
 * for location permission. When permission is granted, a RegionLocationReporter fetches
 * coordinates; success builds the list and its NetbarAdapter, and failure closes the host
 * activity. The fragment listens on its own NetbarMessageCenter for the location text the adapter
 * parses from responses and shows it in a header. The change button opens a location picker whose
 * result re-centres the adapter, refreshes the list and stores the coordinates in GlobalPrefs.
 */
package com.tencent.gamehelper.ui.netbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.circle.CircleLocationActivity;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.ui.region.location.LocationCallback2;
import com.tencent.gamehelper.ui.region.location.RegionLocationReporter;
import com.tencent.gamehelper.view.pagerlistview.EmptyRefreshCallback;
import com.tencent.gamehelper.view.pagerlistview.FlatListView;

public class NetbarFragment extends BaseFragment implements View.OnClickListener, MsgListener {

    private SwipeRefreshLayout refreshLayout;
    private FlatListView listView;
    private NetbarAdapter adapter;

    private NetbarMessageCenter messageCenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.netbar_fragment, null);
        
        // Created here, before any adapter exists, so the adapter built later in initList can be
        // handed the same center this fragment listens on.
        messageCenter = new NetbarMessageCenter();
        messageCenter.addListener(MsgId.NETBAR_LOCATION_GOT, this);
        
        rootView.findViewById(R.id.netbar_change).setOnClickListener(this);
        
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        requestLocationPermission();
    }

    @Override
    public void onLocationPermissionGot() {
        super.onLocationPermissionGot();

        new RegionLocationReporter(getContext()).setListener(new LocationCallback2(){
            @Override
            public void onLocationSuccess(double lat, double lng) {
                // initList finds its widgets through getView(), so it relies on the view created
                // in onCreateView.
                initList(lat, lng);
                hideProgressDialog();
            }

            @Override
            public void onLocationFailed(int errorCode, String errorInfo) {
                super.onLocationFailed(errorCode, errorInfo);
                getActivity().finish();
                hideProgressDialog();
            }
        }).requestLocation();
        // The progress dialog is shown after requestLocation starts and is hidden from both
        // callbacks.
        showProgressDialog("正在获取定位...");
    }

    private void initList(final double lat, final double lng) {
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);

        this.listView = (FlatListView) getView().findViewById(R.id.listview);
        listView.setActivity(getActivity());
        adapter = new NetbarAdapter(getActivity(), listView, messageCenter);
        adapter.setLocation(lat, lng);

        listView.bindAdapter(adapter);
        listView.setRefreshLayout(refreshLayout);
        final View emptyView = getView().findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        // Until the first load finishes, the empty view shows its loading indicator; the callback
        // below swaps it for the nothing view whatever hasData is.
        emptyView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.nothing).setVisibility(View.GONE);
        listView.setRefreshCallback(new EmptyRefreshCallback() {
            @Override
            public void onLoadingChanged(boolean hasData) {
                emptyView.findViewById(R.id.loading).setVisibility(View.GONE);
                emptyView.findViewById(R.id.nothing).setVisibility(View.VISIBLE);
            }
        });
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.netbar_change:
                Intent intent = new Intent(getActivity(), CircleLocationActivity.class);
                // The same request code is matched in onActivityResult.
                startActivityForResult(intent, 30001);
                break;
        }
    }

    @Override
    public void onMessage(MsgId id, Object value) {
        switch (id) {
            case NETBAR_LOCATION_GOT:
                final String location = (String) value;
                // A detached fragment has no activity, and in that case the message is dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup locationLayout = (ViewGroup) getView().findViewById(R.id.netbar_location_layout);
                            // The label is filled only while its layout is still hidden, so only
                            // the first location text received is shown and later messages change
                            // nothing.
                            if (locationLayout.getVisibility() == View.GONE) {
                                locationLayout.setVisibility(View.VISIBLE);
                                ((TextView)getView().findViewById(R.id.netbar_location)).setText(location);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 30001:
                if (resultCode == Activity.RESULT_OK) {
                    // Coordinates missing from the result default to 0.0.
                    String address = data.getStringExtra("location");
                    double lng = data.getDoubleExtra("longitude", 0.0d);
                    double lat = data.getDoubleExtra("latitude", 0.0d);
                    // The new point is set before refresh, so the reloaded pages are queried
                    // around it.
                    adapter.setLocation(lat, lng);
                    listView.refresh();

                    ((TextView)getView().findViewById(R.id.netbar_location)).setText(address);

                    // Stored as decimal strings, so 22.54 becomes "22.54".
                    GlobalPrefs.getInstance().putString2("LAST_LOCATE_LATITUDE", "" + lat);
                    GlobalPrefs.getInstance().putString2("LAST_LOCATE_LONGITUDE", "" + lng);
                }
                break;
        }
    }
}
