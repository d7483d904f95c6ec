/*
 * Records the time and a weak reference for the latest notifyResume call in volatile statics, so a
 * read from any thread sees the latest values; the reference does not keep the activity alive.
 */
package com.tencent.gamehelper.action;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Remembers when, and which, main screen came to the front last. */
public class ResumeNotifier {
    private static volatile long lastResumeTime;
    private static volatile WeakReference<Activity> lastResumed = new WeakReference<>(null);

    public static void notifyResume(Activity activity) {
        lastResumeTime = System.currentTimeMillis();
        lastResumed = new WeakReference<>(activity);
    }

    public static long getLastResumeTime() {
        return lastResumeTime;
    }

    /**
     * Null before any notify call, or once that activity has been collected.
     */
    public static Activity getLastResumed() {
        return lastResumed.get();
    }
}
