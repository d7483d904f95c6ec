/*
 * Thin static wrappers that forward rect conversion and bitmap sample-size calculation to
 * CameraUtils unchanged.
 */
package com.tencent.camerasdk.util;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;

/** The photo module's geometry helpers, done by CameraUtils. */
public final class CameraUtil {
    private CameraUtil() {
    }

    public static Rect toRect(RectF rectF) {
        return CameraUtils.toRect(rectF);
    }

    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        return CameraUtils.calculateInSampleSize(options, reqWidth, reqHeight);
    }
}
