/*
 * Maps a rotation in degrees to an EXIF orientation tag and saves it into the JPEG file at the
 * given path.
 */
package com.tencent.camerasdk.exif;

import android.media.ExifInterface;

import com.tencent.camerasdk.util.CameraLog;

import java.io.IOException;

/** Writes the orientation of a saved JPEG into its EXIF header. */
public class ExifWriter {
    private static final String TAG = ExifWriter.class.getSimpleName();

    public boolean writeOrientation(String path, int orientation) {
        int value;
        // Normalizes any int into 0..359 before matching. For example, -90 gives (-90 + 360) % 360
        // = 270, and 450 gives 90. A value that is not a multiple of 90, such as 45, falls to
        // ORIENTATION_NORMAL.
        switch ((orientation % 360 + 360) % 360) {
            case 90: value = ExifInterface.ORIENTATION_ROTATE_90; break;
            case 180: value = ExifInterface.ORIENTATION_ROTATE_180; break;
            case 270: value = ExifInterface.ORIENTATION_ROTATE_270; break;
            default: value = ExifInterface.ORIENTATION_NORMAL; break;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(value));
            exif.saveAttributes();
            return true;
        } catch (IOException e) {
            CameraLog.logException(TAG, "writeOrientation failed: " + path, e);
            return false;
        }
    }
}
