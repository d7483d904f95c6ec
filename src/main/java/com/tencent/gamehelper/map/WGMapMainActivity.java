/*
 * Shows one map page per entry of a server-provided map list in a tabbed pager, with a menu for
 * refresh, share, guide and offline download. onCreate builds the pager, shows progress and calls
 * fetchMapList. The result is applied on the UI thread: an empty list ends the activity, and a
 * non-empty one fills the adapter and restores the last selected tab. The selected tab index is
 * saved to preferences on each page change. The map list reply is cached there too, so a failed
 * request can fall back to it.
 */
package com.tencent.gamehelper.map;

import android.content.Context;
import android.content.Intent;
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
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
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

public class WGMapMainActivity extends BaseActivity {
    private TabPageIndicator tabIndicator;
    private MainPagerAdapter pagerAdapter;
    private ParentViewPager viewPager;
    private long currentRoleId = -1;

    public static void start(Context context) {
        if (context != null) { context.startActivity(new Intent(context, WGMapMainActivity.class)); }
    }

    /**
     * Sends the request through the scene centre. The callback gets null when there is neither
     * reply data nor a parseable cache, and otherwise a possibly empty list. onCreate moves the
     * result onto the UI thread before touching views.
     */
    public static void fetchMapList(long roleId, final ReadyCallback<List<MapDataModel>> callback) {
        GameMapsNetScene scene = new GameMapsNetScene(roleId);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object extra) {
                if (flag == 0 && errCode == 0) {
                    // A successful reply replaces the cached copy and any failure reads it back; a
                    // cache that fails to parse leaves data as the reply delivered it.
                    GlobalPrefs.getInstance().putString("__ATAD_ENILFFO_PAM_WG", data.toString());
                } else {
                    String json = GlobalPrefs.getInstance().getString("__ATAD_ENILFFO_PAM_WG");
                    try { data = new JSONObject(json); } catch (Exception e) {}
                }
                if (data == null) { callback.onReady(null); return; }

                JSONArray array = data.optJSONArray("data");
                ArrayList<MapDataModel> list = new ArrayList<>();
                if (array != null && array.length() > 0) {
                    int gameId = AccountMgr.getInstance().getCurrentGameId();
                    list.ensureCapacity(array.length());
                    // Each entry becomes a model built from its key, name and jsonUrl, the current
                    // game id and the raw JSON object, in server order.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        String key = json.optString("key");
                        String name = json.optString("name");
                        String url = json.optString("jsonUrl");
                        list.add(new MapDataModel(key, name, url, gameId, json));
                    }
                }
                callback.onReady(list);
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once here; the map list is fetched for this role.
        currentRoleId = AccountMgr.getInstance().getCurrentRoleId();

        setContentView(R.layout.fragment_pubg_map_main);
        getSupportActionBar().hide();

