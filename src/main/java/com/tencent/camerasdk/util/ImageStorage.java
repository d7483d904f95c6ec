/*
 * Writes JPEG bytes to a file named after the title in the DCIM folder and records the orientation
 * in EXIF when a writer is given. It then inserts a media store row describing the file. A null
 * return means the file itself could not be written; a failed insert still returns a file uri.
 */
package com.tencent.camerasdk.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.tencent.camerasdk.exif.ExifWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves a captured JPEG under the pictures folder and adds it to the media store. */
public final class ImageStorage {
    private static final String TAG = ImageStorage.class.getSimpleName();

    private ImageStorage() {
    }

    /** Returns the media store uri of the saved image, or null when it could not be saved. */
    public static Uri saveImage(ContentResolver resolver, String title, long dateTaken, Location location,
            int orientation, ExifWriter exif, byte[] jpeg, int width, int height) {
        // Files go directly into the DCIM root, not into a subfolder.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // If the folder is missing and cannot be created, nothing is written.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // FileOutputStream truncates, so a second save with the same title replaces the earlier
        // file.
        File file = new File(dir, title + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (IOException e) {
            CameraLog.logException(TAG, "saveImage failed: " + file, e);
            return null;
        }
        // The EXIF result is ignored. The orientation is still stored in the media store row
        // below.
        if (exif != null) {
            exif.writeOrientation(file.getPath(), orientation);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
        // The size is the byte array length, which equals the bytes just written.
        values.put(MediaStore.Images.ImageColumns.SIZE, jpeg.length);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        // Without a location, no latitude or longitude columns are set.
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        try {
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Throwable th) {
            CameraLog.logException(TAG, "insert into media store failed", th);
            return Uri.fromFile(file);
        }
    }
}
