/*
 * Answers true at once from the service's own flag, which is set while it is connected in this
 * process, and otherwise scans the system's running services for its class name.
 */
package com.tencent.game.pluginmanager.accessibility.checker;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.game.pluginmanager.accessibility.MyAccessibilityService;

import java.util.List;

/** Whether the helper's accessibility service, which can reject a call on screen, is running. */
public class ServiceChecker {
    public static boolean isRunning(Context context) {
        if (MyAccessibilityService.isRunning()) {
            return true;
        }
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system reports. A missing
        // ActivityManager leaves the list null, and the answer is then false.
        List<ActivityManager.RunningServiceInfo> services = manager == null ? null : manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (MyAccessibilityService.class.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
