package com.tencent.im.upload;

import android.os.Handler;
import android.os.Looper;

import com.tencent.gamehelper.ui.chat.UploadProgressListener;
import com.tencent.im.IMClient;

/**
 * Uploads an image through the IM connection (IMCoreServer) and reports its progress until the
 * upload ends.
 */
public class ImageUploader {
    private static final long PROGRESS_PERIOD_MS = 200;

    /** The result of an upload: the thumbnail's and the original's address, or an error. */
    public interface UploadCallback {
        void onError(int errorCode, String errorMsg);

        void onSuccess(String thumbUrl, String originUrl);
    }

    /**
     * Starts the upload; the callback is told on the main thread. When the IM connection is not
     * up, the upload is refused (the connection is started, and the caller may try again).
     */
    public static void upload(String localPath, final UploadCallback callback, int imgType, final UploadProgressListener progressListener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final boolean[] done = new boolean[1];
        final int taskId = IMClient.getInstance().submitUploadTask(localPath, new com.tencent.im.aidl.UploadCallback.Stub() {
            @Override
            public void onError(final int code, final String desc) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        done[0] = true;
                        callback.onError(code, desc);
                    }
                });
            }

            @Override
            public void onSuccess(final String thumbUrl, final String originalUrl) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        done[0] = true;
                        callback.onSuccess(thumbUrl, originalUrl);
                    }
                });
            }
        }, imgType);
        if (taskId < 0) {
            callback.onError(-1, "IM not connected");
            return;
        }
        if (progressListener != null) {
            main.postDelayed(new Runnable() {
                private int last = -1;

                @Override
                public void run() {
                    if (done[0]) {
                        return;
                    }
                    int percent = IMClient.getInstance().getUploadProgress(taskId);
                    if (percent >= 0 && percent != last) {
                        last = percent;
                        progressListener.onProgress(percent);
                    }
                    main.postDelayed(this, PROGRESS_PERIOD_MS);
                }
            }, PROGRESS_PERIOD_MS);
        }
    }
}
