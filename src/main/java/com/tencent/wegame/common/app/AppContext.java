package com.tencent.wegame.common.app;

import android.content.Context;

/**
 * Holds the application context that the common module reads its resources, preferences and
 * files through; the application sets it first thing.
 */
public class AppContext {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }
}
