/*
 * Lists the current game's roles as plain text rows, each the role's name and area, or, when asked
 * for another user's cards, opens that user's home page and closes itself. The rows are built once
 * in onCreate from RoleManager's roles for the current game's id. With no current game or no roles
 * the list stays empty and its empty view shows.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The role cards of the current game: one's own roles, one row each. Asked for another user's
 * cards (SHOW_FRIENDS_ROLE_CARD with SHOW_USER_ID), it opens that user's home page, which shows
 * them.
 */
public class RoleCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("SHOW_USER_ID");
        // Both the flag and a non-empty user id are needed, otherwise one's own roles are listed.
        // finish() followed by return keeps the layout from being set on a closing activity.
        if (getIntent().getBooleanExtra("SHOW_FRIENDS_ROLE_CARD", false) && !TextUtils.isEmpty(userId)) {
            HomePageActivity.openPage(this, JsonUtils.toLong(userId));
            finish();
            return;
        }
        setContentView(R.layout.activity_role_card);
        setTitle(R.string.role_card_title);
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        List<Role> roles = game == null ? null : RoleManager.getInstance().getRolesByGameId(game.f_gameId);
        List<String> rows = new ArrayList<>();
        if (roles != null) {
            for (Role role : roles) {
                // A role with no area name still gets its two spaces, with nothing after them.
                rows.add(role.f_roleName + "  " + (role.f_areaName == null ? "" : role.f_areaName));
            }
        }
        ListView list = (ListView) findViewById(R.id.role_card_list);
        list.setEmptyView(findViewById(R.id.role_card_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
