/*
 * Reports how much data this app used in the background since the last report, at most once a day
 * and at most once per instance. A NET_STAT event, such as one posted by
 * requestUsageStatsPermission or handlePermissionResult once usage access is granted, reaches
 * eventProc. eventProc hands reportBackgroundTraffic to TaskDispatcher, which checks phone-state
 * permission and the daily interval, queries TrafficUsageQuery, and sends megabyte totals to
 * StatReporter and MtaHelper. GlobalPrefs holds the shared state: the last report time, the last
 * permission request time and the refusal count. registerListener must run before a posted
 * NET_STAT can reach an instance.
 */
package com.tencent.gamehelper.ui.auxiliary.traffic;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.format.DateUtils;

import com.tencent.base.stat.StatReporter;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.MtaHelper;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.ServerConfig;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class TrafficStatManager implements EventListener {

    private final Context context;
    /**
     * Set once the first report attempt passes the lock and never cleared, so each instance tries
     * at most one report.
     */
    private volatile boolean reported;

    public TrafficStatManager(Context context) {
        this.context = context;
    }

    /**
     * Subscribes this instance to NET_STAT; unregisterListener with the same instance undoes it.
     */
    public void registerListener() {
        EventManager.getInstance().register(EventId.NET_STAT, this);
    }

    public void unregisterListener() {
        EventManager.getInstance().unregister(EventId.NET_STAT, this);
    }

    @Override
    public void eventProc(EventId eventId, Object event) {
        switch (eventId) {
            case NET_STAT:
                // 6.0上需要有授权才能查询，更高版本直接查询
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                        || (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && hasUsageStatsPermission(context))) {
                    // The report is posted to TaskDispatcher rather than run inside eventProc, so
                    // eventProc returns without waiting on the usage queries.
                    TaskDispatcher.getInstance().post(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void run() {
                            reportBackgroundTraffic();
                        }
                    });
                }
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void reportBackgroundTraffic() {
        // Read before the lock. A value of 0 marks the first report and makes the queries below
        // start at the epoch.
        long lastReportTimeMs = GlobalPrefs.getInstance().getLong2("last_report_date");
        // The check-and-set under the lock lets only one of several concurrent NET_STAT tasks
        // proceed. Because the flag is set before the permission and interval checks, an early
        // return there still uses up this instance's single attempt.
        synchronized (this) {
            if (reported) {
                TLog.i("TrafficStatManager", "history traffic stat data has be reported, return");
                return;
            }
            reported = true;
        }
        // Without READ_PHONE_STATE the report stops here and only a device-info event is traced;
        // the saved report time is left unchanged.
        boolean allGain = permission.util.PermissionUtil.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE});
        if (!allGain) {
            TLog.i("TrafficStatManager", "has no permission");
            MtaHelper.traceEvent("no_phone_permissioin", MtaHelper.getDeviceInfo());
            return;
        }

        // Example: a last report 10 hours ago gives 36,000,000 ms, which is below DAY_IN_MILLIS
        // (86,400,000), so the method returns. Math.abs also blocks a stored time up to a day in
        // the future, as after a clock change.
        long interval = Calendar.getInstance().getTimeInMillis() - lastReportTimeMs;
        // 限制两次上报间隔必须大于等于一天
        if (Math.abs(interval) < DateUtils.DAY_IN_MILLIS) {
            TLog.i("TrafficStatManager", "less than a day return, interval:" + interval + ", dayInterval:" + DateUtils.DAY_IN_MILLIS);
            return;
        }

        // The new time is saved before querying, so a failed query still delays the next report by
        // a day; the queries below use the old value as their start.
        GlobalPrefs.getInstance().putLong2("last_report_date", System.currentTimeMillis());
        long start = System.currentTimeMillis();
        TrafficUsageQuery trafficUsageQuery = new TrafficUsageQuery(context);

        // Both values are in bytes. getTotalUsage repeats the background mobile query and adds
        // background Wi-Fi, so bg_all includes bg_mobile.
        long backgroundUsage = trafficUsageQuery.getMobileUsage(lastReportTimeMs, true);
        long totalBackgroundUsage = trafficUsageQuery.getTotalUsage(lastReportTimeMs);

        Map<String, String> params = new HashMap<>();
        // Integer division truncates to whole megabytes: 5,242,879 bytes gives 4, and 5,242,880
        // gives 5.
        long totalBackgroundMobileUsage = backgroundUsage/(1024*1024);
        long totalBackgroundUsageMb = totalBackgroundUsage/(1024*1024);
        // String concatenation turns a null account name into the text "null".
        String uin = "" + GlobalPrefs.getInstance().getString2("account_name");
        params.put("bg_mobile", "" + totalBackgroundMobileUsage);
        params.put("bg_all", "" + totalBackgroundUsageMb);
        params.put("uin", "" + uin);
        String subId = trafficUsageQuery.getSubscriberId2();

        params.put("sub", "" + subId);
        StatReporter.report("background_traffic", true, -1, -1, params);

        Properties properties = MtaHelper.getDeviceInfo();
        properties.setProperty("uin", uin);
        properties.setProperty("bg_mobile", "" + totalBackgroundMobileUsage);
        properties.setProperty("bg_all", "" + totalBackgroundUsageMb);
        properties.setProperty("bg_all_range", formatTrafficRange(totalBackgroundUsageMb));
        properties.setProperty("bg_mobile_range", formatTrafficRange(totalBackgroundMobileUsage));

        // Only the first report (stored time 0) also goes out as history_background_traffic to
        // both reporters. Later reports reach MtaHelper only above 20 MB, so exactly 20 MB is not
        // traced.
        if (lastReportTimeMs == 0) {
            StatReporter.report("history_background_traffic", true, -1, -1, params);
            MtaHelper.traceEvent("history_background_traffic", properties);
            TLog.i("TrafficStatManager", "history stat");
        }
        if (lastReportTimeMs !=0 && totalBackgroundUsageMb > 20) {
            MtaHelper.traceEvent("background_traffic", properties);
        }
        TLog.i("TrafficStatManager", "report takes " + (System.currentTimeMillis() - start) +
                ", totalBackgroundMobileUsage:" + backgroundUsage + ", backgroundUsage:" + totalBackgroundUsage +
                ", subId:" + subId + ", uin:" + uin);
    }

    /**
     * Returns true above M without checking. On M only MODE_ALLOWED counts, so MODE_DEFAULT,
     * MODE_IGNORED and MODE_ERRORED all return false.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.M) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager)
                context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());

        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Returns below M. At or above M it either posts NET_STAT or records a request attempt.
     */
    public static void requestUsageStatsPermission(Context context, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TLog.i("TrafficStatManager", "only m support");
            return;
        }
        // The daily throttle uses its own stored time, separate from the last_report_date that
        // reportBackgroundTraffic uses.
        long lastRequestTimeMs = GlobalPrefs.getInstance().getLong2("last_request_net_stat_perm");
        // 每次请求授权必须间隔大于1天
        if (System.currentTimeMillis() - lastRequestTimeMs < DateUtils.DAY_IN_MILLIS) {
            TLog.i("TrafficStatManager", "last report until now less than one day");
            return;
        }
        // When access is already granted, NET_STAT is posted and the request time is not updated,
        // so another call the same day can post again.
        if ( hasUsageStatsPermission(context)) {
            EventManager.getInstance().post(EventId.NET_STAT, null);
        }
        else {
            // 用户拒绝超过3次则不再申请
            int refuseCount = GlobalPrefs.getInstance().getInt2("net_stat_refuse_time");
            // Only counts above 3 stop the request, so a stored count of 3 still proceeds and 4
            // stops.
            if (refuseCount > 3) {
                TLog.i("TrafficStatManager", "refuse net stat perm too many times, total:" + 3);
                MtaHelper.traceEvent("refuse_net_stat");
                return;
            }
            // The server switch is read through MtaHelper and is checked only after the refusal
            // count.
            boolean enable = MtaHelper.getBooleanProperty("enable_net_stat", ServerConfig.appId);
            if (!enable) {
                TLog.i("TrafficStatManager", "TrafficStatManager disabled by server");
                return;
            }
            // The request time is stored only here, after both checks pass, so the refusal and
            // server-disabled returns do not start the one-day wait.
            GlobalPrefs.getInstance().putLong2("last_request_net_stat_perm", System.currentTimeMillis());
        }
    }

    /**
     * Handles only request code 12345 on M or above. A granted result posts NET_STAT, which
     * reaches eventProc of any registered manager.
     */
    public static void handlePermissionResult(Activity activity, int requestCode) {
        if (12345 == requestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasUsageStatsPermission(activity)) {
                EventManager.getInstance().post(EventId.NET_STAT, null);
            }
        }
    }

    /**
     * Maps a megabyte count to a label with inclusive upper bounds: 50 gives "(10, 50]" and 51
     * gives "(50, 100]". 0 and negative values give "[0,10]".
     */
    private String formatTrafficRange(long trafficSize) {
        if (trafficSize <= 10) {
            return "[0,10]";
        }
        else if (trafficSize <= 50) {
            return "(10, 50]";
        }
        else if (trafficSize <=100) {
            return "(50, 100]";
        }
        else if (trafficSize <= 200) {
            return "(100, 200]";
        }
        else if (trafficSize <= 500) {
            return "(200, 500]";
        }

        else if (trafficSize <= 1000) {
            return "(500, 1000]";
        }
        else if (trafficSize <= 3000) {
            // Counts from 1001 to 3000, such as 2048, carry this label.
            return "(1G, 3G]";
        }
        else if (trafficSize <= 5000) {
            return "(3G, 5G]";
        }

        // Anything above 5000, such as 6000, falls through to the open-ended label.
        return "(5G, -]";
    }
}
