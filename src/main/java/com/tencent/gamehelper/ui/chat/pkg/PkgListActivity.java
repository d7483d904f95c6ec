/*
 * Base for the red-packet list screens. A subclass builds a scene and passes it to requestRows;
 * the reply is parsed on the UI thread into PkgDetail rows, which the shared list and adapter
 * display. Rows are only ever appended, so each call adds to whatever earlier calls loaded.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.os.Bundle;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of red packet rows that a request's reply fills: its data.list, one row each; a failed
 * reply shows its message.
 */
abstract class PkgListActivity extends BaseActivity {
    private final List<PkgDetail> rows = new ArrayList<>();
    private PkgDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new PkgDetailAdapter(this, rows);
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    /** Sends the scene; its reply's rows are added to the list. */
    protected void requestRows(BaseNetScene scene) {
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject responses, Object extra) {
                // The callback may arrive on another thread, so the rows list and the adapter are
                // touched only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs flag and errCode both 0 and a non-null body. A reply
                        // without data or list adds no rows but still refreshes the list. On
                        // failure errMsg is shown, and a null message appears as the text null.
                        if (flag == 0 && errCode == 0 && responses != null) {
                            JSONObject data = responses.optJSONObject("data");
                            JSONArray list = data == null ? null : data.optJSONArray("list");
                            for (int i = 0; list != null && i < list.length(); i++) {
                                rows.add(new PkgDetail(list.optJSONObject(i)));
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast("" + errMsg);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().send(scene);
    }
}
