/*
 * Lists the roles of one game whose f_display is 0, reading them through RoleManager each time the
 * list is loaded. A tap sets the role's f_display to 1, saves it with RoleStorage and reloads, so
 * the role drops off the list. The names shown and the removed list are rebuilt together in the
 * same order.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.List;

/** The game's roles that were hidden from the role list (f_display 0); a tap shows one again. */
public class RemovedRoleActivity extends BaseActivity {
    /**
     * Extra under which start passes the game id to onCreate.
     */
    private static final String KEY_GAME_ID = "game_ID";
    private final List<Role> removed = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private int gameId;

    public static void start(Activity activity, int gameId) {
        Intent intent = new Intent(activity, RemovedRoleActivity.class);
        intent.putExtra(KEY_GAME_ID, gameId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_removed_role);
        setTitle(getString(R.string.removed_role_title));
        // A missing extra gives game id 0.
        gameId = getIntent().getIntExtra(KEY_GAME_ID, 0);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.removed_role_list);
        list.setEmptyView(findViewById(R.id.removed_role_empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds names in the same order as removed, so the position indexes
                // the tapped role.
                Role role = removed.get(position);
                role.f_display = 1;
                // Saved with notify false, so RoleStorage posts no role modify event for this
                // change.
                RoleStorage.getInstance().update(role, false);
                showToast(getString(R.string.removed_role_recovered, role.f_roleName));
                // The reload reads roles again and leaves this one out when it now has f_display
                // 1.
                load();
            }
        });
        load();
    }

    private void load() {
        // Cleared first so that the list positions match the rebuilt names.
        removed.clear();
        List<String> names = new ArrayList<>();
        List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameId);
        if (roles != null) {
            for (Role role : roles) {
                if (role.f_display == 0) {
                    removed.add(role);
                    // Role name, two spaces, then server name; a null server shows as nothing
                    // after the spaces.
                    names.add(role.f_roleName + "  " + (role.f_serverName == null ? "" : role.f_serverName));
                }
            }
        }
        // Clearing before adding replaces the old names instead of appending to them.
        adapter.clear();
        adapter.addAll(names);
        ((TextView) findViewById(R.id.removed_role_empty)).setText(R.string.removed_role_empty);
    }
}
