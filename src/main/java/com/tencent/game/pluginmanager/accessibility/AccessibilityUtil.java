package com.tencent.game.pluginmanager.accessibility;

import com.tencent.gamehelper.global.GameInitializer;

/** Whether the helper's accessibility service is turned on for this app. */
public class AccessibilityUtil {
    public static boolean isEnabled() {
        return MyAccessibilityService.isEnabled(GameInitializer.getInstance().getContext());
    }
}
