// Stand-in for the React Native host (names as the app calls them): no JS engine runs here.
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/** Follows the hosting activity's life cycle and hands back presses on to it; no JS runs. */
public class ReactInstanceManager {
    private final DevSupportManager devSupport = new DevSupportManager();
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backHandler;
    ReactContext currentContext;

    /** The host activity paused. */
    public void a(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    /** The host activity resumed. */
    public void a(Activity activity, DefaultHardwareBackBtnHandler handler) {
        currentActivity = activity;
        backHandler = handler;
    }

    /** The host activity is destroyed. */
    public void b(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            backHandler = null;
        }
    }

    /** A back press: with no JS to handle it, the default back handling runs. */
    public void e() {
        if (backHandler != null) {
            backHandler.d_();
        }
    }

    /** Shows the developer options: none here. */
    public void h() {
    }

    public DevSupportManager b() {
        return devSupport;
    }

    /** The current React context, null until one is created. */
    public ReactContext j() {
        return currentContext;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
