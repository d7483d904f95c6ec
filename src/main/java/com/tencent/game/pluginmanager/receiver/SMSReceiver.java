/*
 * Holds at most one registered receiver for incoming SMS broadcasts, kept in a static field.
 * register creates and registers it with a callback, and unregister removes it and clears the
 * field so a later register works again. For each message it reads the sender of the first PDU,
 * stops the broadcast when it is ordered, and hands EVENT_SMS and the sender to the callback.
 */
package com.tencent.game.pluginmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.ShieldManager;

/** Blocks incoming messages while registered (where the system lets it) and tells the callback. */
public class SMSReceiver extends BroadcastReceiver {
    private static SMSReceiver receiver;
    private final ShieldManager.PhoneShieldCallback callback;

    private SMSReceiver(ShieldManager.PhoneShieldCallback callback) {
        this.callback = callback;
    }

    /**
     * A register call while a receiver is held is ignored, and so is its callback; call unregister
     * first to switch callbacks.
     */
    public static synchronized void register(Context context, ShieldManager.PhoneShieldCallback callback) {
        if (receiver != null) {
            return;
        }
        receiver = new SMSReceiver(callback);
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // One below system high priority puts this receiver near the front of the ordered
        // broadcast, so receivers of lower priority never get a message it aborts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        context.registerReceiver(receiver, filter);
    }

    public static synchronized void unregister(Context context) {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            TLog.e("SMSReceiver", "", e);
        }
        receiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sender stays empty when there are no PDUs or parsing throws, and the callback still
        // fires.
        String sender = "";
        Bundle extras = intent.getExtras();
        Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
        if (pdus != null && pdus.length > 0) {
            try {
                SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[0], extras.getString("format"));
                sender = message.getOriginatingAddress();
            } catch (Throwable e) {
                TLog.e("SMSReceiver", "", e);
            }
        }
        // Only an ordered broadcast can be aborted, hence the check.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
        if (callback != null) {
            callback.onCallEvent(ShieldManager.EVENT_SMS, sender);
        }
    }
}
