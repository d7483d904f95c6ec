package com.tencent.camerasdk.camera;

import android.hardware.Camera;

/** Receives the faces that the camera's own face detection reports. */
public interface FaceDetectionCallback {
    void onFaceDetection(Camera.Face[] faces, CameraProxy camera);
}
