// Stand-in for the IM SDK (TIM) image upload: sends the original and a thumbnail to the server
// stand-in's upload command (a plain http:// request, which the JVM's proxy setting takes to this
// machine), and answers with the URLs the server gives them.
package com.tencent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
            String name = taskId + "_" + System.currentTimeMillis() + "_" + source.getName();
            ByteArrayOutputStream original = new ByteArrayOutputStream();
            try (InputStream in = new FileInputStream(source)) {
                byte[] buf = new byte[8192];
                long total = Math.max(1, source.length()), done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    original.write(buf, 0, n);
                    done += n;
                    progress.put((long) taskId, (int) (done * 90 / total));
                }
            }
            String originalUrl = post(original.toByteArray(), name);
            String thumbUrl = originalUrl;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
            if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > THUMB_SIZE) {
                float scale = (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
                Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                ByteArrayOutputStream thumb = new ByteArrayOutputStream();
                small.compress(Bitmap.CompressFormat.JPEG, 85, thumb);
                thumbUrl = post(thumb.toByteArray(), "thumb_" + name);
            }
            TIMImageElem elem = new TIMImageElem();
            elem.addImage(new TIMImage(TIMImageType.Original, originalUrl));
            elem.addImage(new TIMImage(TIMImageType.Thumb, thumbUrl));
            progress.put((long) taskId, 100);
            callback.onSuccess(elem);
        } catch (Exception e) {
            progress.remove((long) taskId);
            callback.onError(6006, String.valueOf(e.getMessage()));
        }
    }

    /** Sends the bytes to the server stand-in's upload command; the URL it gives them. */
    private static String post(byte[] bytes, String name) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://static-cdn.example/user/uploadimage?name="
                + URLEncoder.encode(name, "UTF-8")).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(bytes);
        }
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("data");
        }
    }
}
