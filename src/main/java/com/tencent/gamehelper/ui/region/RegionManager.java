/*
 * Drives the nearby-players map. initRegion places a marker at the located point, animates the
 * camera to zoom 17 and requests players in the visible area, then starts listening to camera
 * changes two seconds later. Each finished pan at an unchanged zoom, and each filter change from
 * the message center, schedules a debounced NearUserListNetScene request. The request carries the
 * located point, the camera center, the filters and the screen corners. Responses refill
 * RegionMarkerAdapter on the UI thread, keep the selected player marked, may refit the view around
 * a server-given diagonal point, and post the total and address back to the message center.
 */
package com.tencent.gamehelper.ui.region;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.ActivityHelper;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.NearUserListNetScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.ui.region.component.RegionLocateView;
import com.tencent.gamehelper.ui.region.location.LocationCallback;
import com.tencent.gamehelper.ui.region.location.RegionLocationReporter;
import com.tencent.gamehelper.ui.region.marker.RegionMarkerAdapter;
import com.tencent.gamehelper.ui.region.model.PlayerItem;
import com.tencent.gamehelper.ui.region.model.RegionBound;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.Projection;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 区域获取用户列表、地图定位
 */
public class RegionManager implements MsgListener {
    private Activity activity;// 上下文
    private CardListener msgCenter;// 消息事件中心
    private MapView mapView;// 地图视图
    private TencentMap tencentMap;// 地图对象
    private Handler handler;// 任务处理器

    private JSONObject filterParams;// 过滤条件参数
    private RegionMarkerAdapter regionListAdapter;// 列表适配器
    private LatLng centerLatLng;// 实际定位的中心点(恢复地图到初始状态使用)
    private LatLng cameraLatLng;// 地图移动（落点）时的中心点(根据这些数据获取周边数据)
    private Marker locationMarker;// 定位坐标的marker
    private int zoomLevel;// 当前地图zoomLevel，大致区分地图放大缩小

    /**
     * Set on every camera change and cleared when the change finishes. regionRefreshTask skips its
     * request while this is true.
     */
    private boolean cameraMoving;// 地图移动
    /**
     * The last visible area. It is replaced on each camera finish from the screen corners, by a
     * four-value region passed to requestNearbyData, and by setRegionBound, which compares against
     * it to skip refitting to the same area.
     */
    private RegionBound regionBound;// 区域数据

