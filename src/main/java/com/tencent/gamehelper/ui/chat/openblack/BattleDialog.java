/*
 * Asks whether to team up with the chat's peer or group and, on confirming, opens the team chat
 * for the role and contact ids read from the Bundle given to setData. show reads the ids each time
 * it is called, so setData must come first.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;

/**
 * Offers to team up (开黑) with the chat's peer or group: confirming opens the team chat of the
 * role (KEY_CHAT_ROLE_PRIMARY_KEY) with the contact (KEY_CHAT_CONTACT_PRIMARY_KEY) given in setData.
 */
public class BattleDialog {
    private final Context context;
    private final Activity activity;
    /**
     * Starts empty so show works without setData; missing keys then read as 0.
     */
    private Bundle data = new Bundle();

    public BattleDialog(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void setData(Bundle data) {
        // A null Bundle is replaced by an empty one, keeping show free of null checks.
        this.data = data != null ? data : new Bundle();
    }

    public void show() {
        final long roleId = data.getLong("KEY_CHAT_ROLE_PRIMARY_KEY", 0);
        final long contactId = data.getLong("KEY_CHAT_CONTACT_PRIMARY_KEY", 0);
        new AlertDialog.Builder(context)
                .setMessage("邀请一起开黑？")
                .setNegativeButton("取消", null)
                .setPositiveButton("开黑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the role and contact ids are passed; the other arguments are null
                        // or 0.
                        OpenBlackChatFragment.launch(activity, roleId, contactId, null, null, 0, 0L);
                    }
                })
                .show();
    }
}
