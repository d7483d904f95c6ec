// Stand-in for the React Native host (obfuscated build names kept as the app calls them): no JS engine runs here.
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** The React Native host: builds the instance manager once, from the packages and bundle it names. */
public abstract class o extends ReactNativeHost {
    private final Application application;
    private k manager;

    protected o(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    /** The instance manager, created on the first call. */
    public synchronized k a() {
        if (manager == null) {
            manager = c();
        }
        return manager;
    }

    /** Whether the instance manager has been created. */
    public synchronized boolean b() {
        return manager != null;
    }

    protected k c() {
        l builder = k.a().a(application).c(g()).a(j()).a(k()).a(d()).a(f());
        String file = h();
        if (file != null) {
            builder.b(file);
        } else {
            builder.a(i());
        }
        return builder.a();
    }

    protected Object d() {
        return null;
    }

    protected Object f() {
        return null;
    }

    protected String g() {
        return "index.android";
    }

    protected String h() {
        return null;
    }

    protected String i() {
        return "index.android.bundle";
    }

    public abstract boolean j();

    protected abstract List<p> k();
}
