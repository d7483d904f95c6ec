package com.tencent.gamehelper.ui.chat.pkg;

import android.os.Bundle;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.PkgDetailScene;
import com.tencent.gamehelper.netscene.SceneCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Who took how much of one red packet (PKG_MONEY_ID), one row each.
 */
public class PkgReceiveDetailActivity extends BaseActivity {
    private final List<PkgDetail> details = new ArrayList<>();
    private PkgDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("红包详情");
        ListView listView = new ListView(this);
        adapter = new PkgDetailAdapter(this, details);
        listView.setAdapter(adapter);
        setContentView(listView);
        PkgDetailScene scene = new PkgDetailScene(getIntent().getStringExtra("PKG_MONEY_ID"));
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject responses, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flag == 0 && errCode == 0 && responses != null) {
                            JSONObject data = responses.optJSONObject("data");
                            JSONArray list = data == null ? null : data.optJSONArray("list");
                            for (int i = 0; list != null && i < list.length(); i++) {
                                details.add(new PkgDetail(list.optJSONObject(i)));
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
