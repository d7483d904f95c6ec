// Stand-in for the React Native host (names as the app calls them): no JS engine runs here.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** The context of a React instance: its bridge instance and current activity. */
public class ReactContext extends ContextWrapper {
    private CatalystInstanceImpl instance;
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstanceImpl instance) {
        this.instance = instance;
    }

    /** The bridge instance. */
    public CatalystInstanceImpl a() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
