/*
 * Shows a tabbed pager of game maps with one map fragment per tab, built from a list fetched over
 * the network. loadMapList sends a GameMapsNetScene and caches a successful JSON reply in
 * GlobalPrefs. On error it falls back to that cache, then turns the "data" array into MapDataModel
 * objects for a callback. onCreate shows progress and waits for that callback on the UI thread,
 * then gives the list to MapPagerAdapter and restores the last selected tab, which the page-change
 * listener saves on each selection. The overflow menu opens a MapMenuDialog whose actions work on
 * the adapter's current primary fragment.
 */
package com.tencent.gamehelper.ui.personhomepage.view.pubgview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tencent.base.ui.ReadyCallback;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.GameMapsNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.TabPageIndicator;
import com.tencent.wegame.common.config.GlobalPrefs;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.wegame.common.ui.ToastUtils;
import com.tencent.wegame.common.utils.NetworkUtils;
import com.tencent.wegame.map.WGMapDownloadActivity;
import com.tencent.wegame.map.WGMapGuideActivity;
import com.tencent.wegame.map.WGMapMainFragment;
import com.tencent.wegame.map.model.MapDataModel;
import com.tencent.wegame.map.view.MapMenuDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PUBGMapMainActivity extends BaseActivity {
    private ParentViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private MapPagerAdapter pagerAdapter;
    /**
     * Stays -1 until onCreate reads the current role id, which is then passed to the map request.
     */
    private long roleId = -1;

    // 拉取地图列表，失败时使用离线缓存
    public static void loadMapList(long roleId, final ReadyCallback<List<MapDataModel>> callback) {
        // The callback receives null when neither the reply nor the cache gives a JSON object, and
        // an empty list when the "data" array is missing or empty; onCreate treats both as a load
        // failure.
        GameMapsNetScene mapsNetScene = new GameMapsNetScene(roleId);
        mapsNetScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject jsonData, Object extra) {
                // Only a reply with errType and errCode both zero is cached, and it overwrites the
                // earlier copy, so the offline data is the last good fetch.
                if (errType == 0 && errCode == 0) {
                    GlobalPrefs.getInstance().putString("PUBGMapMainActivity_OFFLINE_DATA", jsonData.toString());
                } else {
                    // 离线模式
                    String cacheData = GlobalPrefs.getInstance().getString("PUBGMapMainActivity_OFFLINE_DATA");
                    // If the cached string cannot be parsed, the exception is swallowed and
                    // jsonData keeps the value the failed request passed in, which the null check
                    // below then tests.
                    try {
                        jsonData = new JSONObject(cacheData);
                    } catch (Exception e) {
                    }
                }

                if (jsonData != null) {
                    JSONArray dataList = jsonData.optJSONArray("data");
                    // The game id is read once per reply and stamped into every model built from
                    // it.
                    int gameId = AccountMgr.getInstance().getCurrentGameId();
                    ArrayList<MapDataModel> tempList = new ArrayList<>();
                    if (dataList != null && dataList.length() > 0) {
                        tempList.ensureCapacity(dataList.length());
                        for (int j = 0; j < dataList.length(); j++) {
                            JSONObject item = dataList.optJSONObject(j);
                            String key = item.optString("key");
                            String des = item.optString("des");
                            String jsonUrl = item.optString("jsonUrl");
                            // Each model gets the raw item JSON as well as the parsed fields;
                            // bgColor is set after construction.
                            MapDataModel model = new MapDataModel(key, des, jsonUrl, gameId, item);
                            model.bgColor = item.optString("bgColor");
                            tempList.add(model);
                        }
                    }
                    callback.onReady(tempList);
                } else {
                    // 没有离线数据也没有网络请求数据
                    callback.onReady(null);
                }

            }
        });
        NetSceneQueue.getInstance().send(mapsNetScene);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        roleId = AccountMgr.getInstance().getCurrentRoleId();
        setContentView(R.layout.fragment_pubg_map_main);
        // The layout supplies its own back button and menu button, wired below.
        getSupportActionBar().hide();

        findViewById(R.id.tgt_information_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.more_menu2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMapMenu();
            }
        });

        viewPager = (ParentViewPager) findViewById(R.id.tgt_information_viewpager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tgt_information_indicator);
        // The adapter is attached while its list is still empty, so getCount is 0 and no pages
        // exist until setData runs.
        pagerAdapter = new MapPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);

        showProgress("正在加载");
        loadMapList(roleId, new ReadyCallback<List<MapDataModel>>() {
            @Override
            public void onReady(final List<MapDataModel> maps) {
                // The request callback's thread is not assumed here, so all view work is posted
                // with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may be destroyed while the request is pending; this returns
                        // early so views are not touched.
                        if (isDestroyed_()) {
                            return;
                        }

                        hideProgress();
                        // A null or empty list ends the screen with a toast, since there is no map
                        // to show.
                        if (maps == null || maps.size() == 0) {
                            TGTToast.showToast("加载失败");
                            finish();
                            return;
                        }

                        pagerAdapter.setData(maps);
                        // Example: a saved index of 3 with 5 maps selects tab 3; a saved index of
                        // 7 with 5 maps is skipped and the pager stays on tab 0; index 0 needs no
                        // call.
                        int index = GlobalPrefs.getInstance().getIntWithDefault("PUBGMapMainActivity_current_index", 0);
                        if (index < maps.size() && index != 0) {
                            tabIndicator.setCurrentItem(index);
                        }
                    }
                });
            }
        });
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The index saved here is what onCreate reads back to restore the tab the next
                // time the screen opens.
                GlobalPrefs.getInstance().putInt("PUBGMapMainActivity_current_index", position);
                // 地图埋点
                GameStatReporter.reportIdEvent(630, 23701);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Holds the map list and weak references to created fragments keyed by position, so getItem
     * can reuse a fragment that is still alive instead of building a new one.
     */
    class MapPagerAdapter extends FragmentStatePagerAdapterEx {

        private List<MapDataModel> mapList = new ArrayList<>();
        /**
         * Weak references do not keep fragments alive; once one is collected, getItem builds a new
         * fragment for that position.
         */
        private Map<Integer, WeakReference<WGMapMainFragment>> fragmentRefs = new HashMap<>();

        public MapPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<MapDataModel> data) {
            // The list passed in is stored as is. Both the pager and the indicator are notified so
            // the pages and the tab titles rebuild.
            mapList = data;
            notifyDataSetChanged();
            tabIndicator.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int i) {
            // Returns null only when no maps are set, which is also when getCount reports zero
            // pages.
            if (mapList.size() == 0) {
                return null;
            }
            Fragment fragment;
            WeakReference<WGMapMainFragment> ref = fragmentRefs.get(i);
            if (ref != null) {
                fragment = ref.get();
            } else {
                fragment = null;
            }
            if (fragment == null) {
                WGMapMainFragment mFragment = new WGMapMainFragment();
                MapDataModel model = mapList.get(i);
                mFragment.setMapModel(model);
                fragment = mFragment;
                WeakReference<WGMapMainFragment> fragmentRef = new WeakReference<WGMapMainFragment>(mFragment);
                fragmentRefs.put(i, fragmentRef);
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Falls back to an empty title while no maps are set.
            return mapList.size() == 0 ? "" : mapList.get(position).getMapName();
        }

        @Override
        public int getCount() {
            return mapList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Objects whose class name matches WGMapMainFragment get POSITION_NONE, so
            // notifyDataSetChanged makes the pager drop and rebuild those pages; anything else
            // uses the superclass answer.
            if (!object.getClass().getName().equals(WGMapMainFragment.class.getName())
                    && !object.getClass().getName().equals(WGMapMainFragment.class.getName())) {
                return super.getItemPosition(object);
            } else {
                return POSITION_NONE;
            }
        }
    }

    public WGMapMainFragment getMapFragment() {
        // Casts the adapter's primary fragment; callers check the result for null before using it.
        return (WGMapMainFragment) pagerAdapter.getPrimaryFragment();
    }

    private void showMapMenu() {
        MapMenuDialog menuDialog = new MapMenuDialog(this);
        WGMapMainFragment fragment = getMapFragment();
        // Refresh is hidden once the current fragment has loaded its map info. With no fragment,
        // refresh stays visible.
        menuDialog.setRefreshHidden(fragment != null && fragment.isMapInfoLoaded());
        // Kept in a local so the anonymous listener can pass this Activity to the helper calls
        // below.
        final PUBGMapMainActivity activity = this;
        menuDialog.setListener(new MapMenuDialog.MapMenuListener() {
            @Override
            public void onRefresh() {
                // Without a network connection only an error toast is shown and no pull is
                // attempted.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showNetworkErrorToast(activity);
                } else {
                    // Needs a current fragment; getMapFragment is called again here and nothing is
                    // pulled without one.
                    WGMapMainFragment current = getMapFragment();
                    if (current != null) {
                        current.pullMapInfo();
                    }
                }
            }

            @Override
            public void onShare() {
                // The share parameters go to the service center's "service_share_show_dialog"
                // service as a map; the key names are what that service reads.
                Map<String, Object> params = new HashMap<>();
                params.put("key_activity", activity);
                params.put("key_share_types", new int[]{8, 5, 1, 2, 3, 4});

                params.put("key_title", "地图");
                params.put("key_content", "绝地求生-孤岛地图");
                params.put("key_target_url", "http://share.example/php_cgi/mpubg/map/map.html");
                List<String> imgs = new ArrayList<>();
                imgs.add("http://cdn.example/mangod/image/app_logo.png");
                params.put("key_imgs", imgs);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRedirect", true);
                // 微信朋友圈按钮
                JSONObject wx_button = new JSONObject();
                try {
                    wx_button.put("type", 10003);
                    wx_button.put("uri", "http://share.example/php_cgi/mpubg/map/map.html");
                } catch (JSONException e) {
                    // A JSON failure is only logged, and the partly built object is still
                    // serialized into the bundle below.
                    TLog.e("TAG", e);
                }
                // The moments button travels as a JSON string inside the Bundle stored under
                // "key_extral".
                bundle.putString("momentButton", wx_button.toString());
                params.put("key_extral", bundle);
                ServiceCenter.getInstance().callService("service_share_show_dialog", params);
            }

            @Override
            public void onDescription() {
                WGMapMainFragment current = getMapFragment();
                if (current != null) {
                    // Opens the guide with the current fragment's tags; nothing happens without a
                    // current fragment.
                    WGMapGuideActivity.start(activity, current.getTags());
                }
            }

            @Override
            public void onOffline() {
                // The game id is read when the menu item is tapped, not when the screen opened.
                int gameId = AccountMgr.getInstance().getCurrentGameId();
                WGMapDownloadActivity.start(activity, gameId);
            }
        });
        menuDialog.show();
    }
}
