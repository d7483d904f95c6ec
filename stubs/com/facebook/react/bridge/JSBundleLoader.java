// Stand-in for the React Native host (names as the app calls them): no JS engine runs here.
package com.facebook.react.bridge;

import android.content.Context;

/** Loads a JS bundle into a bridge instance. */
public abstract class JSBundleLoader {
    /** Loads the bundle; returns its source URL. */
    public abstract String a(CatalystInstanceImpl instance);

    /** A loader for a bundle file on disk. */
    public static JSBundleLoader a(final String fileName) {
        return new JSBundleLoader() {
            @Override
            public String a(CatalystInstanceImpl instance) {
                instance.loadScript(fileName);
                return fileName;
            }
        };
    }

    /** A loader for a bundle in the app's assets ("assets://name"). */
    public static JSBundleLoader a(Context context, final String assetUrl, boolean sync) {
        return new JSBundleLoader() {
            @Override
            public String a(CatalystInstanceImpl instance) {
                instance.loadScript(assetUrl);
                return assetUrl;
            }
        };
    }
}
