package com.tencent.camerasdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.camerasdk.ui.CameraRootView;
import com.tencent.camerasdk.ui.ShutterButton;

/**
 * The camera's events and the callbacks of an opened camera. The host screen drives a
 * controller through its lifecycle; the photo module reports the preview's surface, size, taps
 * and zoom to it. Every event defaults to being ignored, so the device layer (CameraManager)
 * implements only what it handles.
 */
public interface CameraController extends ShutterButton.OnShutterButtonListener {

    interface CameraProxy extends com.tencent.camerasdk.camera.CameraProxy {
    }

    interface OpenCallback {
        void onCameraDisabled(int cameraId);

        void onDeviceOpenFailure(int cameraId);

        void onCameraOpened(CameraProxy cameraProxy);
    }

    interface PreviewCallback extends com.tencent.camerasdk.camera.PreviewFrameCallback {
    }

    interface FaceDetectionCallback extends com.tencent.camerasdk.camera.FaceDetectionCallback {
    }

    interface PictureCallback {
        void onPictureTaken(byte[] data, CameraProxy camera);
    }

    interface ShutterCallback {
        void onShutter(CameraProxy camera);
    }

    interface AutoFocusCallback {
        void onAutoFocus(boolean success, CameraProxy camera);
    }

    interface AutoFocusMoveCallback {
        void onAutoFocusMoving(boolean moving, CameraProxy camera);
    }

    /** Messages to the host, such as PhotoModule.uploadId with the "imagePath" list. */
    interface Callback {
        void onMessage(int msg, Bundle param);
    }

    default void init(Activity activity, CameraRootView rootView) {
    }

    default void setSaveDir(String dir) {
    }

    default void setCallback(Callback callback) {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onUserInteraction() {
    }

    default void onConfigurationChanged(Configuration config) {
    }

    default void onImagePicked(Uri uri) {
    }

    default boolean onBackPressed() {
        return false;
    }

    default boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    default boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    default void onPreviewSizeChanged(int width, int height) {
    }

    default void setPreviewRect(Rect rect) {
    }

    default void onTap(View view, int x, int y) {
    }

    /** Returns true when the screen may close. */
    default boolean onCloseClicked() {
        return true;
    }

    default void onSurfaceAvailable() {
    }

    default void onSurfaceDestroyed() {
    }

    /** Applies the zoom index and returns the index in effect. */
    default int onZoomChanged(int index) {
        return index;
    }

    @Override
    default void onShutterButtonFocus(boolean pressed) {
    }

    @Override
    default void onShutterButtonClick() {
    }
}
