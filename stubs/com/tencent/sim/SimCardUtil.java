// Stand-in for the Tencent dual-SIM utility: reads the SIM slots through SubscriptionManager and
// TelephonyManager; -1 or "" where the device has no such SIM or the app may not read it.
package com.tencent.sim;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class SimCardUtil {
    /** The subscription id of the SIM in the slot (0 or 1), or -1. */
    public static int getSubIdBySlot(int slot, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return -1;
        }
        try {
            SubscriptionManager manager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            SubscriptionInfo info = manager == null ? null : manager.getActiveSubscriptionInfoForSimSlotIndex(slot);
            return info == null ? -1 : info.getSubscriptionId();
        } catch (SecurityException e) {
            return -1;
        }
    }

    /** The subscriber id (IMSI) of the subscription, or "". */
    public static String getSubscriberIdBySubId(int subId, Context context) {
        if (subId < 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.createForSubscriptionId(subId).getSubscriberId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }
}
