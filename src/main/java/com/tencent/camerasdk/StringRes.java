package com.tencent.camerasdk;

import com.tencent.gamehelper.pubgm.R;

/** The app's strings that the camera SDK shows. */
public final class StringRes {
    public static final int warning_camera_exception = R.string.warning_camera_exception;

    private StringRes() {
    }
}
