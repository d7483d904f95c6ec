/*
 * Lets the user pick a place and returns it to the caller with RESULT_OK as "location",
 * "longitude", "latitude" and "city" extras. After location permission is granted it takes the
 * first location update and lists the nearby POIs. Typing a keyword stops location updates and
 * lists TencentSearch suggestions instead, and clearing the text requests a fix again.
 * LocationAdapter holds either kind of item in one list. selectedIndex is shared by the adapter,
 * the row click handler and the confirm button; it marks the single chosen row and goes back to -1
 * whenever the items are replaced.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.PermissionDialogs;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.TipsViewHelper;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;

import java.util.ArrayList;
import java.util.List;

public class CircleLocationActivity extends BaseActivity implements TencentLocationListener {

    @ViewInject(viewId = R.id.input)
    private EditText searchInput;
    @ViewInject(viewId = R.id.list)
    private ListView listView;
    @ViewInject(viewId = R.id.content_layout)
    private View contentLayout;
    @ViewInject(viewId = R.id.tips_layout)
    private LinearLayout tipsLayout;
    private TipsViewHelper stateHelper;

    /**
     * Last location passed to onLocationChanged, stored even when that callback reports an error;
     * a chosen POI is returned with this location's city.
     */
    private TencentLocation currentLocation;
    private LocationAdapter poiAdapter = new LocationAdapter();
    /**
     * Chosen row, or -1 for none. getItem returns null for -1, which the confirm button treats as
     * no selection.
     */
    private int selectedIndex = -1;
    private TencentSearch search = new TencentSearch(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_location_layout);
        ViewInjector.of(this).injectViews();

        setTitle("地理位置");
        TextView rightView = getFunctionView();
        if (rightView != null) {
            rightView.setVisibility(View.VISIBLE);
            rightView.setText("确定");
            rightView.setOnClickListener(new View.OnClickListener() {
                // Both item kinds map to the same four extras. For suggestions the coordinates are
                // cast to double and the city comes from the suggestion itself. A selected item of
                // any other type leaves the screen open with no result set.
                @Override
                public void onClick(View v) {
                    Object selected = poiAdapter.getItem(selectedIndex);
                    if (selected == null) {
                        TGTToast.showToast("请选择有效地理位置");
                    } else {
                        Intent intent = new Intent();
                        selected = poiAdapter.getItem(selectedIndex);
                        if (selected instanceof TencentPoi) {
                            TencentPoi poi = (TencentPoi) selected;
                            intent.putExtra("location", poi.getName());
                            intent.putExtra("longitude", poi.getLongitude());
                            intent.putExtra("latitude", poi.getLatitude());
                            intent.putExtra("city", currentLocation.getCity());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else if (selected instanceof SuggestionResultObject.SuggestionData) {
                            SuggestionResultObject.SuggestionData data = (SuggestionResultObject.SuggestionData) selected;
                            intent.putExtra("location", data.title);
                            intent.putExtra("longitude", (double) data.location.lng);
                            intent.putExtra("latitude", (double) data.location.lat);
                            intent.putExtra("city", data.city);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            });
        }

        listView.setAdapter(poiAdapter);
        // The list is redrawn only when a different row is tapped, which moves the check mark;
        // tapping the selected row again keeps it selected.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != selectedIndex) {
                    selectedIndex = position;
                    poiAdapter.notifyDataSetChanged();
                }
            }
        });

        // Loading is shown before permission is asked. The state only changes to content, empty or
        // error once onLocationChanged or a suggestion callback runs.
        stateHelper = new TipsViewHelper(this, tipsLayout, contentLayout);
        stateHelper.showLoading();
        requestLocationPermission();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != s) {
                    String s1 = s.toString().trim();
                    if (TextUtils.isEmpty(s1)) {
                        stopLocationUpdates();
                        startLocationUpdates();
                    } else {
                        stopLocationUpdates();
                        searchSuggestions(s1);
                    }
                }
            }
        });
    }

    @Override
    public void onLocationPermissionGot() {
        super.onLocationPermissionGot();
        startLocationUpdates();
    }

    /**
     * Temporary and permanent denial both show the same tips dialog, and no location request is
     * made.
     */
    @Override
    public void onLocationPermissionDenied() {
        super.onLocationPermissionDenied();
        PermissionDialogs.showPermissionTips(this, "位置");
    }

    @Override
    public void onLocationPermissionDeniedForever() {
        super.onLocationPermissionDeniedForever();
        PermissionDialogs.showPermissionTips(this, "位置");
    }

    /**
     * The listener is removed first so repeated calls, from the retry button or an emptied search
     * field, do not register it twice. REQUEST_LEVEL_POI asks for nearby POIs with the fix, and
     * onLocationChanged lists them.
     */
    private void startLocationUpdates() {
        stopLocationUpdates();
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_POI);
        TencentLocationManager locationManager = TencentLocationManager.getInstance(GameInitializer.getInstance().getContext());
        locationManager.requestLocationUpdates(request, this);
        stateHelper.showLoading();
    }

    /**
     * The list is replaced only when at least one suggestion comes back. An empty result leaves
     * the previous items and view state unchanged, and a failure only shows the message as a
     * toast.
     */
    private void searchSuggestions(String key) {
        //请求参数封装对象
        SuggestionParam param = new SuggestionParam()
                .keyword("" + key);
        //Suggestion搜索请求
        search.suggestion(param, new HttpResponseListener() {
            @Override
            public void onSuccess(int i, BaseObject baseObject) {
                SuggestionResultObject result = (SuggestionResultObject) baseObject;
                if (null != result.data && result.data.size() > 0) {
                    poiAdapter.updateItems(result.data);
                    stateHelper.showContent();
                }
            }

            @Override
            public void onFailure(int i, String msg, Throwable throwable) {
                TGTToast.showToast("" + msg);
            }
        });
    }

    /**
     * Runs before every new request, after the first update and in onDestroy, so this activity
     * does not stay registered with the location manager once it is gone.
     */
    private void stopLocationUpdates() {
        TencentLocationManager locationManager = TencentLocationManager.getInstance(GameInitializer.getInstance().getContext());
        locationManager.removeUpdates(this);
    }

    @Override
    protected void onDestroy() {
        stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        currentLocation = tencentLocation;
        stopLocationUpdates();
        if (i == TencentLocation.ERROR_OK && tencentLocation != null) {
            if (tencentLocation.getPoiList() != null && tencentLocation.getPoiList().size() > 0) {
                poiAdapter.updateItems(tencentLocation.getPoiList());
                stateHelper.showContent();
            } else {
                stateHelper.showEmpty();
            }
        } else {
            stateHelper.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLocationUpdates();
                }
            });
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
    }

    /**
     * Items are TencentPoi or SuggestionResultObject.SuggestionData. updateItems clears the
     * selection along with the old items, so selectedIndex never points into a replaced list, and
     * a null list simply leaves the adapter empty.
     */
    private class LocationAdapter extends BaseAdapter {

        private List<Object> items = new ArrayList<>();

        public void updateItems(List items) {
            selectedIndex = -1;
            this.items.clear();
            if (items != null)
                this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions, -1 included, return null instead of throwing.
            if (position < 0 || position > items.size() - 1)
                return null;
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler and confirm button work from the position,
            // not the id.
            return 0;
        }

        /**
         * New rows are inflated with the application context and no parent, and reused rows are
         * fully rebound. Concatenating with "" turns a missing name, title or address into the
         * text "null". The check mark shows only on the row at selectedIndex.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(GameInitializer.getInstance().getContext()).inflate(R.layout.circle_location_item, null);

            TextView location = (TextView) convertView.findViewById(R.id.name);
            TextView detail = (TextView) convertView.findViewById(R.id.description);
            ImageView selected = (ImageView) convertView.findViewById(R.id.select);

            Object item = items.get(position);
            if (item instanceof TencentPoi) {
                TencentPoi poi = (TencentPoi) item;
                location.setText("" + poi.getName());
                detail.setText("" + poi.getAddress());
            } else if (item instanceof SuggestionResultObject.SuggestionData) {
                SuggestionResultObject.SuggestionData data = (SuggestionResultObject.SuggestionData) item;
                location.setText("" + data.title);
                detail.setText("" + data.address);
            }

            if (position != selectedIndex) {
                selected.setVisibility(View.INVISIBLE);
            } else {
                selected.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
}
