package com.tencent.gamehelper.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap conversions: scale, decode, from a drawable, to bytes, and shrink for a share thumbnail.
 */
public class BitmapUtils {

    /** WeChat takes share thumbnails of at most 32 KB. */
    public static final int THUMB_MAX_BYTES = 32 * 1024;

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }

    public static Bitmap decodeFile(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The bitmap as PNG bytes. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Halves the bitmap until its PNG bytes fit in {@link #THUMB_MAX_BYTES}. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        Bitmap result = bitmap;
        while (bitmapToBytes(result).length > THUMB_MAX_BYTES && result.getWidth() > 1 && result.getHeight() > 1) {
            result = scale(result, result.getWidth() / 2, result.getHeight() / 2);
        }
        return result;
    }
}
