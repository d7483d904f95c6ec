/*
 * Schedules a repeating wake-up alarm that broadcasts a poll intent to PollReceiver, and cancels
 * it again. A lazily created singleton holds the running flag. startAlarm and stopAlarm both build
 * their PendingIntent through the same helper, with request code 1024, the same action and the
 * same target. Because the extras are not part of the match, stop finds the alarm that start
 * registered. AlarmReson only labels the log lines, through its toString value.
 */
package com.tencent.game.pluginmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.receiver.PollReceiver;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.ServerConfig;

public class AlarmMgr {
    private static AlarmMgr instance;
    /**
     * Poll period in milliseconds: 5 * 1000 = 5000 in debug builds and 15 * 1000 = 15000
     * otherwise. It is used both as the first delay and as the repeat interval.
     */
    public static final long POLL_INTERVAL = ServerConfig.isDebug ? 5 *
            1000L : 15 * 1000L;
    /**
     * Set by startAlarm and cleared by stopAlarm; nothing in this class reads it back.
     */
    private boolean           alarmRunning;

    private AlarmMgr() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static final synchronized AlarmMgr getInstance() {
        if (instance == null) {
            instance = new AlarmMgr();
        }
        return instance;
    }

    /**
     * 启动定时任务。无论定时任务是否启动，都会更新定时任务触发时间
     */
    @Deprecated
    public void startAlarm(AlarmReson reason, String gamePackageName, String from) {
        TLog.i("AlarmMgr", "start alarm, reson:" + reason);
        alarmRunning = true;
        AlarmManager am = (AlarmManager) GameInitializer.getInstance().getContext().getSystemService(
            Context.ALARM_SERVICE);
        // setRepeating replaces any alarm with a matching PendingIntent, so calling again just
        // moves the first trigger to now plus POLL_INTERVAL. RTC_WAKEUP wakes the device when the
        // alarm fires.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + POLL_INTERVAL, POLL_INTERVAL,
            buildPendingIntent(gamePackageName, from));
    }

    @Deprecated
    public void stopAlarm(AlarmReson reason, String gamePackageName) {
        alarmRunning = false;
        AlarmManager am = (AlarmManager) GameInitializer.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        // Extras are ignored when PendingIntents are matched, so this one, whose from extra is
        // stop, still identifies the alarm built in startAlarm.
        PendingIntent pi = buildPendingIntent(gamePackageName, "stop");
        TLog.i("AlarmMgr", "stop alarm, reson:" + reason + ", intent:" + pi + ", " +
                ProcessUtil.getProcessInfo());
        am.cancel(pi);
        pi.cancel(); // 取消已有的PendingIntent
    }

    private static PendingIntent buildPendingIntent(String gamePackageName, String from) {
        Intent intent = buildPollIntent(gamePackageName, from);
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent for request code 1024 and this intent,
        // and replaces its extras with the latest game_id and from.
        PendingIntent pi = PendingIntent.getBroadcast(
                GameInitializer.getInstance().getContext(), 1024, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    /**
     * Explicit intent to PollReceiver with a fixed action. game_id carries the package name passed
     * in, and from records the caller.
     */
    @NonNull
    public static Intent buildPollIntent(String gamePackageName, String from) {
        Intent intent = new Intent(GameInitializer.getInstance().getContext(),
                PollReceiver.class);
        intent.setAction("com.tencent.gamehelper.smoba.poll_action");
        intent.putExtra("game_id", gamePackageName);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * Reasons passed to startAlarm and stopAlarm. toString returns the lowercase label, so log
     * lines show it instead of the constant name.
     */
    public enum AlarmReson {
        TIME_OUT("timeout"), GAME_OVER("game_over"), GAME_START("game_start"), POLL_GAME_OVER(
                "poll_game_over"), POLL_IN_GAME("poll_in_game"), DESTROY("service_destroy"), SWITCH_CHANGE("switch_changed");

        private final String value;

        AlarmReson(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
