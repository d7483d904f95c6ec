package com.tencent.game.pluginmanager.accessibility.rom;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.game.pluginmanager.accessibility.PermissionCallback;
import com.tencent.game.pluginmanager.accessibility.checker.PermissionChecker;
import com.tencent.game.pluginmanager.notification.NotificationAccessHelper;
import com.tencent.gamehelper.manager.UserConfigManager;

/**
 * Sends the user to a settings screen of the phone's system (the ROM's own screen where there is
 * one, else the app's details) and reports back when the user returns to the app: the callback
 * runs on the next resume of one of the app's activities, with whether the check passes then.
 * While the user is away, the accessibility service may take them back as soon as the check passes.
 */
public class RomSettings {
    /** What a settings step is meant to grant. */
    public interface Check {
        boolean granted(Context context);
    }

    public static final Check PHONE = new Check() {
        @Override
        public boolean granted(Context context) {
            return PermissionChecker.isGranted(context);
        }
    };

    public static final Check NOTIFICATION = new Check() {
        @Override
        public boolean granted(Context context) {
            return NotificationAccessHelper.isAccessGranted(context);
        }
    };

    public static final Check OVERLAY = new Check() {
        @Override
        public boolean granted(Context context) {
            return ProcessUtil.canDrawOverlays(context);
        }
    };

    private static volatile Check pending;

    static boolean isManufacturer(String... names) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        for (String name : names) {
            if (manufacturer.contains(name) || brand.contains(name)) {
                return true;
            }
        }
        return false;
    }

    static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static Intent component(String pkg, String cls) {
        return new Intent().setComponent(new ComponentName(pkg, cls));
    }

    static Intent appDetails(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }

    static Intent notificationAccess() {
        return new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
    }

    static Intent overlay(Context context) {
        return new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context.getPackageName()));
    }

    /** Starts the first of the screens that the system has; false when it has none. */
    public static boolean open(Context context, Intent... intents) {
        for (Intent intent : intents) {
            if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
                continue;
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                TLog.e("RomSettings", "", e);
            }
        }
        return false;
    }

    /**
     * Opens the screen and calls back with code once the user is back in the app; when no screen
     * can be opened it calls back at once with false.
     */
    public static void openForResult(Context context, final int code, final Check check, final PermissionCallback callback, Intent... intents) {
        if (!open(context, intents)) {
            if (callback != null) {
                callback.onResult(false, code);
            }
            return;
        }
        pending = check;
        final Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                app.unregisterActivityLifecycleCallbacks(this);
                pending = null;
                if (callback != null) {
                    callback.onResult(check == null || check.granted(activity), code);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Whether a settings step is under way and what it is for is granted now. */
    public static boolean isPendingGranted(Context context) {
        Check check = pending;
        return check != null && check.granted(context);
    }

    /** Whether the user has been through the auto start screen of this ROM and came back. */
    static boolean isAutoStartSet(String rom) {
        return UserConfigManager.getInstance().getBoolean("auto_start_" + rom, false);
    }

    /** Opens the ROM's auto start screen; coming back from it counts as set. */
    static void openAutoStart(Context context, final String rom, Intent... intents) {
        openForResult(context, 0, null, new PermissionCallback() {
            @Override
            public void onResult(boolean success, int code) {
                if (success) {
                    UserConfigManager.getInstance().putBoolean("auto_start_" + rom, true);
                }
            }
        }, intents);
    }
}
