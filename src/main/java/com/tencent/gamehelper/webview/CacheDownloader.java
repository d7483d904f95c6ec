/*
 * Fetches one zip over HttpURLConnection on a worker thread. It writes the body to a .part file
 * beside the target and renames that file into place only once the whole body has arrived. Every
 * result is posted to the main looper, and each posted task checks listener and cancelled again on
 * that thread, so release or cancel silences callbacks still in the queue. Call setListener before
 * start; cancel is seen only between reads.
 */
package com.tencent.gamehelper.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.common.threadutil.DirManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a page's offline cache package (a zip at the given url) to
 * DirManager.getOfflineWebDir() + folder + ".zip" on a thread of its own, and reports progress,
 * success and failure on the main thread.
 */
public class CacheDownloader {

    public interface Listener {
        void onSuccess();

        void onError();

        /** rate from 0 to 1, sum in KB received, size in MB of the whole package. */
        void onProgress(double rate, double sum, double size);
    }

    private final Context context;
    private final int type;
    private final String url;
    private final String folder;
    private final int version;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the caller's thread and read by the worker and by main-thread tasks, hence
     * volatile.
     */
    private volatile boolean cancelled;
    private Listener listener;
    private Thread thread;

    public CacheDownloader(Context context, int type, String url, String folder, int version) {
        this.context = context;
        this.type = type;
        this.url = url;
        this.folder = folder;
        this.version = version;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getVersion() {
        return version;
    }

    public String getTargetPath() {
        return DirManager.getOfflineWebDir() + folder + ".zip";
    }

    public void start() {
        // Clears an earlier cancel so the downloader can be started again; each start makes a new
        // thread.
        cancelled = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "CacheDownloader");
        thread.start();
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        listener = null;
        thread = null;
    }

    private void download() {
        File target = new File(getTargetPath());
        // The .part file keeps a half-written download from ever standing at the target path.
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                postError();
                return;
            }
            // This is -1 when the server sends no length; postProgress then reports a rate of 0.
            long total = connection.getContentLength();
            long received = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // A cancel deletes the partial file and returns with no callback at all.
                    if (cancelled) {
                        part.delete();
                        return;
                    }
                    out.write(buffer, 0, n);
                    received += n;
                    // One main-thread post per chunk of up to 8192 bytes.
                    postProgress(received, total);
                }
            }
            // The old package is removed first, since File.renameTo may not replace an existing
            // file.
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                postError();
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && !cancelled) {
                        listener.onSuccess();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure, including a timeout after 15 seconds, drops the partial file before the
            // error is reported.
            part.delete();
            postError();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postProgress(final long received, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !cancelled) {
                    // Example: 524288 of 2097152 bytes gives rate 0.25, sum 512 KB and size 2 MB.
                    double rate = total > 0 ? (double) received / total : 0;
                    listener.onProgress(rate, received / 1024.0, total / 1024.0 / 1024.0);
                }
            }
        });
    }

    private void postError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !cancelled) {
                    listener.onError();
                }
            }
        });
    }
}
