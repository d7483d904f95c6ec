package com.tencent.gamehelper.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for display (format and formatTime(long) take milliseconds; formatDate and
 * formatTime(long, String) take the server's seconds), and the reminder alarms: each alarm has an id, opens the reminder dialog at its
 * time, and repeats daily (repeat type 1) or weekly (2) until its deadline.
 */
public class DateUtils {

    public static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(long seconds, String pattern) {
        return format(seconds * 1000L, pattern);
    }

    public static String formatTime(long seconds, String pattern) {
        return format(seconds * 1000L, pattern);
    }

    /** "HH:mm" for a time of today, "MM-dd HH:mm" for one of this year, else "yyyy-MM-dd HH:mm". */
    public static String formatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format(millis, "yyyy-MM-dd HH:mm");
        }
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return format(millis, "MM-dd HH:mm");
        }
        return format(millis, "HH:mm");
    }

    /** Elapsed seconds as {days, hours, minutes, seconds}. */
    public static long[] parseElapsed(long seconds) {
        long days = seconds / (24 * 3600);
        long hours = seconds % (24 * 3600) / 3600;
        long minutes = seconds % 3600 / 60;
        return new long[]{days, hours, minutes, seconds % 60};
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    private static final String ALARM_PREFS = "alarm_clock";
    /** The reminder dialog, named so that the date helpers do not depend on the screens. */
    private static final String REMINDER_ACTIVITY = "com.tencent.gamehelper.view.DialogActivity";
    private static final String KEY_NEXT_ID = "next_id";

    /** Sets a one-time reminder at the given time (milliseconds) for the game; returns its id. */
    public static long setAlarm(Context context, long time, String title, String content, String url, int gameId) {
        return schedule(context, 0, time, 0, 0, title, content, url, gameId);
    }

    /**
     * Sets the reminder with this id (0 for a new one) at the given time, repeating by repeatType
     * until the deadline (0 for none); all times in milliseconds. Returns the alarm's id.
     */
    public static long setAlarm(Context context, long id, long time, long deadline, int repeatType,
                                String title, String content, String url, boolean fromWeb) {
        return schedule(context, id, time, deadline, repeatType, title, content, url, 0);
    }

    /**
     * Moves a repeating reminder to its next time after now; a reminder past its deadline, or
     * one that does not repeat, is removed instead.
     */
    public static void resetAlarm(Context context, long id, int unused1, int unused2, int repeatType, boolean fromAlarm) {
        JSONObject alarm = loadAlarm(context, id);
        if (alarm == null) {
            return;
        }
        int type = repeatType != 0 ? repeatType : alarm.optInt("repeatType");
        long period = type == 1 ? DAY_IN_MILLIS : type == 2 ? 7 * DAY_IN_MILLIS : 0;
        long time = alarm.optLong("time");
        long deadline = alarm.optLong("deadline");
        long now = System.currentTimeMillis();
        if (period <= 0) {
            removeAlarm(context, id);
            return;
        }
        while (time <= now) {
            time += period;
        }
        if (deadline > 0 && time > deadline) {
            removeAlarm(context, id);
            return;
        }
        schedule(context, id, time, deadline, type, alarm.optString("title"), alarm.optString("content"),
                alarm.optString("url"), alarm.optInt("gameId"));
    }

    /**
     * Registers a clock the server keeps for the user (times in seconds), keeping the texts already
     * stored for that id.
     */
    public static long addClock(Context context, long id, long time, long deadline, int repeatType, boolean fromWeb) {
        JSONObject old = loadAlarm(context, id);
        return schedule(context, id, time * 1000L, deadline * 1000L, repeatType,
                old == null ? "" : old.optString("title"), old == null ? "" : old.optString("content"),
                old == null ? "" : old.optString("url"), old == null ? 0 : old.optInt("gameId"));
    }

    /**
     * With true, arms again every stored reminder (the system drops alarms when the app is stopped
     * or the device restarts), moving past ones on by their repeat; with false, cancels them all
     * and keeps them stored.
     */
    public static void setEnabled(boolean enabled) {
        Context context = com.tencent.gamehelper.global.GameInitializer.getInstance().getContext();
        for (String key : alarmPrefs(context).getAll().keySet()) {
            if (KEY_NEXT_ID.equals(key)) {
                continue;
            }
            long id = Long.parseLong(key);
            JSONObject alarm = loadAlarm(context, id);
            if (!enabled) {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (am != null) {
                    am.cancel(alarmIntent(context, id, null));
                }
            } else if (alarm != null && alarm.optLong("time") > System.currentTimeMillis()) {
                schedule(context, id, alarm.optLong("time"), alarm.optLong("deadline"), alarm.optInt("repeatType"),
                        alarm.optString("title"), alarm.optString("content"), alarm.optString("url"), alarm.optInt("gameId"));
            } else if (alarm != null) {
                resetAlarm(context, id, 0, 0, 0, false);
            }
        }
    }

    /** Cancels the reminder with id no. */
    public static void cancelAlarm(Context context, long gameId, long time, long no, int type, boolean fromWeb) {
        removeAlarm(context, no);
    }

    private static SharedPreferences alarmPrefs(Context context) {
        return context.getSharedPreferences(ALARM_PREFS, Context.MODE_PRIVATE);
    }

    private static JSONObject loadAlarm(Context context, long id) {
        String json = alarmPrefs(context).getString(String.valueOf(id), null);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static PendingIntent alarmIntent(Context context, long id, JSONObject alarm) {
        Intent intent = new Intent();
        intent.setClassName(context, REMINDER_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // DialogActivity reads the alarm id back from the type.
        intent.setType(String.valueOf(id));
        if (alarm != null) {
            intent.putExtra("remindTitle", alarm.optString("title"));
            intent.putExtra("remindContent", alarm.optString("content"));
            intent.putExtra("remindUrl", alarm.optString("url"));
            intent.putExtra("gameId", alarm.optInt("gameId"));
            intent.putExtra("repeatType", alarm.optInt("repeatType"));
            intent.putExtra("deadline", alarm.optLong("deadline"));
        }
        return PendingIntent.getActivity(context, (int) id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static synchronized long schedule(Context context, long id, long time, long deadline, int repeatType,
                                              String title, String content, String url, int gameId) {
        SharedPreferences prefs = alarmPrefs(context);
        if (id == 0) {
            id = prefs.getLong(KEY_NEXT_ID, 1);
            prefs.edit().putLong(KEY_NEXT_ID, id + 1).apply();
        }
        JSONObject alarm = new JSONObject();
        try {
            alarm.put("time", time);
            alarm.put("deadline", deadline);
            alarm.put("repeatType", repeatType);
            alarm.put("title", title);
            alarm.put("content", content);
            alarm.put("url", url);
            alarm.put("gameId", gameId);
        } catch (JSONException e) {
            return -1;
        }
        prefs.edit().putString(String.valueOf(id), alarm.toString()).apply();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.set(AlarmManager.RTC_WAKEUP, time, alarmIntent(context, id, alarm));
        }
        return id;
    }

    private static synchronized void removeAlarm(Context context, long id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(alarmIntent(context, id, null));
        }
        alarmPrefs(context).edit().remove(String.valueOf(id)).apply();
    }
}
