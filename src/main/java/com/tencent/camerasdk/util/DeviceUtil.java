package com.tencent.camerasdk.util;

import android.os.Build;

/** Device differences that the photo module works around. */
public final class DeviceUtil {
    /** TextureView.setTransform exists from API 14. */
    public static final boolean supportsTransform =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    private DeviceUtil() {
    }

    /** No device here is known to need the white flash hidden. */
    public static boolean isFlashOverlayHidden() {
        return false;
    }
}