        findViewById(R.id.tgt_information_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onBackPressed(); }
        });

        findViewById(R.id.more_menu2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { showMoreMenu(); }
        });

        viewPager = (ParentViewPager) findViewById(R.id.tgt_information_viewpager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tgt_information_indicator);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);

        showProgress("正在加载");
        fetchMapList(currentRoleId, new ReadyCallback<List<MapDataModel>>() {
            @Override
            public void onReady(final List<MapDataModel> items) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the work if the activity was destroyed while the request was
                        // pending.
                        if (isDestroyed_()) return;
                        hideProgress();
                        if (items == null || items.size() == 0) {
                            TGTToast.showToast("加载失败");
                            finish();
                        } else {
                            pagerAdapter.setItems(items);
                            int index = GlobalPrefs.getInstance().getIntWithDefault("__XEDNI_TNERRUC_ENILFFO_PAM", 0);
                            // Index 0 is already shown, and an index past the end is ignored; for
                            // example, a saved 3 with only 2 maps stays on the first tab.
                            if (index < items.size() && index != 0) {
                                tabIndicator.setCurrentItem(index);
                            }
                        }
                    }
                });
            }
        });

        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Saved on each selection so the next launch reopens this tab.
                GlobalPrefs.getInstance().putInt("__XEDNI_TNERRUC_ENILFFO_PAM", position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * The cast holds because getItem creates only WGMapMainFragment pages; a null primary fragment
     * yields null.
     */
    public WGMapMainFragment currentFragment() {
        return (WGMapMainFragment) pagerAdapter.getPrimaryFragment();
    }

    class MainPagerAdapter extends FragmentStatePagerAdapterEx {
        private List<MapDataModel> items = new ArrayList<>();
        /**
         * Weak references let cached fragments be collected, while getItem can still return a live
         * one for its position instead of building a second.
         */
        private Map<Integer, WeakReference<WGMapMainFragment>> fragmentRefs = new HashMap<>();

        public MainPagerAdapter(FragmentManager fm) { super(fm); }

        /**
         * Both the pager and the tab strip are notified so pages and tab titles are rebuilt from
         * the new list.
         */
        public void setItems(List<MapDataModel> items) {
            this.items = items;
            notifyDataSetChanged();
            tabIndicator.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is 0 in this case; returning null avoids indexing an empty list.
            if (items.size() == 0) { return null; }

            WGMapMainFragment fragment = null;
            WeakReference<WGMapMainFragment> existRef = fragmentRefs.get(position);
            if (existRef != null) { fragment = existRef.get(); }
            if (fragment == null) {
                fragment = new WGMapMainFragment();
                fragment.setMapModel(items.get(position));
                WeakReference<WGMapMainFragment> fragmentWeakReference = new WeakReference<>(fragment);
                fragmentRefs.put(position, fragmentWeakReference);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.size() == 0 ? "" : items.get(position).getMapName();
        }

        @Override
        public int getCount() { return items.size(); }

        /**
         * Matches the exact class by name, so a subclass instance falls through to the default.
         * Returning POSITION_NONE makes notifyDataSetChanged drop and recreate those pages.
         */
        @Override
        public int getItemPosition(Object object) {
            // force refresh WGMapMainFragment
            if (object.getClass().getName().equals(WGMapMainFragment.class.getName())
                    || object.getClass().getName().equals(WGMapMainFragment.class.getName())) {
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }
    }

    private void showMoreMenu() {
        MapMenuDialog dialog = new MapMenuDialog(this);
        WGMapMainFragment fragment = currentFragment();
        // Passes the fragment's isMapInfoLoaded result to setRefreshHidden; false when no fragment
        // exists.
        dialog.setRefreshHidden(fragment != null && fragment.isMapInfoLoaded());
        final WGMapMainActivity activity = this;
        dialog.setListener(new MapMenuDialog.MapMenuListener() {
            @Override
            public void onRefresh() {
                // Network is checked first, so an offline refresh only shows a toast and leaves
                // the fragment alone.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showNetworkErrorToast(activity);
                } else if (currentFragment() != null) {
                    currentFragment().pullMapInfo();
                }
            }

            @Override
            public void onShare() {
                // Builds the argument map that the share service reads by key: the activity, share
                // types, title, content, target page, image list, and an extras bundle carrying a
                // redirect flag and a JSON button description.
                Map<String, Object> param = new HashMap<>();
                param.put("key_activity", activity);
                param.put("key_share_types", new int[] {8, 5, 1, 2, 3, 4});
                param.put("key_title", "地图");
                param.put("key_content", "绝地求生-孤岛地图");
                param.put("key_target_url", "http://share.example/php_cgi/mpubg/map/map.html");
                List<String> ss = new ArrayList<>();
                ss.add("http://cdn.example/image/app_logo.png");
                param.put("key_imgs", ss);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRedirect", true);
                JSONObject button = new JSONObject();
                try {
                    button.put("type", 10003);
                    button.put("uri", "http://share.example/php_cgi/mpubg/map/map.html");
                } catch (JSONException e) {
                    // A failed put is logged, and the button string is sent with whatever fields
                    // were set.
                    TLog.e("TAG", e);
                }
                bundle.putString("momentButton", button.toString());
                param.put("key_extral", bundle);
                ServiceCenter.getInstance().callService("service_share_show_dialog", param);
            }

            @Override
            public void onDescription() {
                // Opens the guide with the current page's tags; nothing happens when no page
                // exists.
                if (currentFragment() != null) { WGMapGuideActivity.start(activity, currentFragment().getTags()); }
            }

            @Override
            public void onOffline() {
                // Offline download is keyed by the current game, not by the map on screen.
                int gameId = AccountMgr.getInstance().getCurrentGameId();
                WGMapDownloadActivity.start(activity, gameId);
            }
        });
        dialog.show();
    }
}
