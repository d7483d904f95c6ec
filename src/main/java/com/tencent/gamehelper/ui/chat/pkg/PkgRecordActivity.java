package com.tencent.gamehelper.ui.chat.pkg;

import android.os.Bundle;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.PkgRecordScene;
import com.tencent.gamehelper.netscene.SceneCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The red packets of the current role (PKG_RECORD_TYPE 2 those sent, else those received), one row
 * each.
 */
public class PkgRecordActivity extends BaseActivity {
    private final List<PkgDetail> records = new ArrayList<>();
    private PkgDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("红包记录");
        ListView listView = new ListView(this);
        adapter = new PkgDetailAdapter(this, records);
        listView.setAdapter(adapter);
        setContentView(listView);
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role == null) {
            return;
        }
        PkgRecordScene scene = new PkgRecordScene(role.f_roleId, role.f_gameId, getIntent().getIntExtra("PKG_RECORD_TYPE", 1));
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
                                records.add(new PkgDetail(list.optJSONObject(i)));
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
