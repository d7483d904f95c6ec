// Stand-in for the MTA device-id (mid) service: a random id made once and kept in the app's
// preferences, so the same install always reports the same id.
package com.tencent.mid.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MidService {
    public static synchronized String getMid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mid_stand_in", Context.MODE_PRIVATE);
        String mid = prefs.getString("mid", null);
        if (mid == null) {
            mid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("mid", mid).apply();
        }
        return mid;
    }
}
