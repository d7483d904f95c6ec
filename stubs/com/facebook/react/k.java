// Stand-in for the React Native host (obfuscated build names kept as the app calls them): no JS engine runs here.
package com.facebook.react;

import java.util.Collections;
import java.util.List;

/** The React instance manager: records that context creation was started; no JS runs. */
public class k extends ReactInstanceManager {
    private final List<p> packages;
    private final String mainModule;
    private volatile boolean started;

    k(l builder) {
        this.packages = Collections.unmodifiableList(builder.packages);
        this.mainModule = builder.mainModule;
    }

    public static l a() {
        return new l();
    }

    /** Starts creating the React context in the background. */
    public void c() {
        started = true;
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
