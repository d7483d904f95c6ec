/*
 * Posts one file as a multipart form field named "file" to the API base url plus COMMAND_PATH,
 * going to an IP resolved by HttpDns when one is available. start reports onStart on the calling
 * thread, uploads on a new thread, and posts the outcome to the main thread. upload returns null
 * on any failure, so listeners see null, never an exception. cancel only sets a flag: it stops the
 * body copy if that is still running, and it makes the main-thread step report onCancel instead of
 * the answer.
 */
package com.tencent.gamehelper.upload;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.dns.HttpDnsManager;
import com.tencent.gamehelper.global.ServerConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads a picture file to the app's backend as a multipart form, on a thread of its own, and
 * hands the backend's JSON answer to the listener on the main thread.
 */
public class PictureUploader {
    static final String COMMAND_PATH = "/user/uploadimage";

    private final Activity activity;
    private final String filePath;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UploadListener listener;
    /**
     * Volatile because it is written on the caller's thread and read on the upload thread.
     */
    private volatile boolean cancelled;

    public PictureUploader(Activity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Cleared so a started-again uploader is not taken as cancelled from an earlier cancel.
        cancelled = false;
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject response = upload();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        // Cancel wins even over a finished upload, and then neither onResponse nor
                        // onFinish is called.
                        if (cancelled) {
                            listener.onCancel();
                            return;
                        }
                        listener.onResponse(response);
                        listener.onFinish(response);
                        // optInt defaults to -1, so an answer with no "result" is not a success,
                        // though onFinish still receives it.
                        if (response != null && response.optInt("result", -1) == 0) {
                            listener.onSuccess();
                        }
                    }
                });
            }
        }, "PictureUploader").start();
    }

    public void cancel() {
        cancelled = true;
    }

    private JSONObject upload() {
        File file = new File(filePath);
        // A missing path or a directory gives null without touching the network.
        if (!file.isFile()) {
            return null;
        }
        // A random boundary per upload is unlikely to appear inside the image bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            // the backend's host as HttpDns resolves it, as NetSceneQueue sends the other requests
            String url = ServerConfig.getApiBaseUrl() + COMMAND_PATH;
            HttpDnsManager dns = HttpDnsManager.getInstance(activity);
            // The ip is null when HttpDns is off; a null or empty ip keeps the url's own host.
            String ip = dns.isEnabled() ? dns.resolveIp(dns.getHost(url)) : null;
            conn = (HttpURLConnection) new URL(TextUtils.isEmpty(ip) ? url : url.replace(dns.getHost(url), ip)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // try-with-resources closes the body before getResponseCode reads the reply.
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                 InputStream in = new FileInputStream(file)) {
                out.writeBytes("--" + boundary + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
                out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // A cancel during the copy gives null here, and the main-thread step then
                    // reports onCancel.
                    if (cancelled) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                }
                // The closing "--boundary--" line ends the form.
                out.writeBytes("\r\n--" + boundary + "--\r\n");
            }
            // Any status other than 200 gives null, and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                // A body that is not JSON throws, and the catch below turns that into null.
                return new JSONObject(body.toString("UTF-8"));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
