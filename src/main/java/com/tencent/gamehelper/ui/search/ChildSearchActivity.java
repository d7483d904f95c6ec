/*
 * Runs a search limited to one result type. start() packs the type, a hint key and an optional
 * search key into the intent, and onCreate wires the search box and the clear and finish buttons.
 * search() sends a SearchResultByTypeScene, turns the answer into row objects with parseItem on
 * the UI thread, and hands them to SearchResultAdapter with the keyword they belong to. The
 * results list is shared, and each answer and each clear empties it before refilling.
 */
package com.tencent.gamehelper.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SearchResultByTypeScene;
import com.tencent.gamehelper.pubgm.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search of one result type (strangers, groups, circles, news, buttons): the box searches that
 * type alone when the search key is pressed; a key handed in is searched at once.
 */
public class ChildSearchActivity extends BaseActivity {
    /**
     * The result type sent with every search and used by parseItem to pick the row class.
     */
    private String type;
    private String key;
    private EditText searchInput;
    private SearchResultAdapter adapter;
    private final List<Object> results = new ArrayList<>();

    /**
     * Same as the four-argument start with an empty search key, so the screen opens without
     * searching.
     */
    public static void start(Context context, String type, String key) {
        start(context, type, key, "");
    }

    public static void start(Context context, String type, String key, String searchKey) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ChildSearchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("key", key);
        intent.putExtra("search_key", searchKey);
        // Starting an activity from a context that isn't an activity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_search);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        type = getIntent().getStringExtra("type");
        key = getIntent().getStringExtra("key");
        searchInput = (EditText) findViewById(R.id.et_search);
        if (!TextUtils.isEmpty(key)) {
            searchInput.setHint(key);
        }
        ListView listView = (ListView) findViewById(R.id.content_list_view);
        adapter = new SearchResultAdapter(this, SearchHistoryExAdapter.HISTORY_TYPE.HISTORY_TYPE_CHILD);
        listView.setAdapter(adapter);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; returning false leaves other
                // actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the box and hands the adapter an empty set with an empty
                // keyword, so the list empties at once.
                searchInput.setText("");
                results.clear();
                adapter.setItems("", results);
            }
        });
        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Searched only after the adapter and listeners exist, since search() fills the adapter.
        String searchKey = getIntent().getStringExtra("search_key");
        if (!TextUtils.isEmpty(searchKey)) {
            searchInput.setText(searchKey);
            search(searchKey);
        }
    }

    @Override
    protected void onDestroy() {
        adapter.unregister();
        super.onDestroy();
    }

    /** An empty key is not searched. */
    private void search(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        SearchResultByTypeScene scene = new SearchResultByTypeScene(0, type, keyword);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int result, final int errorCode, String errorMsg, final JSONObject response, Object extra) {
                // Results and the adapter are changed on the UI thread, whatever thread the
                // callback runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The old results are cleared even when the request fails, so a failed
                        // search shows an empty list for the new keyword rather than the previous
                        // one's rows.
                        results.clear();
                        if (result == 0 && errorCode == 0 && response != null) {
                            JSONObject data = response.optJSONObject("data");
                            JSONArray list = data == null ? null : data.optJSONArray("list");
                            if (list != null) {
                                for (int i = 0; i < list.length(); i++) {
                                    // Entries parseItem can't turn into rows are dropped, so the
                                    // list can be shorter than the answer's.
                                    Object item = parseItem(list.optJSONObject(i), type);
                                    if (item != null) {
                                        results.add(item);
                                    }
                                }
                            }
                        }
                        adapter.setItems(keyword, results);
                    }
                });
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    /**
     * Builds the row object SearchResultAdapter shows for an entry of the given type; an entry it
     * can't show gives null.
     */
    static Object parseItem(JSONObject entry, String type) {
        if (entry == null) {
            return null;
        }
        // Each type maps to one row class; any other type, null included, falls through to null,
        // so its entries all get dropped.
        if ("group".equals(type)) {
            return new GroupItem(entry, type);
        } else if ("button".equals(type)) {
            return new ButtonItem(entry, type);
        } else if ("stranger".equals(type)) {
            SearchStrangerBean stranger = new SearchStrangerBean(entry, type);
            // A stranger entry whose contact could not be built is left out.
            return stranger.contact == null ? null : stranger;
        } else if ("circle".equals(type)) {
            return new SearchItemBean(entry, type);
        } else if ("news".equals(type)) {
            try {
                // A news entry carries its content as JSON text in "param"; channelType becomes
                // the row title. Text that doesn't parse drops the entry.
                JSONObject dataObject = new JSONObject(entry.optString("param"));
                SearchInfoBean info = new SearchInfoBean(type);
                info.title = dataObject.optString("channelType");
                info.information = new InformationBean(dataObject);
                return info;
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }
}
