// Stand-in for the IM SDK (TIM) image upload: "uploads" to a folder on this machine (the system temp
// folder), keeping the original and a thumbnail, and answers with their file:// addresses.
package com.tencent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TIMImageUploader {
    private static final int THUMB_SIZE = 198;
    private static final TIMImageUploader instance = new TIMImageUploader();
    private final AtomicInteger nextTask = new AtomicInteger(1);
    private final Map<Long, Integer> progress = new ConcurrentHashMap<>();

    public static TIMImageUploader getInstance() {
        return instance;
    }

    /** Starts the upload on its own thread; returns the task id. */
    public int submitUploadTask(final String filePath, final TIMValueCallBack callback, final int type) {
        final int taskId = nextTask.getAndIncrement();
        progress.put((long) taskId, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(taskId, filePath, callback);
            }
        }, "TIMImageUploader-" + taskId).start();
        return taskId;
    }

    /** Percent done of the task, or -1 for an unknown task. */
    public int getUploadProgress(long taskId) {
        Integer p = progress.get(taskId);
        return p == null ? -1 : p;
    }

    private void upload(int taskId, String filePath, TIMValueCallBack callback) {
        File source = filePath == null ? null : new File(filePath);
        if (source == null || !source.isFile()) {
            progress.remove((long) taskId);
            callback.onError(6004, "file not found: " + filePath);
            return;
        }
        try {
            File dir = new File(System.getProperty("java.io.tmpdir"), "tim-images");
            dir.mkdirs();
            String name = taskId + "_" + System.currentTimeMillis() + "_" + source.getName();
            File original = new File(dir, name);
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(original)) {
                byte[] buf = new byte[8192];
                long total = Math.max(1, source.length()), done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    progress.put((long) taskId, (int) (done * 90 / total));
                }
            }
            File thumb = original;
            Bitmap bitmap = BitmapFactory.decodeFile(original.getPath());
            if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > THUMB_SIZE) {
                float scale = (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
                Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                thumb = new File(dir, "thumb_" + name);
                try (OutputStream out = new FileOutputStream(thumb)) {
                    small.compress(Bitmap.CompressFormat.JPEG, 85, out);
                }
            }
            TIMImageElem elem = new TIMImageElem();
            elem.addImage(new TIMImage(TIMImageType.Original, "file://" + original.getAbsolutePath()));
            elem.addImage(new TIMImage(TIMImageType.Thumb, "file://" + thumb.getAbsolutePath()));
            progress.put((long) taskId, 100);
            callback.onSuccess(elem);
        } catch (Exception e) {
            progress.remove((long) taskId);
            callback.onError(6006, String.valueOf(e.getMessage()));
        }
    }
}
