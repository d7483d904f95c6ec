/*
 * Runs the photo screen for the host. init must come first, since the other methods use the
 * activity and photoModule it sets. onResume asks CameraManager to open a camera, and
 * onCameraOpened keeps it. startPreview runs only once both the camera and the photo module's
 * surface exist, whichever arrives last. The previewing and resumed flags gate capture,
 * tap-to-focus and late open callbacks. Shutter, focus, zoom and exposure act on the cached
 * parameters, and photo upload messages go to the host's callback.
 */
package com.tencent.camerasdk;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tencent.camerasdk.config.CameraOptions;
import com.tencent.camerasdk.ui.CameraRootView;
import com.tencent.camerasdk.ui.ExposureView;
import com.tencent.camerasdk.upload.UploadListener;
import com.tencent.camerasdk.util.CameraLog;
import com.tencent.camerasdk.util.CameraUtils;

import java.io.File;

/**
 * Runs the photo screen: opens the camera in onResume and releases it in onPause, shows the
 * preview on the photo module's surface, takes a picture on the shutter and shows it, and hands
 * the photos that the user sends to the host's callback.
 */
public class CameraControllerImpl implements CameraController, CameraController.OpenCallback,
        UploadListener, ExposureView.Listener {
    private static final String TAG = CameraControllerImpl.class.getSimpleName();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private PhotoModule photoModule;
    private Callback callback;
    private CameraProxy camera;
    private Camera.Parameters parameters;
    private int cameraId;
    /**
     * True between onResume and onPause. An open that completes after a pause sees false and
     * releases the camera.
     */
    private boolean resumed;
    /**
     * True while the preview runs. It stops a double start or stop and blocks capture and focus
     * when there is no preview.
     */
    private boolean previewing;

    @Override
    public void init(Activity activity, CameraRootView rootView) {
        this.activity = activity;
        CameraUtils.context = activity.getApplicationContext();
        photoModule = new PhotoModule(activity, this, rootView);
        photoModule.setUploadListener(this);
    }

    @Override
    public void setSaveDir(String dir) {
        // A null dir keeps the module's prefix. Otherwise files get the prefix
        // dir/camera_<millis>_.
        if (dir != null) {
            photoModule.setPathPrefix(new File(dir, "camera_" + System.currentTimeMillis() + "_").getPath());
        }
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onUpload(int id, Bundle data) {
        // Messages that arrive before setCallback are dropped.
        if (callback != null) {
            callback.onMessage(id, data);
        }
    }

    @Override
    public void onResume() {
        resumed = true;
        CameraManager manager = CameraManager.getInstance();
        // A new open is requested only when no camera is held and the device reports at least one
        // camera.
        if (camera == null && manager.getCameraInfos().length > 0) {
            cameraId = CameraOptions.resolveCameraId(activity);
            // With no configured id (-1), the back camera is used if present, else camera 0.
            if (cameraId == -1) {
                cameraId = manager.getBackCameraId() != -1 ? manager.getBackCameraId() : 0;
            }
            manager.openCamera(activity, handler, cameraId, this);
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        closeCamera();
    }

    @Override
    public void onDestroy() {
        closeCamera();
    }

    private void closeCamera() {
        if (camera != null) {
            // The preview is stopped before release, and the flag is cleared so the next camera's
            // startPreview is not skipped.
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onCameraDisabled(int cameraId) {
        CameraLog.logError(TAG, "camera disabled: " + cameraId);
    }

    @Override
    public void onDeviceOpenFailure(int cameraId) {
        CameraLog.logError(TAG, "camera open failed: " + cameraId);
    }

    @Override
    public void onCameraOpened(CameraProxy cameraProxy) {
        // The open is asynchronous, so the screen may have paused meanwhile. The camera is
        // released rather than kept.
        if (!resumed) {
            cameraProxy.release();
            return;
        }
        camera = cameraProxy;
        camera.setDisplayOrientation(CameraUtils.getDisplayOrientation(
                CameraUtils.getDisplayRotation(activity), cameraId));
        // Zoom and exposure later change this cached copy and push it back with setParameters2.
        parameters = camera.getParameters();
        startPreview();
    }

    @Override
    public void onSurfaceAvailable() {
        // Returns early inside startPreview if the camera has not opened yet; onCameraOpened
        // retries.
        startPreview();
    }

    @Override
    public void onSurfaceDestroyed() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    private void startPreview() {
        if (camera == null || previewing || photoModule.getSurfaceTexture() == null) {
            return;
        }
        camera.setPreviewTexture(photoModule.getSurfaceTexture());
        camera.startPreview();
        previewing = true;
        if (parameters != null) {
            Camera.Size size = parameters.getPreviewSize();
            // 1920x1080 gives a ratio of about 1.78. A zero height is skipped rather than divided
            // by.
            if (size != null && size.height > 0) {
                photoModule.setAspectRatio((float) size.width / size.height);
            }
            photoModule.setupViews(parameters, CameraManager.getInstance(), this);
        }
        photoModule.showShutter();
    }

    @Override
    public void onShutterButtonClick() {
        if (camera == null || !previewing) {
            return;
        }
        // The shutter stays disabled until the picture callback, which blocks a second capture in
        // flight.
        photoModule.setShutterEnabled(false);
        // Front-camera shots are flagged for mirroring when decoded.
        final boolean mirror = cameraId == CameraManager.getInstance().getFrontCameraId();
        camera.takePicture(handler, new ShutterCallback() {
            @Override
            public void onShutter(CameraProxy proxy) {
                photoModule.playFlash();
            }
        }, null, null, new PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, CameraProxy proxy) {
                // The preview stops while a picture is taken, so the flag is cleared for
                // startPreview to restart it.
                previewing = false;
                photoModule.setShutterEnabled(true);
                // The shutter is re-enabled and the preview restarted even when data is null.
                if (data != null) {
                    photoModule.decodeImage(data, CameraUtils.getJpegRotation(cameraId, 0), mirror);
                }
                startPreview();
            }
        });
    }

    @Override
    public void onImagePicked(Uri uri) {
        photoModule.loadImageFromUri(uri);
    }

    @Override
    public boolean onBackPressed() {
        return photoModule.handleBackPressed();
    }

    @Override
    public void onTap(View view, int x, int y) {
        // Focus taps are ignored without a running preview.
        if (camera == null || !previewing) {
            return;
        }
        photoModule.setFocusPosition(x, y);
        photoModule.showFocusStart();
        camera.autoFocus(handler, new AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, CameraProxy proxy) {
                photoModule.showFocusSuccess(success);
            }
        });
    }

    @Override
    public int onZoomChanged(int index) {
        if (camera != null && parameters != null && parameters.isZoomSupported()) {
            // Clamped to 0..max: with max 30, 45 becomes 30 and -3 becomes 0. Without zoom support
            // the result is 0.
            int zoom = Math.max(0, Math.min(index, parameters.getMaxZoom()));
            parameters.setZoom(zoom);
            camera.setParameters2(parameters);
            return zoom;
        }
        return 0;
    }

    @Override
    public void onExposureChanged(int value) {
        if (camera != null && parameters != null) {
            int min = parameters.getMinExposureCompensation();
            int max = parameters.getMaxExposureCompensation();
            // Clamped to the device range: with -12..12, 20 becomes 12.
            parameters.setExposureCompensation(Math.max(min, Math.min(max, value)));
            camera.setParameters2(parameters);
        }
    }

    @Override
    public void setPreviewRect(Rect rect) {
        // Only logs; the rect is not applied.
        CameraLog.logDebug(TAG, "preview rect " + rect);
    }
}
