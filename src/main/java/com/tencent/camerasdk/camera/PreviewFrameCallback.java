package com.tencent.camerasdk.camera;

/** Receives a preview frame with the number of faces found in it. */
public interface PreviewFrameCallback {
    void onPreviewFrame(byte[] data, CameraProxy camera, int faceCount);
}
