package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.tencent.gamehelper.global.GameInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the app. Named files live in the app's files directory ("inner") or in its folder on
 * external storage; pictures go to the app's picture folder.
 */
public class FileUtil {

    private static Context context() {
        return GameInitializer.getInstance().getContext();
    }

    /** Whether external storage is mounted and writable. */
    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File baseDir(boolean inner) {
        Context context = context();
        File dir = null;
        if (!inner && hasExternalStorage()) {
            dir = context.getExternalFilesDir(null);
        }
        return dir != null ? dir : context.getFilesDir();
    }

    /** The path of a named file of the app; inner puts it in the private files directory. */
    public static String getFilePath(String name, boolean inner) {
        return new File(baseDir(inner), name).getAbsolutePath();
    }

    public static String getFilePath(String name) {
        return getFilePath(name, false);
    }

    /** Writes the text to the named file; false when it cannot be written. */
    public static boolean saveFile(String name, String content, boolean inner) {
        try {
            return writeBytes(content.getBytes("UTF-8"), getFilePath(name, inner));
        } catch (IOException e) {
            return false;
        }
    }

    /** The folder pictures are saved in, created when missing; null when it cannot be. */
    public static String getPicturePath() {
        Context context = context();
        File dir = hasExternalStorage() ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : null;
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /** A new, empty picture file for the camera to write, named by the time. */
    public static File createImageFile(Activity activity) throws IOException {
        String dir = getPicturePath();
        if (dir == null) {
            throw new IOException("no picture folder");
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        if (!file.createNewFile() && !file.exists()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    /** The file at the path; with create, its folder and the empty file are made when missing. */
    public static File getFile(String path, boolean create) {
        File file = new File(path);
        if (create && !file.exists()) {
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                return file;
            }
        }
        return file;
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static long getFileSize(String path) {
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /** Deletes the folder and everything in it. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean copyFile(String from, String to) {
        try {
            return writeStream(new FileInputStream(from), to);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean writeStream(InputStream in, String to) throws IOException {
        try {
            File target = new File(to);
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            return true;
        } finally {
            in.close();
        }
    }

    public static boolean writeBytes(byte[] data, String path) {
        try {
            return writeStream(new java.io.ByteArrayInputStream(data), path);
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's content, or null when it cannot be read. */
    public static byte[] readBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
            } finally {
                in.close();
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /** Saves the picture in the format; false when it cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        try {
            File file = getFile(path, true);
            FileOutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(format, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /** The picture in the file, or null when it is not one. */
    public static Bitmap decodeBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** The file's MD5 in hexadecimal, or null when it cannot be read. */
    public static String getFileMd5(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    md.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return String.format("%032x", new BigInteger(1, md.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** A name for storing the file remotely: its content's MD5, or the path's hash when unreadable. */
    public static String getFileKey(String path) {
        String md5 = getFileMd5(new File(path));
        return md5 != null ? md5 : Integer.toHexString(path.hashCode());
    }
}
