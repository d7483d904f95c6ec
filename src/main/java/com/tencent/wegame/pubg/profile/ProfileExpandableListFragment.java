/*
 * Downloads a JSON array of groups, keeps a cached copy in a file, and shows every group's entries
 * in one sticky-header list, with each group's "Type" as its header. loadData parses each
 * element's "Type" and "Data" into the ordered types list and the dataByType map, then swaps both
 * in on the main thread and notifies the adapter. The adapter maps a flat row position to a group
 * and an index by walking types in order and adding up each group's array length. The itemType
 * argument picks which fields and image directory each row binds, and clicks open a detail page
 * only when it is 1.
 */
package com.tencent.wegame.pubg.profile;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.common.threadutil.DirManager;
import com.tencent.util.NumberParser;
import com.tencent.ui.component.Component;
import com.tencent.wegame.common.downloader.Downloader;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.listview.Pull2RefreshStickyListView;
import com.tencent.wegame.common.sds.SdsViewLoader;
import com.tencent.wegame.common.ui.WGEmptyView;
import com.tencent.wegame.common.utils.CollectionUtils;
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

public class ProfileExpandableListFragment extends ProfileBaseFragment {
    public static final String TAG = ProfileExpandableListFragment.class.getSimpleName();

    protected String jsonName;
    protected String headBarName;
    protected int itemLayoutId;
    /**
     * Holds 1 only until arguments arrive; Bundle.getInt returns 0 for a missing key, and with 0
     * getView binds just the name.
     */
    protected int itemType = 1;//1 weapon

    private Pull2RefreshStickyListView listView;
    private BaseAdapter adapter;
    private WGEmptyView emptyView;

