/*
 * Keeps map markers in step with a list of items fetched from the network, with an extra marker
 * fixed at a chosen centre point. A subclass supplies the request, parses the response into items
 * and builds marker views. init must run first, then setCenter, which moves the camera and
 * registers the camera listener. Each time a pan settles, the visible bounds go into region after
 * a delay and a reload is sent. The reply replaces items on the UI thread, and refreshMarkers then
 * reconciles the markers against them.
 */
package com.tencent.gamehelper.map;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.ui.region.model.RegionBound;
import com.tencent.gamehelper.utils.DebugLog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.Projection;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理地图上各个Marker的简单适配器
 */
public abstract class SimpleMapAdapter<T extends MarkerItem> {

    protected List<T> items;                // 当前地图中的所有items
    /**
     * Keys are the items from the last refresh. Lookups go through isSameItem, not equals, so a
     * new item object can reuse an old marker.
     */
    protected Map<T, Marker> markers;       // 当前地图中所有items对应的marker
    protected MapView mapView;              // 当前显示的地图
    protected TencentMap map;               // 地图对象
    protected LatLng center;                // 中心Marker的位置
    protected int defaultZoom;
    /**
     * The reload runnable is posted here, so repeated posts can be cancelled by removeCallbacks.
     */
    protected Handler handler = GameInitializer.getInstance().getHandler();
    protected Marker centerMarker;          // 中心Marker
    protected Activity activity;
    /**
     * Set while the camera animates; the delayed reload is skipped if it is still true.
     */
    protected boolean cameraMoving = false;
    /**
     * The zoom buttons animate around this target, so zooming keeps the last settled pan position.
     */
    protected LatLng lastCameraTarget;              // 地图中心位置
    protected int zoomLevel;                // 当前缩放级别

