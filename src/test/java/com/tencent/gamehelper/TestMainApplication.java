package com.tencent.gamehelper;

import java.io.File;

/**
 * The app's Application as Robolectric starts it in tests (Robolectric takes "Test" + the
 * manifest's Application class when there is one): Robolectric gives the app no native library
 * folder, which SoLoader reads at start, so an empty one is made first, and the JVM is made to
 * trust the server stand-in's certificate before the app makes its HTTP clients. The phone has a back
 * camera (ShadowHostCamera takes its pictures).
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        File libs = new File(getFilesDir().getParentFile(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        try {
            // the HTTP clients the app makes at its start (the RN bundle updater's) trust the server stand-in
            server.BackendServer.keyStore();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        super.onCreate();
    }
}