    /**
     * Values are the raw "Data" values from each group, which the adapter casts to JSONArray. A
     * repeated Type is added to types twice but maps only to its last Data, so that array is
     * counted once for each occurrence.
     */
    private Map<String, Object> dataByType;
    private List<String> types;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_expandable_list, container, false);
        listView = view.findViewById(android.R.id.list);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        // Pulling is disabled, so new data comes only from the first load and from the empty
        // view's retry.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        emptyView = view.findViewById(R.id.empty_view);
        // The empty view is attached to the inner list, so it shows while getCount is 0, including
        // before the first load finishes.
        listView.getRefreshableView().setEmptyView(emptyView);
        emptyView.setOnRetryListener(new WGEmptyView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });

        // Arguments are read before loadData below, which needs jsonName, and before rows are
        // bound with itemLayoutId and itemType.
        Bundle args = getArguments();
        if (args != null) {
            jsonName = args.getString("json_name");
            itemLayoutId = args.getInt("view_item_name");
            headBarName = args.getString("view_head_bar_name");
            itemType = args.getInt("view_item_type");
        }
        // The optional header bar is an SDS component put first in the root view, above the list
        // and empty view.
        if (!TextUtils.isEmpty(headBarName)) {
            Component component = SdsViewLoader.loadSdsView(getActivity(), headBarName);
            if (component != null) {
                View componentView = component.getView();
                ViewGroup.LayoutParams componentParams = component.getLayoutParams();
                componentView.setLayoutParams(componentParams);
                ((ViewGroup) view).addView(componentView, 0);
            }
        }

        // Only itemType 1 rows are clickable; other types get no item listener.
        if (itemType == 1) {
            listView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's map comes from getItemMap through getItem; its "Name" value
                    // becomes the key passed to the detail page.
                    Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
                    String weapoName = getStringValue(map, "Name");
                    openWeaponDetail(weapoName);
                }
            });
        }
        loadData();
        return view;
    }

    /**
     * Subclasses may return their own adapter, but the click handler still casts getItem results
     * to a map.
     */
    protected ProfileExpandableAdapter createAdapter() {
        return new ProfileExpandableAdapter();
    }

    private void loadData() {
        // With no json_name argument nothing is downloaded, and the empty view keeps its first
        // mode.
        if (jsonName != null) {
            // The file lives in the JSON directory under the same name that is appended to the
            // base URL, so each name maps to one cached file.
            File cacheFile = new File(DirManager.getJsonDir(), jsonName);
            Downloader downloader = Downloader.DownloaderFactory.create(profileConfig.getJsonBaseUrl() + jsonName, true);
            downloader.downloadToFile(new Downloader.DownloadListener2<String>() {
                @Override
                public void onStart(String s) {

                }

                @Override
                public void onProgress(String s, float v) {

                }

                @Override
                public void onComplete(String url, Downloader.ResultCode resultCode, String responseString) {
                    Log.v(TAG, "code = " + resultCode + ",url = " + url);
                    // Both a fresh download and a local copy are parsed the same way; every other
                    // result code goes to the error branch below.
                    if (resultCode == Downloader.ResultCode.SUCCESS || resultCode == Downloader.ResultCode.FROM_LOCAL) {
                        try {
                            // The lists are built in locals and assigned only inside the posted
                            // runnable, so the adapter's fields change on the main thread in one
                            // step.
                            final List<String> types = new ArrayList<>();
                            final Map<String, Object> dataMap = new HashMap<>();
                            JSONArray jsonObject = new JSONArray(responseString);
                            for (int i = 0; i < jsonObject.length(); i++) {
                                JSONObject json = jsonObject.getJSONObject(i);
                                // A missing "Type" or a non-object element throws JSONException,
                                // which drops the whole parse and leaves the old data on screen.
                                String type = json.getString("Type");
                                types.add(type);
                                dataMap.put(type, json.get("Data"));
                            }
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dataByType = dataMap;
                                    ProfileExpandableListFragment.this.types = types;
                                    adapter.notifyDataSetChanged();
                                    // Only an empty top-level array reaches this branch; it sets
                                    // the no-data mode instead of the error mode.
                                    if (ProfileExpandableListFragment.this.types.size() == 0 && ProfileExpandableListFragment.this.dataByType.size() == 0) {
                                        emptyView.setMode(WGEmptyView.WGEmptyMode.WGEmptyMode_NODATA.getValue());
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // Nothing is posted after a parse failure, so the empty view's mode
                            // stays as it was.
                            e.printStackTrace();
                        }
                        return;
                    }

                    // The error mode is set only when nothing has loaded yet, so data already
                    // shown stays visible after a failed refresh.
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (types == null || types.size() == 0 || dataByType == null || dataByType.size() == 0) {
                                emptyView.setMode(WGEmptyView.WGEmptyMode.WGEmptyMode_ERROR.getValue());
                            }
                        }
                    });
                }
            }, cacheFile);
        }
    }

    /**
     * Returns null for a null or empty map or a missing key; any other value goes through
     * toString, so a JSON number 45 becomes "45".
     */
    protected String getStringValue(Map<String, Object> map, String key) {
        String result = null;
        if (!CollectionUtils.isEmpty(map)) {
            Object value = map.get(key);
            result = value != null ? value.toString() : null;
        }
        return result;
    }

    /**
     * Subclasses can override this to open another page for the clicked name.
     */
    protected void openWeaponDetail(String name) {
        PUBGWeaponDetailActivity.start(getActivity(), name);
    }

    @DrawableRes
    protected int getPlaceholderRes() {
        return R.drawable.small_deep_common_placeholder;
    }


    /**
     * Reads the fragment's types and dataByType directly, so every count, item and header reflects
     * the latest set applied by loadData.
     */
    public class ProfileExpandableAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        @Override
        public Object getItem(int position) {
            return getItemMap(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Every row uses the layout from the view_item_name argument, so its view ids must
                // match the ones looked up below.
                convertView = LayoutInflater.from(getActivity()).inflate(itemLayoutId, parent, false);
            }

            final Map<String, Object> map = getItemMap(position);
            String pictureName = getStringValue(map, "Picture_Name");
            ImageView headImage = (ImageView) convertView.findViewById(R.id.iv_head);

            TextView nameText = (TextView) convertView.findViewById(R.id.tv_name);
            String name = getStringValue(map, "Name");
            // The name is set only when present and the view exists; unlike bindTextField, no "/"
            // is put in its place.
            if (!TextUtils.isEmpty(name) && nameText != null) {
                nameText.setText(name);
            }

            // Each item type takes images from its own directory in profileConfig: 1 weapon, 2
            // accessory, 3 armor, 4 decoration; 1 and 3 bind four stats, 2 binds "Profile" and 4
            // binds "Get".
            if (itemType == 1) {
                if (!TextUtils.isEmpty(pictureName) && headImage != null) {
                    WGImageLoader.displayWithPlaceholderDefaultContext(profileConfig.getWeaponImageDir() + pictureName, headImage, getPlaceholderRes());
                }

                bindTextField(convertView, R.id.tv_weili, "Hit_Damage", map);
                bindTextField(convertView, R.id.tv_shecheng, "Range", map);
                bindTextField(convertView, R.id.tv_wendingxing, "Stability", map);
                bindTextField(convertView, R.id.tv_shesu, "Speed", map);

                // "Star" is read as text and parsed with 1 as the second argument; values outside
                // 1 to 5 leave the star image unchanged.
                int star = NumberParser.parseInt(getStringValue(map, "Star"), 1);
                ImageView starImg = (ImageView) convertView.findViewById(R.id.iv_star);
                if (star == 1) {
                    starImg.setImageResource(R.drawable.pubg_weapon_star_1);
                } else if (star == 2) {
                    starImg.setImageResource(R.drawable.pubg_weapon_star_2);
                } else if (star == 3) {
                    starImg.setImageResource(R.drawable.pubg_weapon_star_3);
                } else if (star == 4) {
                    starImg.setImageResource(R.drawable.pubg_weapon_star_4);
                } else if (star == 5) {
                    starImg.setImageResource(R.drawable.pubg_weapon_star_5);
                }
            } else if (itemType == 2) {
                if (!TextUtils.isEmpty(pictureName) && headImage != null) {
                    WGImageLoader.displayWithPlaceholderDefaultContext(profileConfig.getAccessoryImageDir() + pictureName, headImage, getPlaceholderRes());
                }

                bindTextField(convertView, R.id.summary, "Profile", map);
            } else if (itemType == 3) {
                if (!TextUtils.isEmpty(pictureName) && headImage != null) {
                    WGImageLoader.displayWithPlaceholderDefaultContext(profileConfig.getArmorImageDir() + pictureName, headImage, getPlaceholderRes());
                }

                bindTextField(convertView, R.id.tv_rongliang, "Capacity", map);
                bindTextField(convertView, R.id.tv_shanghaijianmian, "Damage_Reduction", map);
                bindTextField(convertView, R.id.tv_naijiudu, "Durability", map);
                bindTextField(convertView, R.id.tv_zhongliang, "Weight", map);
            } else if (itemType == 4) {
                if (!TextUtils.isEmpty(pictureName) && headImage != null) {
                    WGImageLoader.displayWithPlaceholderDefaultContext(profileConfig.getDecorationImageDir() + pictureName, headImage, getPlaceholderRes());
                }
                bindTextField(convertView, R.id.summary, "Get", map);
            }
            return convertView;
        }

        /**
         * Writes the field's text, or "/" when it is missing or empty; a layout without that view
         * id is skipped, so layouts can leave out fields.
         */
        protected void bindTextField(View convertView, @IdRes int resId, String fieldName, Map<String, Object> map) {
            TextView textView = (TextView) convertView.findViewById(resId);
            String value = getStringValue(map, fieldName);
            if (textView != null) {
                if (!TextUtils.isEmpty(value)) {
                    textView.setText(value);
                } else {
                    textView.setText("/");
                }
            }
        }

        /**
         * Walks the groups in order, with preLength holding the rows of the groups before. With
         * lengths A=3 and B=2, position 4 fails 4<3, so preLength becomes 3, then passes 4<5 and
         * takes B's element at 4-3=1. Each call builds a new map through JsonUtils.toMap; past the
         * end, or for a non-object element, it returns null.
         */
        public Map<String, Object> getItemMap(int position) {
            Map<String, Object> map = null;
            int preLength = 0;
            for (String type : types) {
                JSONArray datas = (JSONArray) dataByType.get(type);
                if (position < datas.length() + preLength) {
                    try {
                        map = JsonUtils.toMap(datas.getJSONObject(position - preLength));
                    } catch (JSONException e) {

                    }
                    break;
                } else {
                    preLength += datas.length();
                }
            }
            return map;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_profile_list_header, parent, false);
            }
            long id = getHeaderId(position);
            // Header ids start at 1, so one is subtracted to index types; with lengths 3 and 2,
            // position 4 has id 2 and shows types.get(1).
            String type = types.get((int) (id - 1));
            TextView textView = (TextView) convertView.findViewById(R.id.type);
            if (textView != null) {
                textView.setText(type);
            }

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            int preLength = 0;
            for (int i = 0; i < types.size(); i++) {
                String type = types.get(i);
                JSONArray datas = (JSONArray) dataByType.get(type);
                if (position < datas.length() + preLength) {
                    return i + 1;
                } else {
                    preLength += datas.length();
                }
            }
            return 0;
        }

        @Override
        public int getCount() {
            int length = 0;
            if (types != null) {
                for (String type : types) {
                    JSONArray datas = (JSONArray) dataByType.get(type);
                    length += datas.length();
                }
            }
            return length;
        }
    }

}