    /**
     * Must run before any other method, since it creates map, items and markers.
     */
    protected void init(Activity activity, MapView mapView) {
        this.activity = activity;
        this.mapView = mapView;
        this.map = mapView.getMap();

        this.items = new ArrayList<T>();
        this.markers = new HashMap<T, Marker>();
        // Any tapped marker has its info window hidden.
        this.map.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.hideInfoWindow();
                return false;
            }
        });
        this.map.setOnInfoWindowClickListener(null);
    }

    public void setCenter(LatLng latLng) {
        this.center = latLng;
        this.lastCameraTarget = center;
        // Both the current and default zoom are reset to 16 on every call.
        this.zoomLevel = this.defaultZoom = 16;
        // Camera-driven reloads only start once this listener is registered.
        this.map.setOnMapCameraChangeListener(cameraChangeListener);
        moveCamera(this.center, zoomLevel);
        updateCenterMarker();
    }

    public void loadData() {
        BaseNetScene baseNetScene = createNetScene();
        baseNetScene.setListener(netSceneListener);
        NetSceneQueue.getInstance().send(baseNetScene);
    }

    // 缩放级别+1
    public void zoomIn() {
        // Clamped to 19, for example 18 becomes 19 and 19 stays 19.
        zoomLevel = zoomLevel + 1 <= 19? (zoomLevel + 1) : 19;
        moveCamera(lastCameraTarget, zoomLevel);
    }

    // 缩放级别-1
    public void zoomOut() {
        // Clamped to 5, for example 6 becomes 5 and 5 stays 5.
        zoomLevel = zoomLevel - 1 >= 5? (zoomLevel - 1) : 5;
        moveCamera(lastCameraTarget, zoomLevel);
    }

    // 视角移动
    private void moveCamera(LatLng latlng, int zoom) {
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, zoom)));
    }

    // 更新中心marker的位置
    private void updateCenterMarker() {
        // The centre marker is created once; later calls only move it.
        if (centerMarker == null) {
            View view = createCenterView();
            this.centerMarker = map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).markerView(view).position(center));
        } else {
            this.centerMarker.setPosition(center);
        }
    }

    // 获取地图可见区域左上角和右下角的经纬度
    private JSONArray getVisibleBounds() {
        // Holds the top-left latitude and longitude, then the bottom-right latitude and longitude.
        // If a step throws, the array returned holds only the values added before it, possibly
        // none.
        JSONArray arr = new JSONArray();
        try {
            int left = 0, top = 0;

            Point topLeft = new Point(left, top);
            // The corners are the view's own origin and its width and height, as the projection
            // reads points in the map view, for example (0,0) and (1080,1600) for a 1080×1600 view.
            Point bottomRight = new Point(left + this.mapView.getWidth(), top + this.mapView.getHeight());
            Projection projection = this.mapView.getProjection();
            LatLng topLeftLatLng = projection.fromScreenLocation(topLeft);
            LatLng bottomRightLatLng = projection.fromScreenLocation(bottomRight);

            arr.put(topLeftLatLng.getLatitude());
            arr.put(topLeftLatLng.getLongitude());
            arr.put(bottomRightLatLng.getLatitude());
            arr.put(bottomRightLatLng.getLongitude());

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return arr;
    }

    public abstract BaseNetScene createNetScene();

    public abstract List<T> parseItems(JSONObject data);

    public abstract View createCenterView();

    public abstract void onItemsUpdated(List<T> items);

    public abstract boolean isSameItem(T item1, T item2);

    /**
     * Every call in this class passes null as convertView, so each call builds a fresh view.
     */
    public abstract View createMarkerView(View convertView, T item);

    public void addItems(List<T> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        this.items.clear();
    }

    /**
     * Each non-null item reuses a matching old marker, with a rebuilt view and new position, or
     * gets a new one. Old markers whose item matches nothing in the new map are removed. Each
     * match is a linear scan, so cost grows with old count times new count.
     */
    public void refreshMarkers() {
        Map<T, Marker> newMarkers = new HashMap<T, Marker>();
        for (int i = 0; i < this.items.size(); i++) {
            T item = items.get(i);
            if (item == null) {
                continue;
            }
            // Searches the previous map, so a marker is reused across refreshes.
            Marker marker = findMarker(item, markers);
            if (marker == null) {
                View view = createMarkerView(null, item);
                marker = map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).markerView(view).position(new LatLng(item.latitude, item.longitude)));
                marker.hideInfoWindow();
            } else {
                marker.setMarkerView(createMarkerView(null, item));
                marker.setPosition(new LatLng(item.latitude, item.longitude));
            }
            newMarkers.put(item, marker);
        }

        for (T oldItem : markers.keySet()) {
            T newItem = findMatchingItem(oldItem, newMarkers);
            if (newItem == null) {
                Marker marker = markers.get(oldItem);
                marker.remove();
            }
        }

        markers = newMarkers;
        onItemsUpdated(items);
    }

    private Marker findMarker(T o, Map<T, Marker> markers) {
        T item = findMatchingItem(o, markers);
        return item == null ? null : markers.get(item);
    }

    /**
     * Returns the first key for which isSameItem holds, or null when there is none or the map is
     * empty.
     */
    private T findMatchingItem(T o, Map<T, Marker> markers) {
        T item = null;
        for (T i: markers.keySet()) {
            if (isSameItem(o, i)) {
                item = i;
                break;
            }
        }
        return item;
    }

    /**
     * Assigned just before loadData, so it holds the current bounds when createNetScene runs.
     */
    protected RegionBound region;

    private NetSceneCallback netSceneListener = new NetSceneCallback() {
        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseData, Object extData) {
            // Only flag 0 with errCode 0 counts as success; otherwise errMsg is shown as a toast.
            if (flag == 0 && errCode == 0) {
                // If "data" is missing, parseItems receives this empty object instead.
                JSONObject dataJson = new JSONObject();
                try {
                    dataJson = responseData.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    TLog.e("SimpleMapAdapter", e);
                }
                final List<T> items = parseItems(dataJson);
                // Items are replaced and markers rebuilt on the UI thread, in that order, since
                // refreshMarkers reads items.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearItems();
                        addItems(items);
                        refreshMarkers();
                    }
                });
            } else {
                TGTToast.showToast(errMsg);
            }
        }
    };

    private TencentMap.OnMapCameraChangeListener cameraChangeListener = new TencentMap.OnMapCameraChangeListener() {

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            cameraMoving = true;
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            cameraMoving = false;
            lastCameraTarget = cameraPosition.getTarget();
            DebugLog.d("datata", lastCameraTarget.getLatitude() + ", " + lastCameraTarget.getLongitude());
            // The cast drops the fraction, for example 16.7 becomes 16.
            int cam = (int) cameraPosition.getZoom();
            // An unchanged whole zoom is treated as a pan and schedules a reload. A zoom change
            // only records the new level and does not reload.
            if (cam == zoomLevel) {
                zoomLevel = map.getZoomLevel();
                handler.removeCallbacks(regionChangeRunnable);
                // Removing the pending post first means only the last settle within 1500 ms
                // triggers a request.
                handler.postDelayed(regionChangeRunnable, 1500);
            } else {
                zoomLevel = cam;
            }
        }
    };

    private Runnable regionChangeRunnable = new Runnable() {
        @Override
        public void run() {
            DebugLog.d("datata", "mMapRegionChangeRunnable");
            // If the camera started moving again, this run does nothing; the next settle posts it
            // anew.
            if (!cameraMoving) {
                JSONArray bounds = getVisibleBounds();
                region = new RegionBound(bounds);
                loadData();
            }
        }
    };

}
