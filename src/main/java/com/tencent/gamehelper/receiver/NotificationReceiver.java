package com.tencent.gamehelper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.gamehelper.ui.chat.NearByBattleChatFragment;

import org.json.JSONObject;

/**
 * Takes the taps on chat notifications and the team-chat requests of other processes, and opens
 * the chat in the main process. ACTION_KEY names the job and VALUE_KEY carries its payload.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("ACTION_KEY");
        String value = intent.getStringExtra("VALUE_KEY");
        if ("ACTION_OPENCHAT".equals(action)) {
            // VALUE_KEY is the chat intent, written as an intent URI.
            if (TextUtils.isEmpty(value)) {
                return;
            }
            try {
                Intent chatIntent = Intent.parseUri(value, Intent.URI_INTENT_SCHEME);
                chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chatIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("ACTION_ENTERNEARBYBATTLE".equals(action)) {
            // VALUE_KEY is the team's group data; ROLEID_KEY the own role, GROUPID_KEY the group.
            JSONObject data = null;
            if (!TextUtils.isEmpty(value)) {
                try {
                    data = new JSONObject(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            NearByBattleChatFragment.openChat(context, intent.getLongExtra("ROLEID_KEY", 0),
                    intent.getLongExtra("GROUPID_KEY", 0), data);
        }
    }
}
