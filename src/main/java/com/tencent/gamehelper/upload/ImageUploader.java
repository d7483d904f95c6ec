package com.tencent.gamehelper.upload;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * Uploads a cropped image for a home-page target (the target, such as a role id, stays with the
 * caller's callback) through PictureUploader, and also says when the upload failed: no answer, or
 * an answer whose result is not 0.
 */
public class ImageUploader {

    private final PictureUploader uploader;
    private final String targetPath;
    private UploadListener listener;

    public ImageUploader(Context context, String filePath, String targetPath) {
        this.uploader = new PictureUploader((Activity) context, filePath);
        this.targetPath = targetPath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setListener(final UploadListener listener) {
        this.listener = listener;
        uploader.setListener(new UploadListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onResponse(JSONObject response) {
                listener.onResponse(response);
            }

            @Override
            public void onFinish(JSONObject response) {
                listener.onFinish(response);
                if (response == null || response.optInt("result", -1) != 0) {
                    listener.onFailure();
                }
            }

            @Override
            public void onSuccess() {
                listener.onSuccess();
            }
        });
    }

    public void start() {
        uploader.start();
    }
}
