/*
 * Collects static helpers about processes and apps: install and version checks for the target
 * game, foreground and process-name checks, and permission probes through reflection. It also
 * holds the flow that launches the game. launchGameWithCapture may show a capture guide instead
 * and return, or it may start HelperService with the user's roles. It then starts the game, after
 * 500 ms on one manufacturer, and kills its own process 3000 ms later. getCurrentProcessName
 * caches its first successful lookup in a static field, and isMainProcess, isGameProcess and
 * getGameProcessNameSafe all go through it.
 */
package com.tencent.game.pluginmanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.game.pluginmanager.receiver.IPCReceiver;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneRequest;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.service.HelperService;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.honor_img.AuxiliaryAdapter;
import com.tencent.honor_img.AuxiliaryItem;
import com.tencent.honor_img.HonorCaptureUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtil {

    /**
     * Used in log lines, giving text shaped like pid:1234, threadId:1.
     */
    public static String getProcessInfo() {
        return "pid:" + android.os.Process.myPid() + ", threadId:" + Thread.currentThread().getId();
    }

    public static boolean isGameInstalled() {
        return isAppInstalled("com.tencent.tmgp.sgame");
    }

    /**
     * Compares case-insensitively against this app's package name, so a null argument counts as
     * not self.
     */
    public static boolean isNotSelfPackage(String pkg) {
        return !"com.tencent.gamehelper".equalsIgnoreCase(pkg);
    }

    /**
     * Returns true only when the package exists and its versionCode is at least 14010112. A
     * missing package throws NameNotFoundException, which is logged and yields false.
     */
    public static boolean isAppInstalled(String pkgName) {
        boolean flag = true;
        try {
            PackageInfo packageInfo = GameInitializer.getInstance().getContext()
                    .getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            TLog.i("ProcessUtil", "isAppInstalled pkgName:" + pkgName + ", " + packageInfo);
            if (packageInfo == null
                    || packageInfo.versionCode < 14010112) {
                flag = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            TLog.e("ProcessUtil", "isAppInstalled", e);
            flag = false;
        }
        return flag;
    }

    public static String getCallingPackageName() {
        String pkgName = null;
        try {
            // getCallingUid gives the uid of the binder caller, or this process's own uid outside
            // a binder call. getNameForUid turns that uid into a name. Any failure leaves the
            // result null.
            int pid = Binder.getCallingUid();
            pkgName = GameInitializer.getInstance().getContext().getPackageManager().getNameForUid(pid);
        } catch (Throwable e) {
            TLog.e("ProcessUtil", "", e);
        }
        return pkgName;
    }

    /**
     * Below API 16 this compares the top task's package with this app's package,
     * case-insensitively. From API 16 on, it reads this process's importance through
     * getMyMemoryState and is true only for FOREGROUND or VISIBLE.
     */
    public static boolean isAppInForeground(Context context) {
        boolean lowAPI_isForeground = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            // get(0) requires getRunningTasks to have returned at least one task.
            ComponentName topActivity = taskInfo.get(0).topActivity;
            String foregroundTaskPkg = topActivity.getPackageName();
            TLog.i("ProcessUtil", "foregroundTaskPkg:" +
                    foregroundTaskPkg + ", ctx pkg:" + context.getPackageName());
            lowAPI_isForeground = foregroundTaskPkg.toLowerCase()
                    .equals(context.getPackageName().toLowerCase());
        } else {
            try {
                RunningAppProcessInfo runningAppProcessInfo = new RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(runningAppProcessInfo);
                TLog.i("ProcessUtil", "importance:" + runningAppProcessInfo.importance);
                if (runningAppProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || runningAppProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    // Returns directly; any other importance, or an exception, falls through to
                    // the false default.
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                lowAPI_isForeground = false;
            }
        }
        return lowAPI_isForeground;
    }

    /**
     * True only when the app-op named by the OP_PROJECT_MEDIA constant is in MODE_ALLOWED for this
     * app.
     */
    public static boolean isProjectMediaAllowed(Context context) {
        return checkOpAllowed(context, "OP_PROJECT_MEDIA");
    }

    /**
     * Returns false below API 21. Otherwise it calls createScreenCaptureIntent on the media
     * projection service through reflection and starts that intent for a result under requestCode.
     * Any exception is logged and gives false.
     */
    public static boolean requestScreenCapture(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            Object projection = activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent intent = (Intent) projection.getClass().getDeclaredMethod("createScreenCaptureIntent").invoke(projection);
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Throwable e) {
            TLog.e("ProcessUtil", "", e);
        }
        return false;
    }

    public static boolean isMainProcess(Context context) {
        // The main process is named after the package itself, while secondary processes carry a
        // suffix such as :game.
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    public static boolean isGameProcess(Context context) {
        return getGameProcessName(context).equals(getCurrentProcessName(context));
    }

    /**
     * Name of the process declared with the :game suffix, for example pkg:game.
     */
    public static String getGameProcessName(Context context) {
        return context.getPackageName() + ":game";
    }

    /**
     * Reads the op constant as a static field and calls checkOpNoThrow through reflection, passing
     * the op, this app's uid and its package. Any failure, including a missing field, yields
     * false.
     */
    private static boolean checkOpAllowed(Context context, String field) {
        boolean res = false;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = applicationInfo.uid;
        try {
            AppOpsManager object = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class<?> clazz = object.getClass();
            Method method = clazz.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field f = clazz.getDeclaredField(field);
            // For a static field, Field.get ignores the object passed in.
            int value = (Integer) f.get(Integer.class);
            Integer mode = (Integer) method.invoke(object, value, uid, pkg);
            res = mode == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable e) {
            TLog.e("ProcessUtil", "", e);
        }
        return res;
    }

    /**
     * Replaces every colon, so pkg:game becomes pkg_game. A pid fallback contains no colon and
     * stays as it is.
     */
    public static String getGameProcessNameSafe(Context context) {
        return getCurrentProcessName(context).replace(":", "_");
    }

    /**
     * Filled by the first lookup that finds this pid, and returned without querying from then on.
     */
    private static String cachedProcessName;

    public static String getCurrentProcessName(Context context) {
        if (cachedProcessName != null) {
            return cachedProcessName;
        }
        long now = System.currentTimeMillis();
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager
                .getRunningAppProcesses();
        // getRunningAppProcesses may return null. In that case, or when no entry has this pid, the
        // pid is returned as a string, for example "1234".
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == pid) {
                    Log.i("ProcessUtil", "get proc name takes:" + (System.currentTimeMillis() - now));
                    cachedProcessName = appProcess.processName;
                    return cachedProcessName;
                }
            }
        }
        // the pid fallback is not cached
        return pid + "";
    }

    /**
     * Sends a NetSceneRequest first. If either capture switch is on, the user has not yet
     * confirmed, and an adapter is given, it shows the guide and returns without launching. If a
     * switch is on but the adapter is null or the confirm flag is set, it starts HelperService and
     * continues. With both switches off, it goes straight to the launch.
     */
    public static void launchGameWithCapture(final Activity activity, AuxiliaryAdapter auxiliaryAdapter, final Intent intent) {
        if (ProcessUtil.isGameInstalled()) {
            NetSceneRequest netSceneRequest = new NetSceneRequest();
            SceneCenter.getInstance().send(netSceneRequest);
            if (HonorCaptureUtil.isCaptureEnabled(activity, "game_player_info", false) || HonorCaptureUtil.isCaptureEnabled(activity, "against_skill", false)) {
                boolean hasClickConfirm = GlobalPrefs.getInstance().getBooleanOrDefault("HAS_CLICK_BATTLE_INFO_CONFIRM", false);
                if (!hasClickConfirm && auxiliaryAdapter != null) {
                    if (auxiliaryAdapter.playerInfoHolder != null) {
                        AuxiliaryItem auxiliaryItem = new AuxiliaryItem();
                        // game_player_info takes precedence: type 5 when it is on, and type 6 only
                        // when against_skill alone is on.
                        if (HonorCaptureUtil.isCaptureEnabled(activity, "game_player_info", false)) {
                            auxiliaryItem.type = 5;
                        } else if (HonorCaptureUtil.isCaptureEnabled(activity, "against_skill", false)) {
                            auxiliaryItem.type = 6;
                        }
                        // The float-window guide is skipped for the two manufacturer strings
                        // checked here, but the settings dialog below is still shown.
                        if (!"oppo".equalsIgnoreCase(Build.MANUFACTURER)
                                && !"vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                            auxiliaryAdapter.showFloatWindowGuide(auxiliaryItem, auxiliaryAdapter.playerInfoHolder, true);
                        }
                        auxiliaryAdapter.showFloatWindowSettingDialog(auxiliaryItem, auxiliaryAdapter.playerInfoHolder);
                    }
                    // Returns even when playerInfoHolder is null, so the game is not launched from
                    // here until the confirm flag is set.
                    return;
                } else {
                    startHelperService(activity, "com.tencent.tmgp.sgame");
                }
            }
            TLog.i("ProcessUtil", "honorCap:" + HonorCaptureUtil.honorCapEnabled + ", manufacture:" + Build.MANUFACTURER);
            // On this one manufacturer, with capture enabled, a capture request is broadcast first
            // and the launch waits 500 ms on the background executor. Everywhere else the launch
            // runs at once.
            if ("oppo".equalsIgnoreCase(Build.MANUFACTURER) && HonorCaptureUtil.honorCapEnabled) {
                IPCReceiver.sendCapRequest(activity);
                BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A caller-supplied intent wins. With null, the game's launcher intent is
                        // used and the event is reported.
                        if (intent != null) {
                            activity.startActivity(intent);
                        } else {
                            launchApp(activity, "com.tencent.tmgp.sgame");
                            GameStatReporter.reportEvent530Simple("22500");
                        }
                        killSelfProcesses(activity);
                    }
                }, 500);
            } else {
                if (intent != null) {
                    activity.startActivity(intent);
                } else {
                    launchApp(activity, "com.tencent.tmgp.sgame");
                    GameStatReporter.reportEvent530Simple("22500");
                }
                // Runs after the launch has been started, so the finish and process kill scheduled
                // there come after it.
                killSelfProcesses(activity);
            }
        } else {
            TGTToast.showToast(activity, "请先安装王者荣耀", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Packs the f_roleId of every role for game id 20001 into rolesId, leaving it null when there
     * are none. uin is added only when a current role exists.
     */
    private static void startHelperService(Context context, String pkg) {
        long[] roleIds = null;
        List<Role> roleList = RoleManager.getInstance().getRolesByGameId(20001);
        if (roleList != null && roleList.size() > 0) {
            roleIds = new long[roleList.size()];
            for (int i = 0; i < roleList.size(); i++) {
                roleIds[i] = roleList.get(i).f_roleId;
            }
        }
        Role role = AccountMgr.getInstance().getCurrentRole();
        Intent heavyIntent = new Intent(context, HelperService.class);
        heavyIntent.putExtra("gamePackageName", pkg);
        heavyIntent.putExtra("rolesId", roleIds);
        if (role != null) {
            heavyIntent.putExtra("uin", role.f_uin);
        }
        context.startService(heavyIntent);
    }

    /**
     * Below API 21 this asks the system to kill background processes whose names do not contain
     * this package. On all versions it waits 3000 ms, then finishes the activity and kills the
     * current process, swallowing any exception.
     */
    private static void killSelfProcesses(final Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //kill all other processes
            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processList) {
                if (!process.processName.contains(activity.getPackageName())) {
                    manager.killBackgroundProcesses(process.processName);
                }
            }
        }
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {

                }
            }
        }, 3000);
    }

    /**
     * Launches through the application context, which has no task of its own, so
     * FLAG_ACTIVITY_NEW_TASK is needed. A null argument, or a package with no launcher activity,
     * is logged and ignored.
     */
    public static void launchApp(final Context context, final String pkgName) {
        TLog.d("ProcessUtil", "launchApp pkgName:" + pkgName);
        if (context != null && pkgName != null) {
            Context ctx = context.getApplicationContext();
            Intent launchApp = ctx.getPackageManager()
                    .getLaunchIntentForPackage(pkgName);
            if (launchApp != null) {
                launchApp.setPackage(ctx.getPackageName());
                launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(launchApp);
            } else {
                TLog.e("ProcessUtil", "launchApp err intent == null");
            }
        } else {
            TLog.e("ProcessUtil", "launchApp context = null || pkgName = null");
        }
    }

    /**
     * Loads another package's resources and reads its string named
     * app_notification_peekable_title. A missing package or resource is logged, and the empty
     * string is returned.
     */
    public static String getAppNotificationTitle(Context context, String pkg) {
        String titleAppName = "";
        try {
            Resources resources = context.getPackageManager().
                    getResourcesForApplication(pkg);
            int appNameId = resources.getIdentifier("app_notification_peekable_title",
                    "string", pkg);
            titleAppName = resources.getString(appNameId);
        } catch (Throwable e) {
            TLog.e("ProcessUtil", "", e);
        }

        return titleAppName;
    }

    /**
     * Checks up to 15 running tasks and returns true when a task with running activities has a
     * base activity from this app's package. A failure of getRunningTasks returns false.
     */
    public static boolean isAppRunning() {
        ActivityManager mAm = (ActivityManager) GameInitializer.getInstance().getContext().
                getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> list = null;
        try {
            list = mAm.getRunningTasks(15);
        } catch (Exception e) {
            TLog.e("ProcessUtil", "isAppRunning fasle");
            return false;
        }

        if (list != null && list.size() > 0) {
            for (RunningTaskInfo info : list) {
                if (info.numRunning > 0) {
                    String pkgName = GameInitializer.getInstance().getContext().getPackageName();
                    if (info.baseActivity.getPackageName().equals(pkgName)) {
                        TLog.i("ProcessUtil", "isAppRunning true");
                        return true;
                    }
                }
            }
        }
        TLog.i("ProcessUtil", "isAppRunning fasle");
        return false;
    }

    /**
     * Returns the package of the first activity that handles the system settings action, or the
     * empty string when none resolves.
     */
    public static String getSettingsPackageName(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities == null || activities.size() == 0) {
            return "";
        }
        return activities.get(0).activityInfo.packageName;
    }

    /**
     * A context that is not an activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
     * added.
     */
    public static void openMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        if (! (context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * True only when the app is in the foreground and className equals
     * MainApplication.gForegroundActivity. A null context or an empty name gives false.
     */
    public static boolean isForegroundActivity(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        return isAppInForeground(context) && className.equals(MainApplication.gForegroundActivity);
    }

    /**
     * Below API 24 the overlay permission is taken as granted; from API 24 it defers to
     * Settings.canDrawOverlays.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true ;
        } else {
            return Settings.canDrawOverlays(context) ;
        }
    }

    /**
     * Exact, case-sensitive match of procName against the names of running processes; a null list
     * gives false.
     */
    public static boolean isProcessRunning(Context context, String procName) {
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager
                .getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.processName.equals(procName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
