/*
 * Declares the calls the photo module makes on an opened camera: preview setup, focus, capture,
 * face detection, orientation and parameters. Callbacks passed with a Handler come back on that
 * handler. The zoom and error listeners take the platform's own listener types and no handler.
 */
package com.tencent.camerasdk.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;

import com.tencent.camerasdk.CameraController;

/**
 * An opened camera. Every call is queued on the camera thread; callbacks come back on the
 * handler given with them.
 */
public interface CameraProxy {
    void release();

    void setPreviewTexture(SurfaceTexture surfaceTexture);

    void startPreview();

    void stopPreview();

    void setPreviewCallback(Handler handler, CameraController.PreviewCallback callback);

    void autoFocus(Handler handler, CameraController.AutoFocusCallback callback);

    void cancelAutoFocus();

    void setAutoFocusMoveCallback(Handler handler, CameraController.AutoFocusMoveCallback cb);

    /**
     * The four callbacks follow the stages of Camera.takePicture in order: shutter, raw, postview
     * and JPEG.
     */
    void takePicture(Handler handler, CameraController.ShutterCallback shutter,
            CameraController.PictureCallback raw, CameraController.PictureCallback postview,
            CameraController.PictureCallback jpeg);

    void setFaceDetectionListener(Handler handler, CameraController.FaceDetectionCallback listener);

    void setDisplayOrientation(int orientation);

    void setZoomChangeListener(Camera.OnZoomChangeListener listener);

    void setErrorCallback(Camera.ErrorCallback cb);

    void setParameters2(Camera.Parameters params);

    Camera.Parameters getParameters();
}
