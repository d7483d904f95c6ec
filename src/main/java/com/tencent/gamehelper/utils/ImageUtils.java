package com.tencent.gamehelper.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures: their type and size, the path of a picked picture, the newest pictures on the device,
 * taking a photo, and shrinking a picture to a size limit.
 */
public class ImageUtils {

    public static final int REQUEST_CAMERA = 10001;
    public static final int REQUEST_CAMERA_PERMISSION = 10002;

    /** "gif", "png", "jpg", "bmp" or "webp" from the file's first bytes; "" for anything else. The stream is closed. */
    public static String getImageType(FileInputStream in) {
        byte[] head = new byte[12];
        try {
            int n = in.read(head);
            if (n < 4) {
                return "";
            }
        } catch (IOException e) {
            return "";
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return "gif";
        }
        if ((head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if ((head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8) {
            return "jpg";
        }
        if (head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        }
        if (head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F' && head[8] == 'W' && head[9] == 'E') {
            return "webp";
        }
        return "";
    }

    /** {width, height} of the picture file, {0, 0} when it is not one. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** The file path of the picture a picker returned, or null. */
    public static String getImagePath(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** The paths of the newest pictures on the device, newest first, at most max. */
    public static List<String> getRecentImagePaths(Context context, int max) {
        List<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext() && paths.size() < max) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            return paths;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    /** Asks for the camera permission, answered in the fragment's (or activity's) permission result. */
    public static void requestPermission(Activity activity, Fragment fragment, boolean camera) {
        String[] permissions = camera ? new String[]{Manifest.permission.CAMERA} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (fragment != null) {
            fragment.requestPermissions(permissions, REQUEST_CAMERA_PERMISSION);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Takes a photo: with the camera permission, opens the camera to write a new picture file and
     * returns that file's path; without it, asks for the permission and returns null.
     */
    public static String checkPermissionState(Activity activity, Fragment fragment, boolean camera) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(activity, fragment, true);
            return null;
        }
        File file;
        try {
            file = FileUtil.createImageFile(activity);
        } catch (IOException e) {
            return null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        }
        return file.getAbsolutePath();
    }

    /**
     * Shrinks the picture (the given bitmap, or else the file at path) to JPEG of at most maxBytes
     * on a background thread; the callback gets the bytes on the main thread, or null when there
     * was no picture.
     */
    public static void compressImage(Context context, final String path, final int maxBytes,
                                     final ResultCallback callback, final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap source = bitmap != null ? bitmap : (path != null ? BitmapFactory.decodeFile(path) : null);
                byte[] result = null;
                if (source != null) {
                    int quality = 90;
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    source.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    while (out.size() > maxBytes && quality > 10) {
                        quality -= 10;
                        out.reset();
                        source.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    }
                    result = out.toByteArray();
                }
                final byte[] bytes = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(bytes);
                        }
                    }
                });
            }
        }, "compress-image").start();
    }
}
