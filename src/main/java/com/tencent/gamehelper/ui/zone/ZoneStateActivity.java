/*
 * Lists the servers of the game named by the "game_ID" extra (0 if absent). It sends a
 * GameServerScene and, on the UI thread, rebuilds the rows behind an ArrayAdapter, one line per
 * server giving its name and state.
 */
package com.tencent.gamehelper.ui.zone;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.GameServerScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The state of the game's servers ("game_ID"): each server's name and how busy it is. */
public class ZoneStateActivity extends BaseActivity {
    /**
     * The adapter's backing list: it is changed in place, then notifyDataSetChanged redraws it.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_state);
        setTitle(getString(R.string.zone_state_title));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.zone_state_list)).setAdapter(adapter);
        int gameId = getIntent().getIntExtra("game_ID", 0);
        // Without a platform account no request is sent and the list stays empty.
        if (AccountMgr.getInstance().getPlatformAccountInfo() == null) {
            return;
        }
        GameServerScene scene = new GameServerScene(gameId);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int errSubCode, final String errMsg, final JSONObject json, Object data) {
                // Whatever thread the callback comes on, rows and adapter are only touched on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode != 0 || errSubCode != 0 || json == null) {
                            // errMsg + "" turns a null message into the text "null". On failure
                            // the rows from before are kept.
                            showToast(errMsg + "");
                            return;
                        }
                        JSONArray servers = json.optJSONArray("data");
                        rows.clear();
                        for (int i = 0; servers != null && i < servers.length(); i++) {
                            JSONObject server = servers.optJSONObject(i);
                            if (server != null) {
                                // {"name":"S1","status":"busy"} gives "S1  busy". "serverName" and
                                // "state" win when present, and a server with neither key gets
                                // empty text.
                                rows.add(server.optString("serverName", server.optString("name")) + "  "
                                        + server.optString("state", server.optString("status")));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        SceneCenter.getInstance().send(scene);
    }
}
