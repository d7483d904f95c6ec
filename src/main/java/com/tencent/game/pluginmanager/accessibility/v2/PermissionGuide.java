package com.tencent.game.pluginmanager.accessibility.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.accessibility.rom.FallbackRomDetector;
import com.tencent.game.pluginmanager.accessibility.rom.PrimaryRomDetector;
import com.tencent.game.pluginmanager.accessibility.rom.SecondaryRomDetector;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.pubgm.R;

/**
 * What the permission guide knows of the phone: which ROM family it runs, whether the guided set
 * up can run on it and has been done, the hints it shows, and the way to the accessibility settings.
 */
public class PermissionGuide {
    private static boolean isManufacturer(String... names) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String name : names) {
            if (manufacturer.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /** The third ROM family (oppo's phones and their sister brands). */
    public static boolean isTertiaryRom() {
        return isManufacturer("oppo", "realme", "oneplus");
    }

    /** A ROM family that the guide knows but sets nothing up on (meizu's phones). */
    public static boolean isAlternativeRom() {
        return isManufacturer("meizu");
    }

    /** The guided set up runs on the ROM families whose screens it knows. */
    public static boolean supportsAutoSetting(Context context) {
        return PrimaryRomDetector.isPrimaryRomDevice(context) || SecondaryRomDetector.isSecondaryRom()
                || isTertiaryRom() || FallbackRomDetector.isFallbackRom(context);
    }

    /** Done once the user came back from the accessibility settings with the service on. */
    public static boolean isAutoSetDone() {
        return UserConfigManager.getInstance().getLong("auto_set_perm_time") > 0;
    }

    public static void openAccessibilitySettings(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), requestCode);
        } catch (Exception e) {
            TLog.e("PermissionGuide", "", e);
        }
    }

    public static String getRomName() {
        if (PrimaryRomDetector.isPrimaryRom()) {
            return "primary";
        } else if (SecondaryRomDetector.isSecondaryRom()) {
            return "secondary";
        } else if (isTertiaryRom()) {
            return "tertiary";
        } else if (FallbackRomDetector.isFallbackRom(null)) {
            return "fallback";
        } else if (isAlternativeRom()) {
            return "alternative";
        }
        return "android";
    }

    /** The system's security patch level (empty before Android 6). */
    public static String getSecurityVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.SECURITY_PATCH : "";
    }

    public static String getBindStartupHint(Context context) {
        return context.getString(R.string.auxiliary_bind_startup_hint);
    }

    public static String getAccessibilityHint(Context context) {
        return context.getString(R.string.auxiliary_accessibility_hint);
    }
}
