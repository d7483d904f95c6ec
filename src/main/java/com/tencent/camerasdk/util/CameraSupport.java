package com.tencent.camerasdk.util;

import android.os.Build;

/** Which camera features the running Android version offers. */
public final class CameraSupport {
    /** DevicePolicyManager.getCameraDisabled exists from API 14. */
    public static final boolean SUPPORTS_CAMERA_DISABLED_CHECK =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    /** Focus and metering areas exist from API 14. */
    public static final boolean isFocusSupported =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static final boolean isMeteringSupported =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    private CameraSupport() {
    }

    /** Display.getSize and view animators exist from API 13 and 11. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    public static boolean supportsAutoFocusMoveCallback() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean supportsShutterSoundControl() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
