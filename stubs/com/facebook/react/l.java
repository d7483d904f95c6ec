// Stand-in for the React Native host (obfuscated build names kept as the app calls them): no JS engine runs here.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

/** Builder of the instance manager. */
public class l {
    Application application;
    String mainModule;
    boolean developerSupport;
    final List<p> packages = new ArrayList<>();
    LifecycleState state = LifecycleState.BEFORE_CREATE;
    String bundleFile;
    String bundleAsset;
    Object bundleLoader;

    public l a(Application application) {
        this.application = application;
        return this;
    }

    public l c(String mainModule) {
        this.mainModule = mainModule;
        return this;
    }

    public l a(boolean developerSupport) {
        this.developerSupport = developerSupport;
        return this;
    }

    public l a(List<p> packages) {
        if (packages != null) {
            this.packages.addAll(packages);
        }
        return this;
    }

    public l a(LifecycleState state) {
        this.state = state;
        return this;
    }

    /** A bundle file on disk. */
    public l b(String bundleFile) {
        this.bundleFile = bundleFile;
        return this;
    }

    /** A bundle asset name. */
    public l a(String bundleAsset) {
        this.bundleAsset = bundleAsset;
        return this;
    }

    /** A bundle loader or another optional part (red box handler, UI implementation); null is ignored. */
    public l a(Object part) {
        if (part != null) {
            bundleLoader = part;
        }
        return this;
    }

    public k a() {
        if (application == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        return new k(this);
    }
}
