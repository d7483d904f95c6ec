/*
 * Lists every weapon grouped by type under sticky headers, so the user can pick one to compare
 * with the weapon named in the "name" extra. setupNavBar downloads a JSON array of {Type, Data}
 * objects to a file, or takes the local copy. It then parses the array into an ordered type list
 * and a map from type to that type's JSONArray, and swaps both in on the UI thread.
 * WeaponListAdapter flattens the sections into one position range by walking the types and adding
 * up their lengths. A row click toggles selectedPosition, and the OK button passes both names to
 * openCompare.
 */
package com.tencent.wegame.pubg.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.common.threadutil.DirManager;
import com.tencent.ui.component.Component;
import com.tencent.ui.component.ImageComponent;
import com.tencent.wegame.common.downloader.Downloader;
import com.tencent.wegame.common.listview.Pull2RefreshStickyListView;
import com.tencent.wegame.common.sds.SdsViewLoader;
import com.tencent.wegame.common.ui.WGEmptyView;
import com.tencent.wegame.common.utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PUBGWeaponCompareSelectActivity extends ProfileBaseActivity {
    private String selectedName;
    /**
     * -1 means no row is chosen. Otherwise this is a flat adapter position across all sections.
     */
    private int selectedPosition = -1;
    private Pull2RefreshStickyListView listView;
    private BaseAdapter adapter;

    private String headerLayout;
    private String templatePath;
    private String itemLayout;

    /**
     * Both stay null until the first successful parse. weaponTypes fixes the section order and
     * weaponData maps each type to its JSONArray of weapon objects.
     */
    private List<String> weaponTypes;
    private Map<String, Object> weaponData;
    private WGEmptyView emptyView2;

    private String dataFileName;

    public static void start(Context packageContext, String selectedName) {
        launch(packageContext, selectedName, PUBGWeaponCompareSelectActivity.class);
    }

    protected static void launch(Context packageContext, String selectedName, Class clazz) {
        Intent intent = new Intent(packageContext, clazz);
        intent.putExtra("name", selectedName);
        packageContext.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_pubg_weapon_compare_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBackButton();
        setTitle(R.string.profile_all_weapons);

        listView = (Pull2RefreshStickyListView) findViewById(android.R.id.list);
        // The adapter is attached before any data exists; getCount returns 0 while weaponTypes is
        // null.
        listView.setAdapter(adapter = new WeaponListAdapter());
        // Pull-to-refresh is off, so the list reloads only through the empty view's retry.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        emptyView2 = (WGEmptyView) findViewById(R.id.empty_view);
        StickyListHeadersListView stickyListHeadersListView = listView.getRefreshableView();
        stickyListHeadersListView.setEmptyView(emptyView2);
        emptyView2.setOnRetryListener(new WGEmptyView.OnRetryListener() {
            @Override
            public void onRetry() {
                setupNavBar();
            }
        });

        // The same file name serves as the local cache file, the download URL suffix, and the
        // "weapon" check in getView.
        dataFileName = ProfileJsonNames.buildJsonFileName(this, profileConfig.getWeaponCacheKey());
        headerLayout = profileConfig.getCompareHeaderLayout();
        templatePath = profileConfig.getCompareHeaderBarLayout();
        itemLayout = profileConfig.getCompareItemLayout();

        // The optional header bar layout is added only when the config provides a path for it.
        if(!TextUtils.isEmpty(templatePath)) {
            Component component = SdsViewLoader.loadSdsView(getApplicationContext(), templatePath);
            component.getView().setLayoutParams(component.getLayoutParams());
            ((ViewGroup)contentView).addView(component.getView());
        }

        selectedName = getIntent().getStringExtra("name");

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The weapon passed in cannot be chosen. Tapping the already chosen row again
                // clears the choice.
                Map<String, Object> item = (Map<String, Object>) adapter.getItem(position);
                if(item!=null) {
                    String itemName = (String) item.get("Name");
                    if(itemName!=null && itemName.equals(selectedName)) {
                        return;
                    }
                }
                if(selectedPosition!=position) {
                    selectedPosition = position;
                } else {
                    selectedPosition = -1;
                }

                adapter.notifyDataSetChanged();
            }
        });

        addRightTextButton(getResources().getString(R.string.profile_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a row is chosen. The passed weapon becomes A and the chosen
                // one becomes B.
                if(selectedPosition>=0) {
                    String name = (String) ((Map<String, Object>) adapter.getItem(selectedPosition)).get("Name");
                    openCompare(selectedName, name);
                }
            }
        });

        setupNavBar();
    }

    /**
     * Protected so a subclass can open a different comparison screen with the same two names.
     */
    protected void openCompare(String nameA, String nameB) {
        PUBGWeaponCompareActivity.start(this, nameA, nameB);
    }

    private void setupNavBar() {
        File file = new File(DirManager.getJsonDir(), dataFileName);

        String url = "" + profileConfig.getJsonBaseUrl() + dataFileName;

        Downloader.DownloadListener2<String> listener2 = new Downloader.DownloadListener2<String>() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onProgress(String url, float progress) {

            }

            @Override
            public void onComplete(String url, Downloader.ResultCode resultCode, String data) {
                Log.v("123", "code = " + resultCode + ",url = " + url);
                // FROM_LOCAL is handled like SUCCESS, so a local copy of the file is still parsed
                // and shown.
                if((resultCode == Downloader.ResultCode.SUCCESS || resultCode == Downloader.ResultCode.FROM_LOCAL)) {
                    try {
                        // The list and map are built in temporaries on the listener's thread and
                        // only assigned on the UI thread, so the adapter never reads a half-built
                        // structure.
                        final List<String> tempTypes = new ArrayList<>();
                        final Map<String, Object> tempWeaponData = new HashMap<>();
                            JSONArray jsonArray = new JSONArray(data);
                            for(int i=0; i<jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String type = jsonObject.getString("Type");
                                tempTypes.add(type);
                                // Data is stored untyped, but the adapter casts each value to
                                // JSONArray, so every "Data" must be an array.
                                Object itemData = jsonObject.get("Data");
                                tempWeaponData.put(type, itemData);
                            }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        weaponData = tempWeaponData;
                        weaponTypes = tempTypes;
                        adapter.notifyDataSetChanged();

                        // A valid but empty array switches the empty view to its no-data mode.
                        if(weaponTypes.size()==0 && weaponData.size()==0) {
                            emptyView2.setMode(WGEmptyView.WGEmptyMode.WGEmptyMode_NODATA.getValue());
                        }
                            }
                        });
                    } catch (JSONException e) {
                        // A parse error leaves the fields and the empty view's mode as they were.
                        e.printStackTrace();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The error mode is shown only when nothing is loaded yet, so a failed
                            // retry keeps an earlier list on screen.
                            if(weaponTypes == null || weaponTypes.size()==0
                                    || weaponData == null || weaponData.size() == 0) {
                        emptyView2.setMode(WGEmptyView.WGEmptyMode.WGEmptyMode_ERROR.getValue());
                    }
                        }
                    });
                }
            }
        };
        Downloader.DownloaderFactory.create(url, true).downloadToFile(listener2, file);
    }

    public class WeaponListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public int getCount() {
            // Total rows is the sum of all section lengths. Example: types [X, Y] with 3 and 2
            // weapons gives 5.
            int count = 0;
            if(weaponTypes != null) {
                for(String type : weaponTypes) {
                    JSONArray jsonArray = (JSONArray) weaponData.get(type);
                    count += jsonArray.length();
                }
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            return getItemData(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Despite the parameter name, the argument is a flat position. It walks the sections
         * keeping a running offset. Example: sizes 3 and 2, position 4: 4<3 fails, count becomes
         * 3, then 4<5 holds, so index 1 of the second section. It returns null past the end, or
         * when the conversion throws, since the exception is swallowed.
         */
        public Map<String, Object> getItemData(int sectionId) {
            int count = 0;
            for(String type : weaponTypes) {
                JSONArray jsonArray = (JSONArray) weaponData.get(type);

                if(sectionId < (count + jsonArray.length())) {
                    int index = sectionId - count;
                    Map<String, Object> itemData = null;
                try {
                    itemData = JsonUtils.toMap(jsonArray.getJSONObject(index));
                } catch (JSONException e) {
                }
                    return itemData;
                }
                count += jsonArray.length();
            }
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Component component = null;
            // Row views are recycled: the Component is kept in the view's tag so a reused view
            // skips reloading the layout.
            if(convertView==null) {
                component = SdsViewLoader.loadSdsView(getApplicationContext(), itemLayout);
                View ui = component.getView();
                ui.setLayoutParams(component.getItemLayoutParams());
                ui.setTag(component);
            } else {
                component = (Component) convertView.getTag();
            }

            Map<String, Object> map = getItemData(position);
            // Only for the weapon file, it adds a drawable reference built from "Star", e.g. Star
            // 3 gives "@drawable/pubg_weapon_star_3".
            if(dataFileName.contains("weapon")) {
                map.put("星级", "@drawable/pubg_weapon_star_"+(Integer) map.get("Star"));
            }
            component.bindData(map);

            ImageComponent check = (ImageComponent) component.findComponent("weapon_compare_check");

            // Checkbox state 2 marks the passed weapon and takes priority, 1 marks the chosen row,
            // and 0 is every other row.
            String itemName = (String) map.get("Name");
            if(itemName!=null && itemName.equals(selectedName)) {
                check.setSrc(profileConfig.getCheckboxDrawable(2));
            } else if(selectedPosition == position) {
                check.setSrc(profileConfig.getCheckboxDrawable(1));
            } else {
                check.setSrc(profileConfig.getCheckboxDrawable(0));
            }

            return component.getView();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            Component component;

            if(convertView==null) {
                component = SdsViewLoader.loadSdsView(getApplicationContext(), headerLayout);
                View ui = component.getView();
                ui.setLayoutParams(component.getItemLayoutParams());
                ui.setTag(component);
            } else {
                component = (Component) convertView.getTag();
            }

            long sectionId = getHeaderId(position);
            // Header ids start at 1, so subtracting one gives the index into weaponTypes.
            String type = weaponTypes.get((int)(sectionId-1));

            Map<String, Object> map = new HashMap<>();
            map.put("type", type);
            component.bindData(map);

            return component.getView();
        }

        // 分组编号从1开始，找不到所属分组时返回0
        @Override
        public long getHeaderId(int position) {
            // Uses the same cumulative walk as getItemData. Example: sizes 3 and 2, position 3
            // falls past the first 3 rows, so the id is 2.
            int lowOffset = 0;
            for(int i =0; i < weaponTypes.size(); i++) {
                String type = weaponTypes.get(i);
                JSONArray jsonArray = (JSONArray) weaponData.get(type);

                if(position < (lowOffset + jsonArray.length())) {
                    return i+1;
                }

                lowOffset += jsonArray.length();

            }

            return 0;
        }
    }
}
