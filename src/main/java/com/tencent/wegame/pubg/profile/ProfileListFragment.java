/*
 * Downloads a flat JSON array of item objects, keeps a cached copy in a file, and lists each item
 * with its image, name and "Function" summary. onCreateView takes jsonName from the arguments, or
 * builds one from the prop cache key through ProfileJsonNames, then calls loadData. loadData
 * parses the array off the adapter's path and swaps the list in on the main thread. The adapter
 * reads that items field directly.
 */
package com.tencent.wegame.pubg.profile;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.threadutil.DirManager;
import com.tencent.wegame.common.downloader.Downloader;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.ui.WGEmptyView;
import com.tencent.wegame.common.utils.JsonUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ProfileListFragment extends ProfileBaseFragment {

    ListView listView;
    BaseAdapter adapter;
    /**
     * Holds the maps from JsonUtils.toList; it is null until the first successful load, so the
     * adapter counts 0 rows and the empty view shows.
     */
    List items;

    protected String jsonName;
    private WGEmptyView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_list, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        adapter = new ProfileListAdapter();
        listView.setAdapter(adapter);

        emptyView = (WGEmptyView) view.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        emptyView.setOnRetryListener(new WGEmptyView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });

        Bundle args = getArguments();
        if (args != null) {
            jsonName = args.getString("json_name");
        }
        Log.d(instanceTag, "json_name = " + jsonName);
        // An empty or missing json_name falls back to the locale-based name: a cache key K becomes
        // K_v3.json under a Chinese locale and K_en.json otherwise. String concatenation never
        // yields null, so loadData always has a name.
        if (TextUtils.isEmpty(jsonName)) {
            jsonName = ProfileJsonNames.buildJsonFileName(getActivity(), profileConfig.getPropCacheKey());
        }
        loadData();
        return view;
    }

    private void loadData() {
        // The cached file uses the same name that is appended to the base URL, so each name maps
        // to one file in the JSON directory.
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
                Log.v("jdoe", "code = " + resultCode + ",url = " + url);
                // Both a fresh download and a local copy are parsed; any other result code goes to
                // the error branch below.
                if (resultCode == Downloader.ResultCode.SUCCESS || resultCode == Downloader.ResultCode.FROM_LOCAL) {
                    try {
                        // The list is parsed before posting and assigned only on the main thread,
                        // so the adapter never sees a half-built list. A JSONException skips the
                        // post and leaves the old list and empty-view mode as they were.
                        final List<Map<String, Object>> items = JsonUtils.toList(new JSONArray(responseString));
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ProfileListFragment.this.items = items;
                                adapter.notifyDataSetChanged();
                                // An empty array gets the no-data mode rather than the error mode.
                                if (ProfileListFragment.this.items.size() == 0) {
                                    emptyView.setMode(WGEmptyView.WGEmptyMode.WGEmptyMode_NODATA.getValue());
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // The error mode is set only when no list is loaded yet, so rows from an earlier
                // load stay on screen after a failed retry.
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (items == null || items.size() == 0) {
                            emptyView.setMode(WGEmptyView.WGEmptyMode.WGEmptyMode_ERROR.getValue());
                        }
                    }
                });
            }
        }, cacheFile);
    }


    @DrawableRes
    protected int getPlaceholderRes() {
        return R.drawable.small_deep_common_placeholder;
    }

    public class ProfileListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows are read through items, not getItem, which returns null for every position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Every row uses the props layout, which must contain tv_name and tv_summary,
                // since those two views are used without a null check.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_profile_list_props, parent, false);
            }
            Map<String, Object> map = (Map<String, Object>) items.get(position);
            // "Picture_Name" is cast to String, and "Name" and "Function" to CharSequence, so
            // these fields have to be JSON strings. The image is loaded only when a picture name
            // and an image view are present.
            String pictureName = (String) map.get("Picture_Name");
            ImageView headImage = (ImageView) convertView.findViewById(R.id.iv_head);
            if (!TextUtils.isEmpty(pictureName) && headImage != null) {
                WGImageLoader.displayWithPlaceholderDefaultContext(profileConfig.getPropImageDir() + pictureName, headImage, getPlaceholderRes());
            }

            TextView nameText = (TextView) convertView.findViewById(R.id.tv_name);
            TextView summaryText = (TextView) convertView.findViewById(R.id.tv_summary);
            nameText.setText((CharSequence) map.get("Name"));
            summaryText.setText((CharSequence) map.get("Function"));

            return convertView;
        }
    }

}
