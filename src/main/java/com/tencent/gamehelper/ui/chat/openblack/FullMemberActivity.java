package com.tencent.gamehelper.ui.chat.openblack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;

/**
 * Told that a team has all its members (pushed message type 22): offers to go to the team chat of
 * the role (ROLEID) and group (GROUPID), with the team's mode info (KEY_MODELINFO) as its room info.
 */
public class FullMemberActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final long roleId = getIntent().getLongExtra("ROLEID", 0);
        final long groupId = getIntent().getLongExtra("GROUPID", 0);
        final String modeInfo = getIntent().getStringExtra("KEY_MODELINFO");
        new AlertDialog.Builder(this)
                .setMessage("队伍成员已齐，快去开黑吧")
                .setNegativeButton("稍后", null)
                .setPositiveButton("进入队伍", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OpenBlackChatFragment.launch(FullMemberActivity.this, roleId, groupId, modeInfo, null, 0, 0L);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
