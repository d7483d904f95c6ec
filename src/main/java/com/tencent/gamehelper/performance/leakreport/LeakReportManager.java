/*
 * Holds a lazily made, synchronized singleton that installs LeakCanary at most once. The watcher
 * starts as RefWatcher.DISABLED, which also marks "not yet installed", so install builds and
 * installs a watcher only on its first call, and later calls return that same watcher and ignore
 * their Application.
 */
package com.tencent.gamehelper.performance.leakreport;

import android.app.Application;

import com.squareup.leakcanary.AndroidExcludedRefs;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.gamehelper.service.LeakUploadService;

/** Installs LeakCanary with LeakUploadService, which reports each leak found. */
public class LeakReportManager {
    private static LeakReportManager instance;
    private RefWatcher refWatcher = RefWatcher.DISABLED;

    public static synchronized LeakReportManager getInstance() {
        if (instance == null) {
            instance = new LeakReportManager();
        }
        return instance;
    }

    /** Installs the watcher once and returns it. */
    public synchronized RefWatcher install(Application application) {
        // Because the method is synchronized, two threads can't both see DISABLED and install
        // twice.
        if (refWatcher == RefWatcher.DISABLED) {
            refWatcher = LeakCanary.refWatcher(application)
                    .listenerServiceClass(LeakUploadService.class)
                    .excludedRefs(AndroidExcludedRefs.createAppDefaults().build())
                    .buildAndInstall();
        }
        return refWatcher;
    }
}
