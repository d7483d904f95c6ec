/*
 * Lists the current game's servers and re-requests the account's roles when a row is tapped.
 * onCreate binds the servers list to the ListView through the adapter and calls loadServers, which
 * sends a GameServerScene and refills that list from the reply's data array. Any row tap calls
 * addRoles, which sends a GetAccountRolesScene and closes the screen on success. Both reply
 * callbacks move their work onto the UI thread with runOnUiThread, because they touch the progress
 * view, toasts, the list and the adapter.
 */
package com.tencent.gamehelper.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.GameServerScene;
import com.tencent.gamehelper.netscene.GetAccountRolesScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the roles of an account ("account" extra) by hand: lists the current game's servers and,
 * on a tap, asks for the account's roles of the game again.
 */
public class RoleServerActivity extends BaseActivity {
    private final List<String> servers = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_server);
        setTitle(getString(R.string.role_server_title));
        account = getIntent().getStringExtra("account");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, servers);
        ListView list = (ListView) findViewById(R.id.role_server_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is not used: every row sends the same request, and that
                // request carries no server.
                addRoles();
            }
        });
        loadServers();
    }

    private void loadServers() {
        final GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game or no platform account, no request is sent and the list stays
        // empty.
        if (game == null || AccountMgr.getInstance().getPlatformAccountInfo() == null) {
            return;
        }
        showProgress(getString(R.string.loading));
        GameServerScene scene = new GameServerScene(game.f_gameId);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int errSubCode, final String errMsg, final JSONObject json, Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // A nonzero code or a missing body shows errMsg and leaves the earlier
                        // list as it was; appending "" turns a null errMsg into the text "null".
                        if (errCode != 0 || errSubCode != 0 || json == null) {
                            showToast(errMsg + "");
                            return;
                        }
                        JSONArray array = json.optJSONArray("data");
                        // The list is cleared only after a good reply, so a failed reload keeps
                        // the rows already shown.
                        servers.clear();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject server = array.optJSONObject(i);
                            if (server != null) {
                                // A server without serverName falls back to its name field, and
                                // one with neither shows as an empty row; entries that are not
                                // objects are skipped.
                                servers.add(server.optString("serverName", server.optString("name")));
                            }
                        }
                        // The adapter wraps the servers list itself, so the new rows appear only
                        // after this call.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    private void addRoles() {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // account is null when the intent carried no "account" extra; then a tap does nothing.
        if (game == null || account == null) {
            return;
        }
        showProgress(getString(R.string.loading));
        GetAccountRolesScene scene = new GetAccountRolesScene(game.f_gameId, game.f_gameName, account);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int errSubCode, final String errMsg, JSONObject json, Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Success closes the screen without reading json; any other outcome shows
                        // errMsg and stays open.
                        if (errCode == 0 && errSubCode == 0) {
                            finish();
                        } else {
                            showToast(errMsg + "");
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().send(scene);
    }
}
