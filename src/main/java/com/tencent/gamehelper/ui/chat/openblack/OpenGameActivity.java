/*
 * Shows a dialog offering to enter the game once the team's room exists; the activity lives only
 * as long as the dialog. Confirming looks up the game and role from the intent's ids and starts
 * the game with the room's sponsorGameData; any dismissal finishes the activity.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;

/**
 * Told that the team's room has started (pushed message type 26 with isStartUp 1): offers to
 * start the game (GAMEID) for the role (ROLEID) with the room's sponsorGameData.
 */
public class OpenGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras read as 0 for the ids and null for the game data.
        final int gameId = getIntent().getIntExtra("GAMEID", 0);
        final long roleId = getIntent().getLongExtra("ROLEID", 0);
        final String gameData = getIntent().getStringExtra("SPONSORGAMEDATA");
        new AlertDialog.Builder(this)
                .setMessage("房间已创建，是否进入游戏？")
                .setNegativeButton("取消", null)
                .setPositiveButton("进入游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The game item and role are looked up only when the button is pressed, by
                        // the ids from the intent.
                        OpenBlackChatFragment.openGame(OpenGameActivity.this, GameManager.getInstance().getGameItemById(gameId),
                                RoleManager.getInstance().getRoleByRoleId(roleId), gameData);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // AlertDialog dismisses itself after either button and on back, so the
                    // activity finishes in every case; the positive click runs before this.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
