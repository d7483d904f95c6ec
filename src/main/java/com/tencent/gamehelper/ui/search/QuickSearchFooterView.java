/*
 * Builds the quick-search footer. On construction it asks the server for the searchable types with
 * a SearchTypesScene, and a good answer is posted to the view's thread to rebuild one text entry
 * per type. Tapping an entry hands its type and name to the listener from setListener. The
 * listener is read at tap time, so it may be set after the footer is built; with none, taps do
 * nothing.
 */
package com.tencent.gamehelper.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SearchTypesScene;
import com.tencent.gamehelper.pubgm.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The footer under the search history: one entry per searchable type the server lists, each
 * starting a search of that type alone.
 */
public class QuickSearchFooterView extends LinearLayout {

    public interface OnQuickSearchListener {
        void onQuickSearchClick(String type, String key);
    }

    private OnQuickSearchListener listener;
    private LinearLayout typeContainer;

    public QuickSearchFooterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_quick_search_footer, this, true);
        typeContainer = (LinearLayout) findViewById(R.id.quick_search_types);
        requestTypes();
    }

    public void setListener(OnQuickSearchListener listener) {
        this.listener = listener;
    }

    private void requestTypes() {
        SearchTypesScene scene = new SearchTypesScene();
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int errorCode, String errorMsg, JSONObject response, Object extra) {
                // A failed request, an error code or a missing response leaves the footer's
                // entries as they were.
                if (result != 0 || errorCode != 0 || response == null) {
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                final JSONArray types = data == null ? null : data.optJSONArray("list");
                if (types != null) {
                    // post runs showTypes through the view's message queue, so views change on the
                    // UI thread whatever thread the callback uses.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showTypes(types);
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    private void showTypes(JSONArray types) {
        // Old entries are removed first, so a second answer replaces the list rather than adding
        // to it.
        typeContainer.removeAllViews();
        for (int i = 0; i < types.length(); i++) {
            JSONObject typeObject = types.optJSONObject(i);
            if (typeObject == null) {
                continue;
            }
            final String type = typeObject.optString("type");
            final String name = typeObject.optString("name");
            TextView entry = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_quick_search_entry, typeContainer, false);
            entry.setText(name);
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The type's display name is passed as the key.
                        listener.onQuickSearchClick(type, name);
                    }
                }
            });
            typeContainer.addView(entry);
        }
    }
}
