package com.tencent.game.pluginmanager.accessibility;

import android.accessibilityservice.AccessibilityService;

/**
 * A window change that the accessibility service saw, posted through the NotificationCenter.
 * needBack asks the listener to press back for the service (a permission that the user was sent
 * to grant is now granted, so the settings screen can be left).
 */
public class AccessibilityEvent {
    public final AccessibilityService service;
    public final String packageName;
    public final String className;
    public final boolean needBack;

    public AccessibilityEvent(AccessibilityService service, String packageName, String className, boolean needBack) {
        this.service = service;
        this.packageName = packageName;
        this.className = className;
        this.needBack = needBack;
    }

    @Override
    public String toString() {
        return "AccessibilityEvent{" + packageName + "/" + className + ", needBack=" + needBack + "}";
    }
}
