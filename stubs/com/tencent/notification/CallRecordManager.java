// Stand-in for the Tencent notification SDK's call record: keeps the calls blocked during a game
// (number and time) in the app's preferences, newest last.
package com.tencent.notification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class CallRecordManager {
    private static final String PREFS = "call_record";
    private static CallRecordManager instance;
    private final SharedPreferences prefs;

    private CallRecordManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized CallRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new CallRecordManager(context);
        }
        return instance;
    }

    public synchronized void recordCall(String number, long time) {
        int count = prefs.getInt("count", 0);
        prefs.edit().putString("number_" + count, number == null ? "" : number)
                .putLong("time_" + count, time).putInt("count", count + 1).apply();
    }

    /** The recorded numbers, oldest first. */
    public synchronized List<String> getNumbers() {
        List<String> numbers = new ArrayList<>();
        int count = prefs.getInt("count", 0);
        for (int i = 0; i < count; i++) {
            numbers.add(prefs.getString("number_" + i, ""));
        }
        return numbers;
    }
}
