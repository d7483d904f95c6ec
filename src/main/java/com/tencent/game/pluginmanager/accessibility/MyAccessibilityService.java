package com.tencent.game.pluginmanager.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.base.notification.NotificationCenter;
import com.tencent.game.pluginmanager.accessibility.rom.RomSettings;

/**
 * The helper's accessibility service. It watches window changes and posts each one as an
 * AccessibilityEvent; when the user is on another app's screen (a settings page) and the
 * permission that the helper sent them there for is granted, the event asks to go back.
 */
public class MyAccessibilityService extends AccessibilityService {
    private static volatile boolean running;

    /** Whether the user turned this service on in the accessibility settings. */
    public static boolean isEnabled(Context context) {
        if (context == null) {
            return false;
        }
        int on = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (on != 1 || TextUtils.isEmpty(services)) {
            return false;
        }
        ComponentName self = new ComponentName(context, MyAccessibilityService.class);
        for (String name : services.split(":")) {
            ComponentName component = ComponentName.unflattenFromString(name);
            if (self.equals(component)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the system has connected the service in this process. */
    public static boolean isRunning() {
        return running;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        running = true;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(android.view.accessibility.AccessibilityEvent event) {
        if (event == null || event.getEventType() != android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            return;
        }
        String pkg = event.getPackageName() == null ? "" : event.getPackageName().toString();
        String cls = event.getClassName() == null ? "" : event.getClassName().toString();
        boolean needBack = !getPackageName().equals(pkg) && RomSettings.isPendingGranted(this);
        NotificationCenter.getInstance().publish(new AccessibilityEvent(this, pkg, cls, needBack));
    }

    @Override
    public void onInterrupt() {
    }
}
