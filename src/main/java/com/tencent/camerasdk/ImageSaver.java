/*
 * Saves captured image bytes on one background HandlerThread through a process-wide singleton,
 * then reports back on the main thread. addImage wraps the data in a SaveTask and posts it to the
 * worker. The task reads missing dimensions from the bytes, calls ImageStorage.saveImage, and
 * posts a main-thread runnable that lowers savingCount and invokes the callback. savingCount is
 * raised on the caller's thread and lowered on the main thread. With QUEUE_MAX_LIMIT of 1, a new
 * image is refused while one save is outstanding. start must run before addImage can post any
 * task.
 */
package com.tencent.camerasdk;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.camerasdk.util.CameraLog;
import com.tencent.camerasdk.exif.ExifWriter;

public class ImageSaver {

    private static final String TAG = ImageSaver.class.getSimpleName();
    private static final ImageSaver INSTANCE = new ImageSaver();

    private static final int MSG_SAVE_IMAGE = 1001;

    /**
     * One outstanding save fills the queue.
     */
    private static final int QUEUE_MAX_LIMIT = 1;

    private Handler handler;
    private Handler mainHandler;
    /**
     * Tasks accepted by addImage and not yet reported back on the main thread.
     */
    private int savingCount;
    private HandlerThread thread;

    public interface SaveCallback {
        void onImageSaved(Uri uri);
        void onSavingStateChanged(boolean isQueueFull);
    }

    public static ImageSaver getInstance() {
        return INSTANCE;
    }

    private ImageSaver() {

    }

    public void start() {
        CameraLog.logDebug(TAG, "[onCreate] + BEGIN");

        // The count restarts at zero on each start.
        savingCount = 0;
        thread = new HandlerThread(TAG);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        // Save tasks posted here run one at a time, in order, on the worker thread.
        handler = new SaveHandler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
        mainHandler = new Handler(Looper.getMainLooper());
        CameraLog.logDebug(TAG, "[onCreate] + END");
    }

    public void flush() {
        CameraLog.logVerbose(TAG, "[onDestroy] + BEGIN");
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
        CameraLog.logVerbose(TAG, "[onDestroy] + END");
    }

    public void release() {
        CameraLog.logVerbose(TAG, "[onDestroy] + BEGIN");
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
        // With the handler cleared, later addImage calls post no task.
        handler = null;

        if (thread != null && thread.isAlive()) {
            // quitSafely lets messages already queued, including save tasks, run before the thread
            // stops; below API 18 there is only quit, which drops them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                thread.quitSafely();
            } else {
                thread.quit();
            }
        }
        CameraLog.logVerbose(TAG, "[onDestroy] + BEGIN");
    }

    public boolean isQueueFull() {
        return savingCount >= QUEUE_MAX_LIMIT;
    }

    public void addImage(final byte[] data, String title,
                         long date, Location loc, int width, int height,
                         int orientation, ExifWriter exif, SaveCallback callback,
                         ContentResolver resolver) {

        // When full, no task is created and the callback is told true. This branch dereferences
        // callback.
        if (isQueueFull()) {
            CameraLog.logDebug(TAG, "[addImage] onSavingQueueFull true, Cannot add image when the queue is full");
            callback.onSavingStateChanged(true);
        } else {
            // The task keeps its own copy of the location.
            SaveTask task = new SaveTask(data, title, date, (loc == null) ? null : new Location(loc), width, height, orientation, exif, resolver, callback);

            // The count rises before posting, so a second call arriving before the save finishes
            // sees the queue full.
            savingCount++;
            CameraLog.logDebug(TAG, "[addImage] mSavingCount = " + savingCount);

            if (handler != null) {
                handler.post(task);
            }
        }
    }

    private class SaveTask implements Runnable {
        private byte[] data;
        private String title;
        private long dateTaken;
        private Location location;
        private int width, height;
        private int orientation;
        private SaveCallback callback;
        private ExifWriter exifWriter;
        private ContentResolver resolver;

        public SaveTask(byte[] data, String title, long dateTaken, Location location, int width,
                        int height, int orientation, ExifWriter writer, ContentResolver resolver,
                        SaveCallback callback) {
            this.data = data;
            this.title = title;
            this.dateTaken = dateTaken;
            this.location = location;
            this.width = width;
            this.height = height;
            this.orientation = orientation;
            this.exifWriter = writer;
            this.resolver = resolver;
            this.callback = callback;
        }

        @Override
        public void run() {
            // A zero width or height triggers a bounds-only decode, which reads the real size from
            // the encoded bytes without allocating pixels.
            if (width == 0 || height == 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                width = options.outWidth;
                height = options.outHeight;
            }
            // The returned uri is handed to onImageSaved on the main thread.
            final Uri uri = com.tencent.camerasdk.util.ImageStorage
                    .saveImage(resolver, title, dateTaken, location, orientation,
                            exifWriter, data, width, height);

            // Then runs it on the UI thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The full state is compared before and after the decrement, so the callback
                    // fires only on the full-to-free change. With a limit of 1, a count going from
                    // 1 to 0 fires it once.
                    boolean previousQueueFull = isQueueFull();
                    savingCount--;
                    CameraLog.logDebug(TAG, "[ImageSaveTask][run] mSavingCount = " + savingCount);
                    if (isQueueFull() != previousQueueFull && callback != null) {
                        CameraLog.logDebug(TAG, "[ImageSaveTask][run] onSavingQueueFull false");

                        callback.onSavingStateChanged(false);
                    }
                    // The byte array is released once the save has been reported.
                    data = null;

                    if (callback != null) {
                        callback.onImageSaved(uri);
                    }
                }
            });
        }
    }

    /**
     * Messages with MSG_SAVE_IMAGE are only logged here, because saves arrive as posted Runnables.
     */
    private class SaveHandler extends Handler {
        SaveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE_IMAGE:
                    CameraLog.logDebug(TAG, "[handleMessage] MSG_SAVE_IMAGE");

                    break;
                default:
                    break;
            }
        }
    }
}
