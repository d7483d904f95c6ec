/*
 * Tracks how many faces the preview reported so faceExists can answer focus logic. Counts are
 * dropped while paused. It forwards each upload to whatever listener was set last.
 */
package com.tencent.camerasdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.camerasdk.upload.UploadListener;

/**
 * Marks the faces found in the preview. It is the photo module's first upload listener and hands
 * an upload on to the listener set on it.
 */
public class FaceView extends View implements FocusIndicator, UploadListener {
    private int faceCount;
    private boolean paused;
    private UploadListener uploadListener;

    public FaceView(Context context) {
        super(context);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUploadListener(UploadListener listener) {
        uploadListener = listener;
    }

    @Override
    public void onUpload(int id, Bundle data) {
        // With no listener set, the upload is dropped silently.
        if (uploadListener != null) {
            uploadListener.onUpload(id, data);
        }
    }

    public void setFaceCount(int count) {
        // Counts arriving between pause and resume are ignored, so faceExists keeps the last value
        // seen before pausing.
        if (!paused) {
            faceCount = count;
            invalidate();
        }
    }

    public boolean faceExists() {
        return faceCount > 0;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    @Override
    public void showStart() {
        invalidate();
    }

    @Override
    public void showSuccess(boolean timeout) {
        invalidate();
    }

    @Override
    public void showFail(boolean timeout) {
        invalidate();
    }

    @Override
    public void clear() {
        // Clearing resets the count even while paused, so faceExists is false afterwards.
        faceCount = 0;
        invalidate();
    }
}
