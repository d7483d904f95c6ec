/*
 * Lets the user choose a topic in the form #name# and returns it to the caller as the "key" extra
 * with RESULT_OK. With empty input, the list shows topics picked earlier and stored in
 * GlobalPrefs, or comes from a TopicListScene request when none are stored. Typed input is
 * debounced by 500 ms through searchRunnable and sent as a SearchTopicScene. Both requests report
 * to searchCallback, which wraps names in # and fills TopicAdapter. The searching flag and
 * searchKeyword keep one search in flight at a time and hold the input text fixed while it runs.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.SearchTopicScene;
import com.tencent.gamehelper.netscene.TopicListScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentTopicActivity extends BaseActivity {

    private EditText inputEdit;
    private ListView listView;
    private TopicAdapter topicAdapter;
    /**
     * Set when searchRunnable sends a search and cleared in searchCallback. While it is set, later
     * runs of searchRunnable do nothing.
     */
    private boolean searching;
    /**
     * Keyword of the search in flight. searchCallback resets it to an empty string once that
     * search answers.
     */
    private String searchKeyword;

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // The search key only hides the keyboard; searches are started by the text watcher.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (KeyboardUtil.isKeyboardVisible(inputEdit)) {
                    KeyboardUtil.hideSoftInput(inputEdit);
                }
                handled = true;
            }
            return handled;
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's tag is the displayed #name# text set in getView, and that is what gets
            // passed to selectTopic.
            if (view != null && view.getTag() != null && view.getTag() instanceof CharSequence) {
                CharSequence tag = (CharSequence) view.getTag();
                String topic = tag.toString();
                selectTopic(topic);
            }
        }
    };

    private NetSceneCallback searchCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject data, Object object) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The typed keyword is wrapped, e.g. abc becomes #abc#, and listed first so
                    // the user can choose a topic the server did not return. For the plain list
                    // request, searchKeyword is null or empty and nothing is added.
                    String topic = searchKeyword;
                    if (!TextUtils.isEmpty(topic)) {
                        if (!topic.startsWith("#")) {
                            topic = "#" + topic;
                        }
                        if (!topic.endsWith("#")) {
                            topic = topic + "#";
                        }
                    }

                    // Reset before the result is checked, so a failed search also frees the input.
                    if (searching) {
                        searching = false;
                        searchKeyword = "";
                    }

                    if (flag == 0 && errCode == 0) {
                        List<String> l = new ArrayList<>();
                        if (!TextUtils.isEmpty(topic)) {
                            l.add(topic);
                        }
                        JSONObject resData = data.optJSONObject("data");
                        // When the data object or its list is missing, the wrapped keyword is
                        // shown on its own.
                        if (resData == null) {
                            topicAdapter.setTopics(l);
                        } else {
                            JSONArray array = resData.optJSONArray("list");
                            if (array == null) {
                                topicAdapter.setTopics(l);
                            } else {
                                JSONObject topicJson = null;
                                for (int i = 0; i < array.length(); i++) {
                                    topicJson = array.optJSONObject(i);
                                    // Entries without a name are skipped. The # wrapping leaves a
                                    // name already in #x# form unchanged.
                                    if (topicJson != null && !TextUtils.isEmpty(topicJson.optString("name"))) {
                                        String tag = topicJson.optString("name");
                                        if (!tag.startsWith("#")) {
                                            tag = "#" + tag;
                                        }
                                        if (!tag.endsWith("#")) {
                                            tag = tag + "#";
                                        }
                                        l.add(tag);
                                    }
                                }
                                topicAdapter.setTopics(l);
                            }
                        }
                    } else {
                        TGTToast.showToast("" + errMsg);
                    }
                }
            });
        }
    };

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing while a search is in flight.
            if (!searching) {
                String keyword = inputEdit.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    // Empty input clears the list and falls back to the stored list or the server
                    // list.
                    topicAdapter.setTopics(null);
                    loadCachedOrFetchTopics();
                } else {
                    searching = true;
                    searchTopics(keyword);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.moment_topiclist_title);
        setContentView(R.layout.moment_toplist_layout);
        initViews();
        // Starts with the default list, because the field is empty when the activity opens.
        loadCachedOrFetchTopics();
    }

    private void initViews() {
        inputEdit = (EditText) findViewById(R.id.input);

        ViewUtils.setEditTextFocus(inputEdit, true);
        listView = (ListView) findViewById(R.id.list);

        topicAdapter = new TopicAdapter();
        listView.setAdapter(topicAdapter);
        listView.setOnItemClickListener(itemClickListener);
        inputEdit.setOnEditorActionListener(editorActionListener);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field shows the default list straight away, without the delay.
                if (s.length() == 0) {
                    topicAdapter.setTopics(null);
                    loadCachedOrFetchTopics();
                } else if (searching && !TextUtils.isEmpty(searchKeyword)) {
                    // While a search runs, edits are reverted to the keyword being searched. The
                    // watcher is removed around setText so the reset doesn't call back into this
                    // method.
                    inputEdit.removeTextChangedListener(this);
                    inputEdit.setText(searchKeyword);
                    inputEdit.setSelection(searchKeyword.length());
                    inputEdit.addTextChangedListener(this);
                } else {
                    // Each change cancels the pending run and schedules it again 500 ms later, so
                    // a request goes out only after typing pauses.
                    GameInitializer.getInstance().getHandler().removeCallbacks(searchRunnable);
                    GameInitializer.getInstance().getHandler().postDelayed(searchRunnable, 500);
                }
            }
        });
    }

    private void loadCachedOrFetchTopics() {
        boolean loaded = loadCachedTopics();
        if (!loaded) {
            fetchTopicList();
        }
    }

    /**
     * Returns true only when the stored value parses to a JSON array with at least one element.
     * Otherwise array stays null or empty and the caller fetches from the server. Stored entries
     * are wrapped in # the same way as server names.
     */
    private boolean loadCachedTopics() {
        boolean loaded = false;
        String cached = GlobalPrefs.getInstance().getString2("MOMENT_TOPIC_LIST");
        JSONArray array = null;
        try {
            array = new JSONArray(cached);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array != null && array.length() > 0) {
            List<String> l = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String tag = array.optString(i);
                if (!TextUtils.isEmpty(tag)) {
                    if (!tag.startsWith("#")) {
                        tag = "#" + tag;
                    }
                    if (!tag.endsWith("#")) {
                        tag = tag + "#";
                    }
                    l.add(tag);
                }
            }
            topicAdapter.setTopics(l);
            loaded = true;
        }
        return loaded;
    }

    /**
     * Also reports to searchCallback; with no keyword pending, the result is just the server list.
     */
    private void fetchTopicList() {
        TopicListScene scene = new TopicListScene();
        scene.setListener(searchCallback);
        NetSceneQueue.getInstance().send(scene);
    }

    /**
     * searchKeyword is set before sending so searchCallback can put it first in the list.
     */
    private void searchTopics(String keyword) {
        searchKeyword = keyword;
        SearchTopicScene scene = new SearchTopicScene(keyword);
        scene.setListener(searchCallback);
        NetSceneQueue.getInstance().send(scene);
    }

    /**
     * 名字必须以#开头，以#结尾
     *
     * @param topic
     */
    private void selectTopic(String topic) {
        if (!TextUtils.isEmpty(topic)) {
            // A length over 2 rejects "#" and "##". Example: stored [#a#, #b#] and a pick of #c#
            // gives [#c#, #a#, #b#]. Picking #b# leaves the order unchanged, because a topic
            // already stored is not moved to the front.
            if (topic.length() > 2 && topic.startsWith("#") && topic.endsWith("#")) {
                String cached = GlobalPrefs.getInstance().getString2("MOMENT_TOPIC_LIST");
                JSONArray array = null;
                try {
                    array = new JSONArray(cached);
                } catch (JSONException e) {
                    // A stored value that cannot be parsed starts a new empty list.
                    array = new JSONArray();
                }
                boolean found = false;
                for (int i = 0; i < array.length(); i++) {
                    String item = array.optString(i);
                    if (TextUtils.equals(topic, item)) {
                        found = true;
                    }
                }
                JSONArray newArray = array;
                if (!found) {
                    newArray = new JSONArray();
                    newArray.put("" + topic);
                    for (int i = 0; i < array.length(); i++) {
                        newArray.put(array.opt(i));
                    }
                }
                // Keeps the first 20 entries, which drops the oldest picks from the end.
                if (newArray.length() > 20) {
                    JSONArray tmp = new JSONArray();
                    for (int i = 0; i < 20; i++) {
                        try {
                            tmp.put(newArray.get(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    newArray = tmp;
                }

                // Saved before finishing so the next visit shows this topic in the default list.
                GlobalPrefs.getInstance().putString2("MOMENT_TOPIC_LIST", newArray.toString());

                Intent intent = new Intent();
                intent.putExtra("key", topic);
                MomentTopicActivity.this.setResult(Activity.RESULT_OK, intent);
                MomentTopicActivity.this.finish();
            } else {
                TGTToast.showToast("非法输入");
            }
        }
    }

    private class TopicAdapter extends BaseAdapter {

        private List<String> items = new ArrayList<>();

        /**
         * Passing null clears the list.
         */
        public void setTopics(List<String> datas) {
            items.clear();
            if (datas != null) {
                items.addAll(datas);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Always returns null; itemClickListener reads the row's tag instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(GameInitializer.getInstance().getContext()).inflate(R.layout.topic_list_item, null);
            }

            TextView tv = (TextView) convertView;
            String word = items.get(position);
            tv.setText(word);
            // The tag holds the shown text so itemClickListener can read it back.
            convertView.setTag(tv.getText());

            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
