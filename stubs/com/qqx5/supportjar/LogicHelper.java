// Stand-in for the QQX5 game support jar: records its setup; no game runs.
package com.qqx5.supportjar;

import android.app.Application;

public class LogicHelper {
    private static final LogicHelper INSTANCE = new LogicHelper();
    private static Application app;

    public static void initX5APP(Application application) {
        app = application;
    }

    public static LogicHelper ins() {
        return INSTANCE;
    }

    /** Hands a crash dump to the game; there is no game here. */
    public void onAppDump(String crashFilePath) {
    }
}
