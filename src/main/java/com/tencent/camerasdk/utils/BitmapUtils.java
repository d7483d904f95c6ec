package com.tencent.camerasdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Picture effects of the camera kit.
 */
public class BitmapUtils {

    /**
     * A blurred, darkened copy for use as a backdrop: the picture is shrunk by 2^(level+3) and
     * drawn back at full size under a dark veil. With recycleSource the original is freed.
     */
    public static Bitmap processBitmap(Bitmap source, int level, boolean recycleSource) {
        int factor = 1 << (Math.max(level, 0) + 3);
        int width = Math.max(1, source.getWidth() / factor);
        int height = Math.max(1, source.getHeight() / factor);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap result = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        if (!result.isMutable()) {
            result = result.copy(Bitmap.Config.ARGB_8888, true);
        }
        new Canvas(result).drawColor(Color.argb(0x99, 0x20, 0x10, 0x30));
        if (small != result) {
            small.recycle();
        }
        if (recycleSource) {
            source.recycle();
        }
        return result;
    }
}