    /**
     * 相机变化监听器
     */
    private TencentMap.OnMapCameraChangeListener cameraListener = new TencentMap.OnMapCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            cameraMoving = true;
        }

        // A finish whose truncated zoom differs from zoomLevel counts as a zoom step and only
        // records the new level. A finish at the same level counts as a pan and schedules a data
        // request after 1.5 s. For example, zooming from 17.0 to 18.3 stores 18 and fetches
        // nothing, while a drag at level 17 schedules a fetch.
        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            TLog.i("RegionManager", "onCameraChangeFinish>>>>>>>>>>>>>>>>>>>");
            cameraMoving = false;
            cameraLatLng = cameraPosition.getTarget();
            regionBound = new RegionBound(getScreenRegion());
            int newLevel = (int) cameraPosition.getZoom();
            if (newLevel != zoomLevel) {
                zoomLevel = newLevel;// 放大缩小level发生了改变
            } else {
                zoomLevel = tencentMap.getZoomLevel();// 当前zoomLevel
                // 更新地图周边数据
                handler.removeCallbacks(regionRefreshTask);
                handler.postDelayed(regionRefreshTask, 1500);
            }
        }
    };
    private Runnable regionRefreshTask = new Runnable() {
        @Override
        public void run() {// 周边可视区域更新
            // If another camera move started during the delay, this run does nothing. That move's
            // own finish schedules a new run.
            if (!cameraMoving) {
                JSONArray region = getScreenRegion();
                requestNearbyData(filterParams, region);
                TLog.i("RegionManager", "mMapRegionChangeRunnable: lZ " + zoomLevel + " oZ " + tencentMap.getZoomLevel() + " cP " + centerLatLng.toString() + " mP " + cameraLatLng.toString() + " region " + region.toString());
            }
        }
    };
    /**
     * 筛选条件刷新任务
     */
    private Runnable filterRefreshTask = new Runnable() {
        @Override
        public void run() {// 筛选参数更新
            // Unlike regionRefreshTask, this task does not check cameraMoving, so a filter change
            // is fetched even during a pan.
            requestNearbyData(filterParams, getScreenRegion());
        }
    };

    /**
     * 构造
     * @param activity          Activity
     * @param msgCenter         CardListener
     * @param mapView           MapView
     */
    public RegionManager(Activity activity, CardListener msgCenter, MapView mapView) {
        // msgCenter must not be null because listeners are registered on it right away.
        // filterParams starts null, so scheduled refreshes send no filter until a filter-change
        // message sets one.
        this.activity = activity;
        this.msgCenter = msgCenter;
        this.mapView = mapView;
        this.tencentMap = mapView != null ? mapView.getMap() : null;
        this.regionListAdapter = new RegionMarkerAdapter(activity, msgCenter, mapView);
        this.handler = GameInitializer.getInstance().getHandler();
        this.msgCenter.addListener(MsgId.REGION_FILTER_CHANGE, this);
        this.msgCenter.addListener(MsgId.REGION_RETURN_MAP_CENTER, this);
        this.cameraMoving = false;
        this.filterParams = null;
    }

    /**
     * 初始化区域
     * @param latitude       纬度
     * @param longitude      经度
     * @param filterParams   过滤
     * @param regionBound    区域
     */
    public void initRegion(double latitude, double longitude, JSONObject filterParams, JSONArray regionBound) {
        // Must run before any refresh, because requestNearbyData reads centerLatLng and
        // cameraLatLng for every request.
        this.centerLatLng = new LatLng(latitude, longitude);
        this.cameraLatLng = centerLatLng;
        RegionLocateView locateView = new RegionLocateView(activity);
        this.locationMarker = tencentMap.addMarker(
                new MarkerOptions()
                        .markerView(locateView)
                        .anchor(0.5F, 0.5F)
                        .position(new LatLng(centerLatLng.getLatitude(), centerLatLng.getLongitude()))
        );
        // moveCamera records 17 in zoomLevel immediately, before the animation ends.
        moveCamera(cameraLatLng, 17);// 默认放大17
        // The filterParams and regionBound arguments serve this first request only. The
        // filterParams field is not set from them.
        requestNearbyData(filterParams, regionBound);// 获取周边可视区域内数据
        // The listener is attached 2 s later, so camera events fired within those 2 s, such as
        // from the initial animation, are not seen.
        toggleCameraListener(true, 2000);// 监听地图点击移动事件
        TLog.i("RegionManager", "initRegion: lZ " + zoomLevel + " oZ " + tencentMap.getZoomLevel() + " cP " + centerLatLng.toString() + " mP " + cameraLatLng.toString());
    }

    /**
     * 更新周边数据
     * @param filterParams  过滤条件
     * @param regionBound   周边范围大小
     */
    private void requestNearbyData(JSONObject filterParams, JSONArray regionBound) {
        TLog.i("RegionManager", "updateNearbyData: lZ " + zoomLevel + " oZ " + (tencentMap != null ? tencentMap.getZoomLevel() : "null") + " cP " + (centerLatLng != null ? centerLatLng.toString() : "null") + " mP " + (cameraLatLng != null ? cameraLatLng.toString() : "null") + " localRegion " + (regionBound != null ? regionBound.toString() : " null") + " filter " + (filterParams != null ? filterParams.toString() : "null"));
        // Only an array of exactly four values, in the lat, lng, lat, lng order built by
        // getScreenRegion, replaces regionBound. A shorter array, such as the empty one from a
        // failed getScreenRegion, leaves regionBound alone but is still sent in the request.
        if (regionBound != null && regionBound.length() == 4) {
            this.regionBound = new RegionBound(regionBound);
        }
        AccountMgr.PlatformAccountInfo pai = AccountMgr.getInstance().getPlatformAccountInfo();
        // Both the located point and the current camera center go into the request, together with
        // the raw region array and the filter object.
        NearUserListNetScene userListScene = new NearUserListNetScene(pai.userId, centerLatLng.getLatitude(), centerLatLng.getLongitude(), cameraLatLng.getLatitude(), cameraLatLng.getLongitude(), filterParams, regionBound);
        userListScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int netId, int errCode, String errMsg, JSONObject response, Object userData) {
                // Responses arriving after the activity has finished are ignored. A non-zero netId
                // or errCode shows errMsg as a toast instead.
                if (!ActivityHelper.isActivityFinished(activity)) {
                    if (netId == 0 && errCode == 0) {
                        // 成功
                        if (response != null) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                JSONArray array = null;
                                final List<PlayerItem> items = new ArrayList<>();
                                final JSONObject recenter = data.optJSONObject("rDiagonal");
                                array = data.optJSONArray("list");
                                // The selected player is read before the list is rebuilt. Any new
                                // item for the same player, per isSamePlayer, gets the selected
                                // drawable, so the selection survives the refresh.
                                PlayerItem selectItem = regionListAdapter != null ? regionListAdapter.getSelectedItem() : null;
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.optJSONObject(i);
                                        PlayerItem item = new PlayerItem(object);
                                        if (selectItem != null && item != null) {
                                            if (regionListAdapter.isSamePlayer(item, selectItem)) {
                                                item.selected = R.drawable.region_item_selected;
                                            }
                                        }
                                        items.add(item);
                                    }
                                    // Posted with runOnUiThread so the adapter and the map camera
                                    // are changed on the UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            regionListAdapter.clear();
                                            regionListAdapter.setItems(items);
                                            regionListAdapter.notifyDataChanged();

                                            // rDiagonal is acted on only when a list array also
                                            // came back, because this block sits inside that
                                            // branch.
                                            if (recenter != null) {// 脏数据补充，移动镜头
                                                LatLng center = new LatLng(recenter.optDouble("latitude"), recenter.optDouble("longitude"));
                                                moveToBoundAround(center);
                                            }
                                        }
                                    });
                                }
                                // total defaults to 0 and addr to an empty string. Both go out as
                                // a two-element list under REGION_GET_REGION_INFO, even when no
                                // list array came back.
                                final Integer total = data.optInt("total");
                                final String address = data.optString("addr");
                                final List<Serializable> params = new ArrayList<>(Arrays.asList(total, address));
                                msgCenter.sendMsg(MsgId.REGION_GET_REGION_INFO, params);
                            }
                        }
                    } else {
                       TGTToast.showToast(errMsg);
                    }
                }
            }
        });
        NetSceneQueue.getInstance().send(userListScene);// 发送新请求
    }

    /**
     * Builds a box centered on centerLatLng that has rDiagonal as one corner. For each axis it
     * takes the smaller of the diagonal coordinate and its mirror across the center as the
     * minimum, then adds twice the absolute difference for the maximum. Any throwable, for example
     * from a null center, is printed and the map is left as it is.
     */
    private void moveToBoundAround(LatLng rDiagonal) {
        // 根据斜边设置轴边区域
        if (rDiagonal != null) {
            try {
                double cLat = centerLatLng.getLatitude();
                double cLon = centerLatLng.getLongitude();
                double dLat = rDiagonal.getLatitude();
                double dLon = rDiagonal.getLongitude();
                double olas = cLat - dLat;// 纬度差值
                double olos = cLon - dLon;// 经度差值
                double lat, lon;
                if (olas > 0) {
                    if (olos > 0) {
                        lat = dLat;
                        lon = dLon;
                    } else {
                        lat = dLat;
                        lon = cLon + olos;
                    }
                } else {
                    if (olos > 0) {
                        lat = cLat + olas;
                        lon = dLon;
                    } else {
                        lat = cLat + olas;
                        lon = cLon + olos;
                    }
                }
                // For example, center (30, 120) and diagonal (30.01, 120.02) give differences
                // -0.01 and -0.02. That makes the minimum corner (29.99, 119.98) and the maximum
                // corner (30.01, 120.02).
                double maxLat = lat + 2 * Math.abs(olas);
                double maxLon = lon + 2 * Math.abs(olos);
                RegionBound bound = new RegionBound(lat, lon, maxLat, maxLon);
                setRegionBound(bound);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
    /**
     * Boxes with zero width or height are ignored, as is a box equal field by field (via
     * Double.compare) to the stored regionBound. Any other box is stored, and the map zooms to fit
     * its two corners.
     */
    private void setRegionBound(RegionBound bound) {
        // 设置可视区域，
        if (bound != null && bound.lat1 != bound.lat2 && bound.lng1 != bound.lng2) {
            // 验证bound正确性
            if (this.regionBound == null
                || Double.compare(this.regionBound.lat1, bound.lat1) != 0
                || Double.compare(this.regionBound.lng1, bound.lng1) != 0
                || Double.compare(this.regionBound.lat2, bound.lat2) != 0
                || Double.compare(this.regionBound.lng2, bound.lng2) != 0) {
                this.regionBound = bound;
                LatLng latLng1 = new LatLng(bound.lat1, bound.lng1);
                LatLng latLng2 = new LatLng(bound.lat2, bound.lng2);
                tencentMap.zoomToSpan(latLng1, latLng2);
                // Refreshing zoomLevel from the map here means a later camera finish at this level
                // is treated as a pan, not a zoom step.
                zoomLevel = tencentMap.getZoomLevel();// 更新缩放层级
                TLog.i("RegionManager", "setMapRegionBound: lZ " + zoomLevel + " oZ " + tencentMap.getZoomLevel() + " cP " + centerLatLng.toString() + " mP " + cameraLatLng.toString() + " bound " + latLng1.toString() + " | " + latLng2.toString());
            }
        }
    }

    /**
     * 监听消息回调
     * @param id  消息类型
     * @param data 消息对象
     */
    @Override
    public void onMessage(MsgId id, Object data) {
        // Only the two ids registered in the constructor are acted on; any other id is ignored.
        switch (id) {
            case REGION_FILTER_CHANGE: {
                applyFilter(data);
            } break;
            case REGION_RETURN_MAP_CENTER: {
                recenterMap();
            } break;
            default:
                break;
        }
    }

    /**
     * 筛选条件已发生变化，延迟重新获取周边数据
     * @param data  Bundle数据包
     */
    private void applyFilter(Object data) {
        // Non-Bundle data, or a missing handler, is ignored. If the filter string fails to parse,
        // the previous filterParams stays in place but a refresh is still scheduled. Earlier
        // pending filter refreshes are removed first, so quick successive changes yield one
        // request 800 ms after the last.
        if (data instanceof Bundle && handler != null) {
            Bundle bundle = (Bundle) data;
            try {
                String filter = bundle.getString("filter", "");
                filterParams = new JSONObject(filter);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            handler.removeCallbacks(filterRefreshTask);
            handler.postDelayed(filterRefreshTask, 800);
        }
    }

    /**
     * 获取地图视图左上、右下角的经纬度
     * @return JSONArray
     */
    private JSONArray getScreenRegion() {
        // Returns the latitude and longitude of the view's pixel (0, 0) followed by those of
        // (width, height), the four-value form requestNearbyData checks for. On any error the
        // array comes back empty or partly filled.
        JSONArray array = new JSONArray();
        try {
            int[] location = new int[2];
            // Corners come from the view's own origin plus its size, then go through the
            // map projection.
            mapView.getLocationOnScreen(location);
            Point p1 = new Point(0, 0);
            Point p2 = new Point(mapView.getWidth(), mapView.getHeight());
            Projection projection = mapView.getProjection();
            LatLng a = projection.fromScreenLocation(p1);
            LatLng b = projection.fromScreenLocation(p2);
            array.put(a.getLatitude());
            array.put(a.getLongitude());
            array.put(b.getLatitude());
            array.put(b.getLongitude());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * 是否监听地图缩放、拖动等事件
     * @param enable true/false
     */
    private void toggleCameraListener(boolean enable, long delay) {
        // Enabling attaches the listener after the delay, with a negative delay treated as 0.
        // Disabling removes it at once. Nothing happens when there is no map.
        if (tencentMap != null) {
            if (enable) {// 延迟监听地图点击
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tencentMap.setOnMapCameraChangeListener(cameraListener);
                    }
                }, delay < 0 ? 0 : delay);
            } else {
                tencentMap.setOnMapCameraChangeListener(null);
            }
        }
    }

    /**
     * 恢复屏幕中心位置
     */
    private void recenterMap() {
        // Runs on the handler. The camera returns to the last located point at zoom 17 and one new
        // location request is made. If the fix differs, centerLatLng and the marker move there and
        // the camera follows. cameraLatLng is reset to the center in either case.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 重置加载周边数据时的定位点
                    cameraLatLng = centerLatLng;
                    moveCamera(centerLatLng, 17);
                    // 定位一次
                    Context context = GameInitializer.getInstance().getContext();
                    RegionLocationReporter locationReporter = new RegionLocationReporter(context);
                    locationReporter.setListener(new LocationCallback() {
                        @Override
                        public void onLocationSuccess(double latitude, double longitude) {
                            // Fixes arriving after the activity has finished are dropped.
                            if (!ActivityHelper.isActivityFinished(activity)) {
                                TLog.i("RegionManager", "requestLocationSuccess lat/lng " + latitude + "/" + longitude + " origin " + centerLatLng.toString());
                                // Exact comparison on both coordinates, so even the smallest
                                // change moves the marker. A failed request keeps the old center.
                                if (Double.compare(latitude, centerLatLng.getLatitude()) != 0 || Double.compare(longitude, centerLatLng.getLongitude()) != 0) {
                                    // 不一致
                                    centerLatLng = new LatLng(latitude, longitude);
                                    if (locationMarker != null) {
                                        locationMarker.setPosition(centerLatLng);
                                    }
                                    moveCamera(centerLatLng, 17);
                                }
                                cameraLatLng = centerLatLng;/*更新定位数据时的屏幕中心点*/
                            }
                        }

                        @Override
                        public void onLocationFailed(int requestCode, String error) {
                            // 重新定位失败
                            TLog.i("RegionManager", "requestLocationFailed error / region " + requestCode + " / " + error);
                        }
                    });
                    locationReporter.requestLocation();
                }
            });
        }
    }

    /**
     * Animates to the point at the given zoom and sets zoomLevel at once, before the animation
     * ends. If the animation finishes at that level, its camera finish counts as a pan and
     * schedules a refresh. A null point does nothing.
     */
    private void moveCamera(LatLng latLng, int level) {
        if (latLng != null) {
            tencentMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(latLng, level)));
            zoomLevel = level;
        }
    }
}
