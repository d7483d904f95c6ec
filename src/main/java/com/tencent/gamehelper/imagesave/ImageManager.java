/*
 * Loads images by URL on a two-thread pool, using the cache directory as a download cache. The
 * first request for a URL downloads it through a temporary file, then runs the cleaner. Later
 * requests decode the saved file directly. onLoadingStarted is called on the caller's thread,
 * while the completion or failure callback is always posted to the main thread.
 */
package com.tencent.gamehelper.imagesave;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.global.GameInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves images from the net into its own cache directory (files named "<hash>.cache") and hands
 * them to the listener as "file://" uris with the decoded bitmap. After each save the cache is
 * trimmed by ClearCacheTask.
 */
public class ImageManager {
    /** The directory of the saved images. */
    public static String cacheDir = initCacheDir();

    /**
     * Created lazily in the synchronized getInstance; the pool, handler and cleaner belong to this
     * one instance.
     */
    private static ImageManager instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CacheTask cleaner = new ClearCacheTask();

    /**
     * Uses the DirManager loader directory, or the app cache directory when that call throws or
     * returns null. It always appends "imagesave" and creates it.
     */
    private static String initCacheDir() {
        String dir;
        try {
            dir = DirManager.getLoaderDir();
        } catch (Throwable e) {
            dir = null;
        }
        if (dir == null) {
            dir = GameInitializer.getInstance().getContext().getCacheDir().getAbsolutePath();
        }
        File file = new File(dir, "imagesave");
        file.mkdirs();
        return file.getAbsolutePath();
    }

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    public File getCacheFile(String url) {
        // The name is the hex form of url.hashCode(). For example, a hash of -1 gives
        // "ffffffff.cache", so URLs with equal hash codes share one file.
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + ".cache");
    }

    /** Loads the image of the url (from the cache when saved before) and tells the listener. */
    public void loadImage(final String url, final ImageLoadingListener listener) {
        if (listener != null) {
            listener.onLoadingStarted(url, null);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // A null URL skips both the download and the decode, so the listener gets a
                // failure with the null URL.
                File file = url == null ? null : getCacheFile(url);
                try {
                    if (file != null && !file.exists()) {
                        download(url, file);
                        // Runs only after a download finishes without throwing.
                        cleaner.execute();
                    }
                    if (file != null && file.exists()) {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // Any exception removes the cache file, so the next call for this URL
                    // downloads again.
                    if (file != null) {
                        file.delete();
                    }
                }
                final Bitmap result = bitmap;
                final String uri = file == null ? url : "file://" + file.getAbsolutePath();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (result != null) {
                            listener.onLoadingComplete(uri, null, result);
                        } else {
                            // Also reached when the file exists but BitmapFactory returns null;
                            // the file is then left in place.
                            listener.onLoadingFailed(url, null, new FailReason(FailReason.FailType.IO_ERROR, null));
                        }
                    }
                });
            }
        });
    }

    /**
     * Both timeouts are 10 seconds. Bytes go to a ".tmp" sibling first, so the cache name only
     * ever appears for a complete download.
     */
    private static void download(String url, File file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(10 * 1000);
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            conn.disconnect();
        }
        // If the rename fails, the temporary file is removed, the cache file still does not exist,
        // and loadImage reports failure.
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }
}
