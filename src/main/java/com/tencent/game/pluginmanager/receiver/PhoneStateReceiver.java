/*
 * Writes each phone call state change broadcast to the log with its state extra and does nothing
 * else.
 */
package com.tencent.game.pluginmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.tencent.common.log.TLog;

/** Logs the phone's call state changes while the call shield listens. */
public class PhoneStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored; the logged state is null when the
        // broadcast carries no state extra.
        if (intent != null && TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            TLog.i("PhoneReceiver", "state:" + intent.getStringExtra(TelephonyManager.EXTRA_STATE));
        }
    }
}
