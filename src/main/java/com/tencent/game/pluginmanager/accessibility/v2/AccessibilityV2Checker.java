package com.tencent.game.pluginmanager.accessibility.v2;

import com.tencent.game.pluginmanager.accessibility.MyAccessibilityService;

/** Whether the accessibility service is not only turned on but connected and working. */
public class AccessibilityV2Checker {
    public static boolean isEnabled() {
        return MyAccessibilityService.isRunning();
    }
}
