// Stand-in for the QQX5-2 game support jar: records its setup; no game runs.
package com.qqx52.supportjar;

import android.app.Application;

public class X52LogicHelper {
    private static final X52LogicHelper INSTANCE = new X52LogicHelper();
    private static Application app;

    public static void initX5APP(Application application) {
        app = application;
    }

    public static X52LogicHelper ins() {
        return INSTANCE;
    }

    public void onAppDump(String crashFilePath) {
    }
}
