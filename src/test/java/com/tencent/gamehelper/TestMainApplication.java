package com.tencent.gamehelper;

import java.io.File;

/**
 * The app's Application as Robolectric starts it in tests (Robolectric takes "Test" + the
 * manifest's Application class when there is one): Robolectric gives the app no native library
 * folder, which SoLoader reads at start, so an empty one is made first.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        File libs = new File(getFilesDir().getParentFile(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        super.onCreate();
    }
}
