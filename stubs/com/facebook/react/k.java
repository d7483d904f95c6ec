// Stand-in for the React Native host (obfuscated build names kept as the app calls them): no JS engine runs here.
package com.facebook.react;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.ReactApplicationContext;

import android.app.Application;

import java.util.Collections;
import java.util.List;

/** The React instance manager: creates the bridge instance and its context, into which the bundle loader loads; no JS runs. */
public class k extends ReactInstanceManager {
    private final List<p> packages;
    private final String mainModule;
    private final Application application;
    private final JSBundleLoader bundleLoader;
    private volatile boolean started;

    k(l builder) {
        this.packages = Collections.unmodifiableList(builder.packages);
        this.mainModule = builder.mainModule;
        this.application = builder.application;
        this.bundleLoader = builder.bundleLoader instanceof JSBundleLoader ? (JSBundleLoader) builder.bundleLoader : null;
    }

    public static l a() {
        return new l();
    }

    /** Creates the React context: a bridge instance, into which the bundle loader loads the bundle, then the context holding it. */
    public void c() {
        started = true;
        CatalystInstanceImpl instance = new CatalystInstanceImpl();
        if (bundleLoader != null) {
            bundleLoader.a(instance);
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        context.initializeWithInstance(instance);
        currentContext = context;
    }

    /** Whether creating the initial context has started. */
    public boolean d() {
        return started;
    }

    public List<p> getPackages() {
        return packages;
    }

    public String getMainModule() {
        return mainModule;
    }
}
