/*
 * Hosts a zoomable 9600 by 9600 tile map with toggleable tag layers, location labels, a
 * multi-point distance tool and a two-point plane route tool. onCreateView builds the map from the
 * injected MapDataModel, then asks the model for map info. The result callback fills the scale
 * constants, locations and tags, rebuilds the tag bar and, a second later, draws labels and
 * selected layers. Taps reach one hotspot covering the whole map and are routed by the
 * distanceMode and planeMode flags, which the two mode buttons keep mutually exclusive. Markers
 * and circle paths are kept per tag id so a layer can be removed as a unit.
 */
package com.tencent.wegame.map;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qozix.tileview.TileView;
import com.qozix.tileview.hotspots.HotSpot;
import com.qozix.tileview.paths.CompositePathView;
import com.qozix.tileview.widgets.ZoomPanLayout;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.eventbus.EventSubscribe;
import com.tencent.wegame.common.fragment.FragmentEx;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.config.GlobalPrefs;
import com.tencent.wegame.common.protocol.EmptyProtocolCallback;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.wegame.common.ui.ToastUtils;
import com.tencent.wegame.common.ui.dialog.ListDialog;
import com.tencent.wegame.common.utils.CollectionUtils;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.common.utils.NetworkUtils;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.map.data.AllTag;
import com.tencent.wegame.map.data.BaseTag;
import com.tencent.wegame.map.data.CircleTag;
import com.tencent.wegame.map.data.IconTag;
import com.tencent.wegame.map.data.TagLocation;
import com.tencent.wegame.map.data.TagPosition;
import com.tencent.wegame.map.model.MapDataModel;
import com.tencent.wegame.map.tile.GlideTileLoader;
import com.tencent.wegame.map.view.MapDisStatView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WGMapMainFragment extends FragmentEx {
    private final static String TAG = "mapdev|"+WGMapMainFragment.class.getSimpleName();
    /**
     * Must be set through setMapModel before onCreateView, because initViews, pullMapInfo and
     * showNetworkHint all dereference it while the view is being created.
     */
    private MapDataModel mapModel;
    private View rootView;
    private TileView tileView;
    private LinearLayout tagContainer;
    private View zoomInButton;
    private View zoomOutButton;

    private Activity activity;
    /**
     * Filled by pullMapInfo from the server's locations list; each non-empty reply clears it
     * first, so a later reply replaces the entries rather than appending.
     */
    private List<TagLocation> locations = new ArrayList<>();
    /**
     * Indexes into this list are stored as view tags on the tag bar nodes and passed to
     * updateTagLayer, so its order must not change between refreshTagList and a click.
     */
    private List<BaseTag> tags = new ArrayList<>();
    /**
     * Map views and circle paths drawn for each tag id, kept so removeMarkers and
     * removePathOverlays can take a whole layer off the map when its tag is deselected.
     */
    private Map<String, List<View>> markerViews = new HashMap<>();
    private Map<String, List<CompositePathView.DrawablePath>> pathOverlays = new HashMap<>();
    /**
     * Defaults used until pullMapInfo overwrites them from the keys pixelkm, flysafe, flydanger,
     * run_speed_min, run_speed_max and drive_speed; pixelPerKm converts map units to meters and
     * the speeds turn meters into seconds in updateDistance.
     */
    private int pixelPerKm = 1016;
    private int flySafeLevel = 750;
    private int flyDangerLevel = 1275;
    private double runSpeedMin = 5.9;
    private double runSpeedMax = 7.1;
    private double driveSpeed = 25;

    /**
     * fitScale is read once from the live map on the first zoom-button click or zoom gesture, and
     * getRealDropScale returns it when zooming out past the lowest detail level. Until then it
     * holds the 0.25 that initMap applies.
     */
    private boolean fitScaleCaptured = false;
    private float fitScale = 0.25f;

    public void setMapModel(MapDataModel mapModel) {
        this.mapModel = mapModel;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.layout_map_main, container, false);
        // Order matters: initViews creates and configures the TileView, which the result callback
        // of pullMapInfo and its delayed layer drawing depend on.
        initViews();
        pullMapInfo();
        showNetworkHint();
        // Registered after the views exist, so the download handlers never run before tileView is
        // set; onDestroy undoes this.
        EventBus.getInstance().register(this);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses tile rendering while the fragment is not visible; onResume restarts it.
        tileView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // tileView is null once onDestroy has run.
        if (tileView != null) {
            tileView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling the field after destroy lets the posted runnables and event handlers, which
        // check tileView for null, skip their work once the map is gone.
        if (tileView != null) {
            tileView.destroy();
            tileView = null;
        }
        EventBus.getInstance().unregister(this);
    }

    private void initViews() {
        tileView = (TileView) rootView.findViewById(R.id.tile_view);
        // initMap runs before the zoom buttons are wired, so the updateZoomButtons call at the end
        // of this method reads the scale that initMap set.
        initMap();

        tagContainer = (LinearLayout) rootView.findViewById(R.id.ll_horicontainer);

        zoomInButton = rootView.findViewById(R.id.iv_plus);
        zoomInButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                // Both zoom buttons capture fitScale on first use, as onZoomBegin does, so the
                // bottom step of getRealDropScale has a value read from the live map. Example: at
                // scale 0.3 this click moves to 0.5 and leaves both buttons enabled.
                float nowScale = tileView.getScale();
                if (!fitScaleCaptured) {
                    fitScale = nowScale;
                    fitScaleCaptured = true;
                    TLog.d(TAG, "onClickBigger, mGetFitScale="+nowScale);
                }

                // Buttons are updated from the target scale before setScale; for gestures, the
                // pinch branch of onZoomEnd does the same job.
                float futureScale = getRealRiseScale(nowScale);
                updateZoomButtons(futureScale);
                tileView.setScale(futureScale);
            }
        });
        zoomOutButton = rootView.findViewById(R.id.iv_min);
        // Starts disabled; the updateZoomButtons call at the end of initViews then sets both
        // buttons from the actual scale.
        zoomOutButton.setEnabled(false);
        zoomOutButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                float nowScale = tileView.getScale();
                if (!fitScaleCaptured) {
                    fitScale = nowScale;
                    fitScaleCaptured = true;
                    TLog.d(TAG, "onClickBigger, mGetFitScale="+nowScale);
                }

                // Example: at 0.3 the drop goes to 0.25; at 0.0625 or below it goes to fitScale,
                // and updateZoomButtons disables this button if that value is 0.0625 or less.
                float futureScale = getRealDropScale(nowScale);
                updateZoomButtons(futureScale);
                tileView.setScale(futureScale);
            }
        });

        rootView.findViewById(R.id.ll_dis).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                // The two modes exclude each other: entering distance mode always turns plane mode
                // off, and both button updaters run so the mode that is off clears its route and
                // markers.
                distanceMode = !distanceMode;
                planeMode = false;
                updateDistanceButton();
                updateLandButton();
            }
        });

        rootView.findViewById(R.id.ll_land).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View v) {
                // Mirror of the distance button: plane mode flips and distance mode is forced off,
                // which clears any measured route through updateDistanceButton.
                distanceMode = false;
                planeMode = !planeMode;
                updateDistanceButton();
                updateLandButton();
            }
        });

        updateZoomButtons(tileView.getScale());
    }

    /**
     * Follows the scale limits set in initMap, 0.0625 to 1: at or below the minimum only zoom-in
     * works, at or above the maximum only zoom-out works, and anywhere between both are enabled.
     */
    private void updateZoomButtons(final float scaleValue) {
        if (scaleValue <= 0.0625f) {
            zoomInButton.setEnabled(true);
            zoomOutButton.setEnabled(false);
        } else if (scaleValue >= 1.0f) {
            zoomInButton.setEnabled(false);
            zoomOutButton.setEnabled(true);
        } else {
            zoomInButton.setEnabled(true);
            zoomOutButton.setEnabled(true);
        }
    }

    private void initMap() {
        // FIT lets the map shrink to fit the view, while setScaleLimits keeps zooming between the
        // lowest and highest detail levels added in loadTileLevels.
        tileView.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT);
        tileView.setScaleLimits(0.0625f, 1);
        // The map is one square of 9600 units, and defineBounds below maps coordinates one to one
        // onto those pixels, so server x, y and radius values are used directly as map positions.
        int line = 9600;
        tileView.setSize(line, line);
        // parseColor returns 0 for an empty or unparseable bgColor, and 0 then selects the
        // built-in background color instead.
        int color = parseColor(mapModel.bgColor);
        if (color == 0) {
            tileView.setBackgroundColor(Color.parseColor("#123240"));
        } else {
            tileView.setBackgroundColor(color);
        }
        loadTileLevels();
        tileView.setBitmapProvider(new GlideTileLoader());
        // Starts at the 0.25 default of fitScale; the real fit scale is captured later, on the
        // first zoom.
        tileView.setScale(fitScale);
        tileView.defineBounds(0d, 0d, line, line);
        // Anchors of -0.5 and -1 center each marker horizontally on its point with its bottom edge
        // on that point; addMarker calls that pass null anchors use these defaults.
        tileView.setMarkerAnchorPoints(-0.5f, -1f);
        // Posted so it runs after layout; the null check covers the fragment being destroyed
        // before the post executes.
        tileView.post(new Runnable() {
            @Override
            public void run() {
                if (tileView != null) {
                    tileView.b(0, 0);
                }
            }
        });

        tileView.a(false);
        tileView.b(false);
        tileView.addZoomPanListener(new ZoomPanLayout.ZoomPanListener() {
            @Override
            public void onPanBegin(int originX, int originY, Origination origination) {

            }

            @Override
            public void onPanUpdate(int originX, int originY, Origination origination) {

            }

            @Override
            public void onPanEnd(int originX, int originY, Origination origination) {

            }

            @Override
            public void onZoomBegin(float scale, Origination origination) {
                // A pinch can be the first zoom, so fitScale is captured here as well as in the
                // button handlers.
                if (!fitScaleCaptured) {
                    fitScale = scale;
                    fitScaleCaptured = true;
                    TLog.d(TAG, "onZoomBegin, mGetFitScale="+scale);
                }
            }

            @Override
            public void onZoomUpdate(float scale, Origination origination) {
            }

            @Override
            public void onZoomEnd(float scale, Origination origination) {
                // Only pinch zooms update the buttons here, since button clicks already did so
                // before calling setScale.
                if (origination != null
                        && Origination.PINCH.ordinal() == origination.ordinal()) {
                    TLog.d(TAG, "onZoomEnd, pinch scale="+scale);
                    updateZoomButtons(scale);
                }

                // With at least two route points, updateDistance runs after each zoom and rebuilds
                // the polyline, the total and the stats bubble marker.
                if (linePoints != null && linePoints.size() > 1) {
                    updateDistance();
                }
            }
        });

        // One hotspot spans the whole 9600 by 9600 map, so every tap on the map reaches
        // hotSpotListener, which divides the tap coordinates by the current scale.
        HotSpot hotSpot = new HotSpot();
        hotSpot.setTag(this);
        hotSpot.set(new Rect(0, 0, 9600, 9600));
        hotSpot.setHotSpotTapListener(hotSpotListener);
        tileView.addHotSpot(hotSpot);

        // The default path paint is restyled as a 2dp white dashed line with a light shadow;
        // routes drawn with a null paint in updateDistance and drawPlaneRoute take this style.
        Paint paint = tileView.getDefaultPathPaint();
        paint.reset();
        paint.setShadowLayer(DeviceUtils.dp2px(activity, 4), DeviceUtils.dp2px(activity, 2), DeviceUtils.dp2px(activity, 2), 0x66FFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DeviceUtils.dp2px(activity, 2));
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        paint.setPathEffect(new DashPathEffect(new float[]{DeviceUtils.dp2px(activity, 8), DeviceUtils.dp2px(activity, 4)}, 1));
    }

    private void loadTileLevels() {
        // One detail level per scale step from 0.0625 to 1, matching the scale limits and the
        // steps of getRealRiseScale and getRealDropScale; the model supplies the tile source for
        // each.
        tileView.addDetailLevel(0.0625f, mapModel.getTileUrl(0.0625f));
        tileView.addDetailLevel(0.125f, mapModel.getTileUrl(0.125f));
        tileView.addDetailLevel(0.25f, mapModel.getTileUrl(0.25f));
        tileView.addDetailLevel(0.5f, mapModel.getTileUrl(0.5f));
        tileView.addDetailLevel(1f, mapModel.getTileUrl(1f));
    }

    /**
     * Returns the live list, not a copy; pullMapInfo clears and refills it on each non-empty
     * result.
     */
    public List<BaseTag> getTags() {
        return tags;
    }

    @EventSubscribe(topic = "map_download_finish")
    public void onDownloadFinished(final String mapId) {
        // Events for other map ids are ignored; the fragment state is checked here and again
        // inside the posted runnable, because the fragment may be gone by the time the runnable
        // runs.
        if (isActivityGone()) {
            return;
        }
        if (mapModel.getMapId().equals(mapId)) {
            BackgroundExecutor.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityGone()) {
                        return;
                    }
                    if (tileView != null) {
                        // Reloads the five detail levels through loadTileLevels, which calls the
                        // one-argument getTileUrl, once the download for this map finishes.
                        tileView.a().e();
                        loadTileLevels();
                    } else {
                        // Without a tileView the levels cannot be reloaded, so a toast is shown
                        // instead.
                        ToastUtils.showToast(activity, "网络异常，离线数据下载失败，请稍后再试");
                    }
                }
            });
        }
    }

    @EventSubscribe(topic = "map_download_delete")
    public void onDownloadDelete(final String mapId) {
        // Unlike the finish handler, the map id is compared inside the posted runnable, and a
        // missing tileView is skipped without any message.
        BackgroundExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                if (mapModel.getMapId().equals(mapId) && tileView != null) {
                    tileView.a().e();
                    // Same five levels as loadTileLevels, but getTileUrl is called with true as
                    // its second argument.
                    tileView.addDetailLevel(0.0625f, mapModel.getTileUrl(0.0625f, true));
                    tileView.addDetailLevel(0.125f, mapModel.getTileUrl(0.125f, true));
                    tileView.addDetailLevel(0.25f, mapModel.getTileUrl(0.25f, true));
                    tileView.addDetailLevel(0.5f, mapModel.getTileUrl(0.5f, true));
                    tileView.addDetailLevel(1f, mapModel.getTileUrl(1f, true));
                }
            }
        });
    }

    private void showNetworkHint() {
        // At most one of two dialogs appears, and only when the map is not downloaded: off Wi-Fi
        // it offers the Wi-Fi settings, on Wi-Fi it offers the download screen.
        if (!mapModel.isDownloaded()) {
            if (!NetworkUtils.isWifiConnected(activity)) {
                // The flag is set before the dialog shows, so later opens of the map skip this
                // dialog for as long as GlobalPrefs keeps the flag.
                if (!GlobalPrefs.getInstance().getMemoryFlag("map_key_recommend_wifi")) {
                    GlobalPrefs.getInstance().putMemoryFlag("map_key_recommend_wifi", true);

                    String title = activity.getResources().getString(R.string.map_dialog_title);
                    String message = activity.getResources().getString(R.string.map_dialog_use_wifi);
                    String negative = activity.getResources().getString(R.string.map_dialog_no);
                    String positive = activity.getResources().getString(R.string.map_dialog_go_wifi);
                    ListDialog.show(activity, title, message, negative, positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button starts anything; the other choice does
                            // nothing in this listener.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                        }
                    });
                }
            } else {
                if (!GlobalPrefs.getInstance().getMemoryFlag("map_key_recommend_offline")) {
                    GlobalPrefs.getInstance().putMemoryFlag("map_key_recommend_offline", true);

                    String title = activity.getResources().getString(R.string.map_dialog_title);
                    String message = activity.getResources().getString(R.string.map_dialog_use_offline);
                    String negative = activity.getResources().getString(R.string.map_dialog_no);
                    String positive = activity.getResources().getString(R.string.map_dialog_go_offline);
                    ListDialog.show(activity, title, message, negative, positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                WGMapDownloadActivity.start(activity, mapModel.gameId);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Becomes true on the first non-empty result and is never reset in this class.
     */
    private boolean mapInfoLoaded = false;
    public boolean isMapInfoLoaded() {
        return mapInfoLoaded;
    }

    public void pullMapInfo() {
        // The cache flag of the result is not read, and each non-empty result fully replaces the
        // scale constants, locations and tags.
        mapModel.download(getContext(), new EmptyProtocolCallback() {
            @Override
            public void onMapResult(Map<String, Object> resultMap, boolean cache) {
                if (isActivityGone()) {
                    return;
                }

                // An empty result leaves every previous value, and mapInfoLoaded, unchanged.
                if (CollectionUtils.isEmpty(resultMap)) {
                    TLog.w(TAG, "resultMap is empty");
                    return;
                }
                mapInfoLoaded = true;

                TLog.d(TAG, "pullMapInfo, return success, result="+resultMap);
                // Each of these keys must be present with the boxed type its cast expects, Integer
                // for pixelkm, flysafe, flydanger and drive_speed and Double for the run speeds,
                // or the cast or unboxing throws.
                pixelPerKm = (int) resultMap.get("pixelkm");
                flySafeLevel = (int) resultMap.get("flysafe");
                flyDangerLevel = (int) resultMap.get("flydanger");
                runSpeedMin = (double) resultMap.get("run_speed_min");
                runSpeedMax = (double) resultMap.get("run_speed_max");
                driveSpeed = (int) resultMap.get("drive_speed");

                locations.clear();
                Object locationObj = resultMap.get("locations");
                // Entries that are not maps are dropped, because parseLocation returns null for
                // them.
                if (locationObj instanceof List) {
                    for (Object object : (List) locationObj) {
                        TagLocation location = parseLocation(object);
                        if (location != null) {
                            locations.add(location);
                        }
                    }
                }

                tags.clear();
                Object tagObj = resultMap.get("layers");
                if (tagObj instanceof List) {
                    for (Object object : (List) tagObj) {
                        BaseTag tag = parseTag(object);
                        if (tag != null) {
                            tags.add(tag);
                        }
                    }
                }

                // The tag bar is rebuilt right away, while labels and layers are drawn one second
                // later; the delayed runnable rechecks the fragment and the container because
                // either may be gone by then.
                refreshTagList();
                BackgroundExecutor.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityGone() || tagContainer == null) {
                            return;
                        }
                        drawLocationLabels();
                        for (int i=0; i<tags.size(); i++) {
                            // needNotify is false, so index 0 is not treated as a master switch
                            // here, and each tag is drawn or removed according to its own selected
                            // flag.
                            updateTagLayer(false, i);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                TLog.e(TAG, "pullMapInfo, return error, result="+errCode+" ,errMsg="+errMsg);
            }
        });
    }

    /**
     * Reads id, label, x and y from a map entry, where x and y must be Integers. Returns null for
     * anything that is not a Map.
     */
    private TagLocation parseLocation(Object value) {
        TagLocation location = null;
        if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) value;

            location = new TagLocation();
            location.tagId = (String) map.get("id");
            location.tagName = (String) map.get("label");

            location.position = new TagPosition();
            location.position.xPosition = (int) map.get("x");
            location.position.yPosition = (int) map.get("y");
        }
        return location;
    }

    /**
     * Builds a tag from its type field: all gives AllTag, area gives CircleTag, poi (matched
     * ignoring case, unlike the others) gives IconTag, and any other or missing type gives a plain
     * BaseTag, which refreshTagList leaves out of the bar. Every type reads the shared fields the
     * same way, and selected equal to 1 marks the tag selected.
     */
    private BaseTag parseTag(Object value) {
        BaseTag tag = null;

        if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) value;
            String type = (String) map.get("type");
            if ("all".equals(type)) {
                tag = new AllTag();
                tag.id = (String) map.get("id");
                tag.order = (int) map.get("order");
                tag.name = (String) map.get("name");
                tag.desc = (String) map.get("desc");
                tag.icon_normal = (String) map.get("icon_normal");
                tag.icon_active = (String) map.get("icon_active");
                tag.isSelected = (int) map.get("selected") == 1;
            } else if ("area".equals(type)) {
                tag = new CircleTag();
                tag.id = (String) map.get("id");
                tag.order = (int) map.get("order");
                tag.name = (String) map.get("name");
                tag.desc = (String) map.get("desc");
                tag.icon_normal = (String) map.get("icon_normal");
                tag.icon_active = (String) map.get("icon_active");
                tag.isSelected = (int) map.get("selected") == 1;

                CircleTag circleTag = (CircleTag) tag;
                // Each geojson entry of an area is a circle with id, radius and center x, y in map
                // units, which drawCircleTag draws later.
                circleTag.colorvalue = (String) map.get("color");

                circleTag.tagpositions = new ArrayList<>();
                Object circleObj = map.get("geojson");
                if (circleObj instanceof List) {
                    for (Map<String, Object> circleMap : (List<Map<String, Object>>) circleObj) {
                        TagPosition position = new TagPosition();
                        position.id = (String) circleMap.get("id");
                        position.radius = (int) circleMap.get("radius");
                        position.xPosition = (int) circleMap.get("x");
                        position.yPosition = (int) circleMap.get("y");

                        circleTag.tagpositions.add(position);
                    }
                }
            } else if ("poi".equalsIgnoreCase(type)) {
                tag = new IconTag();
                tag.id = (String) map.get("id");
                tag.order = (int) map.get("order");
                tag.name = (String) map.get("name");
                tag.desc = (String) map.get("desc");
                tag.icon_normal = (String) map.get("icon_normal");
                tag.icon_active = (String) map.get("icon_active");
                tag.isSelected = (int) map.get("selected") == 1;

                IconTag iconTag = (IconTag) tag;
                // A poi has one icon URL shared by all its points, and its geojson entries carry
                // only id, x and y.
                iconTag.iconurl = (String) map.get("icon");

                iconTag.tagpositions = new ArrayList<>();
                Object poiObj = map.get("geojson");
                if (poiObj instanceof List) {
                    for (Map<String, Object> poiMap : (List<Map<String, Object>>) poiObj) {
                        TagPosition position = new TagPosition();
                        position.id = (String) poiMap.get("id");
                        position.xPosition = (int) poiMap.get("x");
                        position.yPosition = (int) poiMap.get("y");

                        iconTag.tagpositions.add(position);
                    }
                }
            } else {
                tag = new BaseTag();
                tag.id = (String) map.get("id");
                tag.order = (int) map.get("order");
                tag.name = (String) map.get("name");
                tag.desc = (String) map.get("desc");
                tag.icon_normal = (String) map.get("icon_normal");
                tag.icon_active = (String) map.get("icon_active");
                tag.isSelected = (int) map.get("selected") == 1;
            }
        }

        return tag;
    }

    /**
     * Shared by every node of the tag bar.
     */
    private SafeClickListener tagClickListener = new SafeClickListener() {
        @Override
        protected void onClicked(View v) {
            // The view tag holds the index in tags, which is set in refreshTagList.
            int position = (int) v.getTag();
            if (position < 0 || position > tags.size()) {
                return;
            }
            // refreshTagList below discards the tapped view and inflates new nodes, which get this
            // listener again.
            v.setOnClickListener(null);

            // The index goes straight into tags, since refreshTagList stores each node's
            // position in tags.
            tags.get(position).isSelected = !tags.get(position).isSelected;
            // needNotify is true, so tapping the node at index 0 copies its new state to every
            // other tag.
            updateTagLayer(true, position);
            refreshTagList();
        }
    };

    /**
     * Rebuilds the tag bar from scratch on each call, so it can run after every toggle.
     */
    private void refreshTagList() {
        tagContainer.removeAllViews();

        // Only AllTag, CircleTag and IconTag get nodes, kept in their order in tags; plain BaseTag
        // entries are skipped.
        List<BaseTag> sortedTags = new ArrayList<>();
        for (BaseTag tag : tags) {
            if (tag instanceof AllTag) {
                sortedTags.add(tag);
            } else if (tag instanceof CircleTag) {
                sortedTags.add(tag);
            } else if (tag instanceof IconTag) {
                sortedTags.add(tag);
            }
        }

        for (int i = 0; i < sortedTags.size(); i++) {
            final BaseTag tag = sortedTags.get(i);
            View layout = LayoutInflater.from(activity).inflate(R.layout.layout_horrizontal_node, tagContainer, false);
            layout.setOnClickListener(tagClickListener);
            ImageView imageView = (ImageView) layout.findViewById(R.id.iv_icon);
            TextView textView = (TextView) layout.findViewById(R.id.tv_wording);
            ViewGroup.MarginLayoutParams params = null;

            textView.setText(tag.name);
            if (tag.isSelected) {
                WGImageLoader.display(tag.icon_active, imageView);
                textView.setTextColor(activity.getResources().getColor(R.color.C10));
            } else {
                WGImageLoader.display(tag.icon_normal, imageView);
                textView.setTextColor(activity.getResources().getColor(R.color.C2));
            }
            // The stored index is the position in tags, not in sortedTags, because the click
            // handler indexes tags directly; indexOf returns the first matching element.
            layout.setTag(tags.indexOf(tag));

            params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            // Only the outer nodes get a 16dp margin, the first on its left and the last on its
            // right. With a single node the i == 0 branch wins, so that node gets only the left
            // margin.
            int margin = DeviceUtils.dp2px(activity, 16);
            if (i == 0) {
                params.setMargins(margin, params.topMargin, params.rightMargin, params.bottomMargin);
            } else if (i == sortedTags.size() - 1) {
                params.setMargins(params.leftMargin, params.topMargin, margin, params.bottomMargin);
            }

            layout.setLayoutParams(params);
            tagContainer.addView(layout);
        }
    }

    /**
     * Adds one text marker per location that has a position. These markers are not recorded in
     * markerViews, so tag toggles never remove them.
     */
    private void drawLocationLabels() {
        if (CollectionUtils.isEmpty(locations) || tileView == null) {
            return;
        }
        for (TagLocation location : locations) {
            TextView textView = new TextView(activity);
            textView.setTextColor(activity.getResources().getColor(R.color.C10));
            textView.setText(location.tagName);

            if (location.position != null) {
                tileView.addMarker(textView, location.position.xPosition, location.position.yPosition, null, null);
            }
        }
    }

    /**
     * Brings the map in line with the selected flags. With needNotify set and position 0, the
     * state of tags.get(0) spreads to every tag whose state differs, and each of those is drawn or
     * removed; otherwise only the tag at position is handled. Tags that are neither IconTag nor
     * CircleTag draw nothing.
     */
    private void updateTagLayer(boolean needNotify, int position) {
        if (!CollectionUtils.isEmpty(tags)) {
            if (position == 0 && needNotify) {
                for (BaseTag tag : tags) {
                    // Tags already in the target state are skipped, and tags.get(0) is always
                    // among them, so no layer is drawn twice in this pass.
                    if (tag.isSelected != tags.get(0).isSelected) {
                        tag.isSelected = tags.get(0).isSelected;

                        if (tag instanceof IconTag) {
                            if (tag.isSelected) {
                                drawIconTag(tag.id, ((IconTag) tag).iconurl, ((IconTag) tag).tagpositions);
                            } else {
                                removeMarkers(tag.id);
                            }
                        } else if (tag instanceof CircleTag) {
                            if (tag.isSelected) {
                                drawCircleTag(tag.id, ((CircleTag) tag).colorvalue, ((CircleTag) tag).tagpositions);
                            } else {
                                removePathOverlays(tag.id);
                            }
                        }
                    }
                }
            } else {
                BaseTag tag = tags.get(position);
                if (tag instanceof IconTag) {
                    if (tag.isSelected) {
                        drawIconTag(tag.id, ((IconTag) tag).iconurl, ((IconTag) tag).tagpositions);
                    } else {
                        removeMarkers(tag.id);
                    }
                } else if (tag instanceof CircleTag) {
                    if (tag.isSelected) {
                        drawCircleTag(tag.id, ((CircleTag) tag).colorvalue, ((CircleTag) tag).tagpositions);
                    } else {
                        removePathOverlays(tag.id);
                    }
                }
            }
        }
    }

    /**
     * Adds one ImageView marker per position, all showing the same icon URL; nothing is drawn when
     * the URL or the position list is empty.
     */
    private void drawIconTag(String id, String iconurl, List<TagPosition> positions) {
        if (TextUtils.isEmpty(iconurl) || CollectionUtils.isEmpty(positions)) {
            return;
        }
        for (TagPosition position : positions) {
            ImageView imageView = new ImageView(activity);
            WGImageLoader.displayInContext(activity, iconurl, imageView);

            if (tileView != null) {
                try {
                    // A failing addMarker is logged and skipped, but the view is still recorded
                    // under the tag id below.
                    tileView.addMarker(imageView, position.xPosition, position.yPosition, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                TLog.e(TAG, "drawIconPoint null occurred");
            }

            addMarker(id, imageView);
        }
    }

    /**
     * Draws two circle overlays per position and records both under the tag id, so
     * removePathOverlays takes the whole area layer off at once.
     */
    private void drawCircleTag(String id, String colorvalue, List<TagPosition> positions) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(colorvalue) || CollectionUtils.isEmpty(positions) || tileView == null) {
            return;
        }
        // Fill uses the outline color at 0x33 alpha
        String circle = colorvalue.startsWith("#") ? colorvalue : "#" + colorvalue;
        int outlineColor = parseColor(circle);
        // Example: color FF0000 becomes #FF0000, parses to 0xFFFF0000, and the fill becomes
        // 0x33FF0000. An unparseable color yields outline 0 and fill 0x33000000.
        int circleColor = (outlineColor & 0x00FFFFFF) | 0x33000000;
        for (TagPosition point : positions) {
            Paint paint = new Paint();

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DeviceUtils.dp2px(activity, 2));
            paint.setColor(outlineColor);
            paint.setAntiAlias(true);
            paint.setPathEffect(new CornerPathEffect(DeviceUtils.dp2px(activity, 5)));

            CompositePathView.DrawablePath overlay = new CompositePathView.DrawablePath();
            overlay.paint = paint;

            Path path = new Path();
            path.addCircle(point.xPosition, point.yPosition, point.radius, Path.Direction.CW);
            overlay.path = path;
            tileView.drawPath(overlay);

            addPathOverlay(id, overlay);

            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(DeviceUtils.dp2px(activity, 2));
            paint.setColor(circleColor);
            paint.setAntiAlias(true);
            paint.setPathEffect(new CornerPathEffect(DeviceUtils.dp2px(activity, 5)));

            overlay = new CompositePathView.DrawablePath();
            overlay.paint = paint;
            path = new Path();
            // The fill circle's radius is 2dp smaller than the outline's, so the fill sits inside
            // the stroke: for radius 100 on a screen with density 3, 2dp is 6 pixels and the fill
            // radius is 94.
            path.addCircle(point.xPosition, point.yPosition, (float) (point.radius - DeviceUtils.dp2px(activity, 2)), Path.Direction.CW);
            overlay.path = path;
            tileView.drawPath(overlay);

            addPathOverlay(id, overlay);
        }
    }

    /////////路线规划
    HotSpot.HotSpotTapListener hotSpotListener = new HotSpot.HotSpotTapListener() {
        @Override
        public void onHotSpotTap(HotSpot hotSpot, int x, int y) {
            TLog.d(TAG, "posX="+x+" ,posY="+y+" ,scale="+tileView.getScale());

            if (distanceMode) {
                // Tap coordinates arrive scaled by the zoom, so dividing by the scale gives map
                // units: a tap at x 300 at scale 0.25 lands at 1200.
                double positionX = x / tileView.getScale();
                double positionY = y / tileView.getScale();
                linePoints.add(new double[]{positionX, positionY});

                ImageView icon = new ImageView(activity);
                icon.setImageResource(R.drawable.line_icon);

                View marker = tileView.addMarker(icon, positionX, positionY, null, null);
                lineMarkers.add(marker);

                // Once the first point is placed, the hint switches to the line-end text.
                showLineHint(LINE_TYPE.LINE_END);
                // Distance starts with the second point. The total is summed over every segment
                // each time.
                if (linePoints.size() > 1) {
                    updateDistance();
                }
            } else if (planeMode) {
                double positionX = x / tileView.getScale();
                double positionY = y / tileView.getScale();
                // Plane mode cycles on the size of planePoints: the first tap sets the start, the
                // second sets the end and draws the route, and a third clears both and starts over
                // from the tapped point.
                if (planePoints.size() == 0) {
                    planePoints.add(new double[]{positionX, positionY});

                    ImageView icon = new ImageView(activity);
                    icon.setImageResource(R.drawable.plane_icon);
                    planeStartMarker = tileView.addMarker(icon, positionX, positionY, null, null);

                    showLineHint(LINE_TYPE.PLANE_END);
                } else if (planePoints.size() == 1) {
                    planePoints.add(new double[]{positionX, positionY});

                    ImageView icon = new ImageView(activity);
                    icon.setImageResource(R.drawable.plane_icon);
                    planeEndMarker = tileView.addMarker(icon, positionX, positionY, null, null);

                    // The route is drawn only once both points exist.
                    drawPlaneRoute();
                    onPlaneRouteReady();
                    hideLineHint();
                } else if (planePoints.size() == 2) {
                    // A third tap starts a new plane route from the tapped point
                    planePoints.clear();
                    if (planeRouteOverlay != null) {
                        tileView.removePath(planeRouteOverlay);
                        planeRouteOverlay = null;
                    }
                    if (planeStartMarker != null) {
                        tileView.removeMarker(planeStartMarker);
                        planeStartMarker = null;
                    }
                    if (planeEndMarker != null) {
                        tileView.removeMarker(planeEndMarker);
                        planeEndMarker = null;
                    }

                    planePoints.add(new double[]{positionX, positionY});

                    ImageView icon = new ImageView(activity);
                    icon.setImageResource(R.drawable.plane_icon);
                    planeStartMarker = tileView.addMarker(icon, positionX, positionY, null, null);

                    showLineHint(LINE_TYPE.PLANE_END);
                }
            }
        }
    };
    /**
     * Route state for the two tap modes: distance mode collects any number of points in
     * linePoints, with one marker each in lineMarkers, while plane mode keeps at most two points
     * with separate start and end markers.
     */
    private boolean distanceMode = false;
    private double totalDistance = 0;
    private View distanceView;
    private CompositePathView.DrawablePath routeOverlay;
    private List<double[]> linePoints = new ArrayList<>();
    private List<View> lineMarkers = new ArrayList<>();
    private View planeStartMarker;
    private View planeEndMarker;
    private CompositePathView.DrawablePath planeRouteOverlay;
    private boolean planeMode = false;
    private List<double[]> planePoints = new ArrayList<>();
    /**
     * Needs at least two points. Redraws the polyline, sums the segment lengths in meters and
     * rebuilds the stats bubble at the last point.
     */
    private void updateDistance() {
        double[] nowPoint = linePoints.get(linePoints.size() - 1);

        if (routeOverlay != null) {
            tileView.removePath(routeOverlay);
            routeOverlay = null;
        }
        // A null paint makes TileView use the default path paint styled in initMap.
        routeOverlay = tileView.drawPath(linePoints, null);

        totalDistance = 0;
        for (int i = 1; i < linePoints.size(); i++) {
            double[] a = linePoints.get(i - 1);
            double[] b = linePoints.get(i);
            // Pixel length times 1000 over pixelPerKm gives meters: a segment of 1016 units at the
            // default pixelPerKm of 1016 is 1000 m.
            totalDistance += Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1])) * 1000 / pixelPerKm;
        }
        String distanceStr = String.format("%d m", (int) totalDistance);

        // Meters divided by a speed is read as seconds and shown as mm:ss, and the faster run
        // speed gives the lower bound. For 1000 m, 1000 / 7.1 = 140.8 s shows as 02:20 and 1000 /
        // 5.9 = 169.5 s shows as 02:49.
        String runStr = String.format("%02d:%02d", (int) (totalDistance / runSpeedMax / 60), (int) (totalDistance / runSpeedMax % 60));
        runStr += " - "+String.format("%02d:%02d", (int) (totalDistance / runSpeedMin / 60), (int) (totalDistance / runSpeedMin % 60));

        // At the default drive speed of 25, 1000 m takes 40 s, shown as 00:40.
        String driveStr = String.format("%02d:%02d", (int) (totalDistance / driveSpeed / 60), (int) (totalDistance / driveSpeed % 60));

        // Only one bubble exists at a time; the old one is removed before the new one is added.
        if (distanceView != null) {
            tileView.removeMarker(distanceView);
            distanceView = null;
        }

        // Pick the bubble background and anchor so it stays inside the map near its edges
        int width = DeviceUtils.dp2px(activity, 200);
        int height = DeviceUtils.dp2px(activity, 100);
        MapDisStatView disStatView = new MapDisStatView(activity);
        disStatView.setDisStats(distanceStr, runStr, driveStr);
        float left = -0.5f;
        float bottom = -1.0f;
        // Near the left edge (x under the bubble width) the background depends on y: top-left near
        // the top, bottom-left near the bottom, bottom-right otherwise. Everywhere else the
        // bottom-right background is used, except top-right when the point is near both the top
        // and the right edge.
        if (nowPoint[0] < width) {
            if (nowPoint[1] < height) {
                disStatView.getRootView().setBackgroundResource(R.drawable.map_dis_top_left_bkg);
                left = 0;
                bottom = 0;
            } else if (nowPoint[1] + height > 9600) {
                disStatView.getRootView().setBackgroundResource(R.drawable.map_dis_bottom_left_bkg);
                left = -1.2f;
                bottom = 0;
            } else {
                disStatView.getRootView().setBackgroundResource(R.drawable.map_dis_bottom_right_bkg);
                left = -1.2f;
                bottom = -0.8f;
            }
        } else if (nowPoint[0] + width > 9600) {
            if (nowPoint[1] < height) {
                disStatView.getRootView().setBackgroundResource(R.drawable.map_dis_top_right_bkg);
                left = 0.2f;
                bottom = -0.8f;
            } else if (nowPoint[1] + height > 9600) {
                disStatView.getRootView().setBackgroundResource(R.drawable.map_dis_bottom_right_bkg);
                left = -1.2f;
                bottom = -0.8f;
            } else {
                disStatView.getRootView().setBackgroundResource(R.drawable.map_dis_bottom_right_bkg);
                left = -1.2f;
                bottom = -0.8f;
            }
        } else {
            disStatView.getRootView().setBackgroundResource(R.drawable.map_dis_bottom_right_bkg);
            left = -1.2f;
            bottom = -0.8f;
        }
        // Anchors are fractions of the bubble's width and height: bottom is the x offset, left is
        // the y offset.
        distanceView = tileView.addMarker(disStatView, nowPoint[0], nowPoint[1], bottom, left);
    }

    /**
     * Leaves distance mode empty: zeroes the total, empties the point list and takes the point
     * markers, the polyline and the bubble off the map.
     */
    private void clearRoute() {
        totalDistance = 0;
        linePoints.clear();
        for (View view : lineMarkers) {
            tileView.removeMarker(view);
        }

        if (routeOverlay != null) {
            tileView.removePath(routeOverlay);
            routeOverlay = null;
        }
        if (distanceView != null) {
            tileView.removeMarker(distanceView);
            distanceView = null;
        }
    }

    /**
     * The default paint is reset and restyled as in initMap before drawing, and the returned
     * overlay is kept so that a third tap, or leaving plane mode, can remove it.
     */
    private void drawPlaneRoute() {
        Paint paint = tileView.getDefaultPathPaint();
        paint.reset();
        paint.setShadowLayer(DeviceUtils.dp2px(activity, 4), DeviceUtils.dp2px(activity, 2), DeviceUtils.dp2px(activity, 2), 0x66FFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DeviceUtils.dp2px(activity, 2));
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        paint.setPathEffect(new DashPathEffect(new float[]{DeviceUtils.dp2px(activity, 8), DeviceUtils.dp2px(activity, 4)}, 1));

        planeRouteOverlay = tileView.drawPath(planePoints, null);
    }

    private void onPlaneRouteReady() {
    }

    /**
     * Appends a marker view to the list for a tag id, creating the list on first use; an empty id
     * or a null view is ignored.
     */
    private void addMarker(String id, View marker) {
        if (!TextUtils.isEmpty(id) && marker != null) {
            if (markerViews.containsKey(id)) {
                markerViews.get(id).add(marker);
            } else {
                List<View> markers = new ArrayList<>();
                markers.add(marker);
                markerViews.put(id, markers);
            }
        }
    }

    /**
     * Removes every view recorded for the id from the map, then drops the id; an unknown id
     * changes nothing.
     */
    private void removeMarkers(String id) {
        List<View> markers = markerViews.get(id);
        if (!CollectionUtils.isEmpty(markers)) {
            for (View view : markers) {
                tileView.removeMarker(view);
            }
        }

        markerViews.remove(id);
    }

    /**
     * Appends a path overlay to the list for a tag id, creating the list on first use; an empty id
     * or a null overlay is ignored.
     */
    private void addPathOverlay(String id, CompositePathView.DrawablePath overlay) {
        if (!TextUtils.isEmpty(id) && overlay != null) {
            if (pathOverlays.containsKey(id)) {
                pathOverlays.get(id).add(overlay);
            } else {
                List<CompositePathView.DrawablePath> overlays = new ArrayList<>();
                overlays.add(overlay);
                pathOverlays.put(id, overlays);
            }
        }
    }

    /**
     * Removes every path recorded for the id from the map, then drops the id; an unknown id
     * changes nothing.
     */
    private void removePathOverlays(String id) {
        List<CompositePathView.DrawablePath> overlays = pathOverlays.get(id);
        if (!CollectionUtils.isEmpty(overlays)) {
            for (CompositePathView.DrawablePath overlay : overlays) {
                tileView.removePath(overlay);
            }
        }

        pathOverlays.remove(id);
    }

    /**
     * The BEGIN values are shown on entering a mode, the END values once the first point is
     * placed.
     */
    private enum LINE_TYPE {LINE_BEGIN, LINE_END, PLANE_BEGIN, PLANE_END}

    /**
     * Sets the hint text for the given type and shows the hint bar; a null type leaves everything
     * unchanged.
     */
    private void showLineHint(final LINE_TYPE type) {
        if (type != null) {
            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.ll_line);
            TextView textView = (TextView) rootView.findViewById(R.id.tv_line);
            if (type.ordinal() == LINE_TYPE.LINE_BEGIN.ordinal()) {
                textView.setText(activity.getResources().getString(R.string.map_line_begin));
            } else if (type.ordinal() == LINE_TYPE.LINE_END.ordinal()) {
                textView.setText(activity.getResources().getString(R.string.map_line_end));
            } else if (type.ordinal() == LINE_TYPE.PLANE_BEGIN.ordinal()) {
                textView.setText(activity.getResources().getString(R.string.map_plane_begin));
            } else if (type.ordinal() == LINE_TYPE.PLANE_END.ordinal()) {
                textView.setText(activity.getResources().getString(R.string.map_plane_end));
            }

            layout.setVisibility(View.VISIBLE);
        }
    }

    private void hideLineHint() {
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.ll_line);
        // INVISIBLE keeps the hint's space in the layout, unlike GONE.
        layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Turning distance mode off also calls clearRoute, so leaving the mode always wipes its
     * points, markers and bubble.
     */
    private void updateDistanceButton() {
        ImageView iconImg = (ImageView) rootView.findViewById(R.id.iv_dis);
        TextView textView = (TextView) rootView.findViewById(R.id.tv_dis);
        if (distanceMode) {
            iconImg.setImageResource(R.drawable.dis_press);
            textView.setTextColor(activity.getResources().getColor(R.color.C4));
            showLineHint(LINE_TYPE.LINE_BEGIN);
        } else {
            iconImg.setImageResource(R.drawable.dis_nor);
            textView.setTextColor(activity.getResources().getColor(R.color.C2));
            clearRoute();
            hideLineHint();
        }
    }

    /**
     * Turning plane mode off clears its two points, its route line and both markers, the same
     * cleanup a third tap does before starting over.
     */
    private void updateLandButton() {
        ImageView iconImg = (ImageView) rootView.findViewById(R.id.iv_land);
        TextView textView = (TextView) rootView.findViewById(R.id.tv_land);
        if (planeMode) {
            iconImg.setImageResource(R.drawable.land_press);
            textView.setTextColor(activity.getResources().getColor(R.color.C4));
            showLineHint(LINE_TYPE.PLANE_BEGIN);
        } else {
            iconImg.setImageResource(R.drawable.land_nor);
            textView.setTextColor(activity.getResources().getColor(R.color.C2));

            planePoints.clear();
            if (planeRouteOverlay != null) {
                tileView.removePath(planeRouteOverlay);
                planeRouteOverlay = null;
            }
            if (planeStartMarker != null) {
                tileView.removeMarker(planeStartMarker);
                planeStartMarker = null;
            }
            if (planeEndMarker != null) {
                tileView.removeMarker(planeEndMarker);
                planeEndMarker = null;
            }
        }
    }

    // Next detail level above the current scale
    private float getRealRiseScale(float mRiseScale) {
        // Examples: 0.03 rises to 0.0625, 0.3 to 0.5 and 0.7 to 1; at 1 or above the scale is
        // returned unchanged.
        if (mRiseScale<0.0625f) {
            return 0.0625f;
        } else if (mRiseScale<0.125f) {
            return 0.125f;
        } else if (mRiseScale<0.25f) {
            return 0.25f;
        } else if (mRiseScale<0.5f) {
            return 0.5f;
        } else if (mRiseScale<1) {
            return 1f;
        } else {
            return mRiseScale;
        }
    }

    // Next detail level below the current scale, falling back to the fit scale at the bottom
    private float getRealDropScale(float mDropScale) {
        // Examples: anything above 1 drops to 1, 0.7 to 0.5 and 0.3 to 0.25; at 0.0625 or below,
        // fitScale is returned.
        if (mDropScale>1) {
            return 1f;
        } else if (mDropScale > 0.5f) {
            return 0.5f;
        } else if (mDropScale > 0.25f) {
            return 0.25f;
        } else if (mDropScale > 0.125f) {
            return 0.125f;
        } else if (mDropScale > 0.0625f) {
            return 0.0625f;
        } else {
            return fitScale;
        }
    }

    // Accepts "#RRGGBB" or "#RRGGBBAA"; returns 0 when the value can't be parsed
    public int parseColor(String colorStr) {
        // substring(1) drops the first character whatever it is, so the value needs its leading #.
        // Example: #FF0000 parses to 0xFF0000 and returns 0xFFFF0000 with full alpha, while
        // #FF000080 returns 0x80FF0000, its last two digits moved into the alpha byte. Other
        // lengths and parse errors return 0.
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                String color = colorStr.substring(1);
                if (!TextUtils.isEmpty(color)) {
                    if (color.length() == 6) {
                        return Integer.parseInt(color.toLowerCase(), 16) | 0xFF000000;
                    } else if (color.length() == 8) {
                        int part1 = Integer.parseInt(color.substring(0, color.length()-2).toLowerCase(), 16);
                        int part2 = Integer.parseInt(color.substring(color.length()-2, color.length()).toLowerCase(), 16);
                        return part2 << 24 | part1;
                    }
                }
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }
}
