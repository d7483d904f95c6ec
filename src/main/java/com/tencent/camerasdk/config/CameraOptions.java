/*
 * Tracks the cameras, flash modes and focus modes that are available, and which flash mode is
 * selected. The constructor fixes the candidate mode lists and builds the camera id list from the
 * device's camera count. Once a camera is chosen, setCameraId followed by updateFlashAndFocus with
 * its Camera.Parameters keeps only the candidates that camera supports. The getters read those
 * lists, fall back to off flash and auto focus when they are empty, and map the current flash mode
 * and camera id to drawable ids. resolveCameraId and selectCameraId pick the starting camera from
 * the launching intent.
 */
package com.tencent.camerasdk.config;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;

import com.tencent.camerasdk.CameraManager;
import com.tencent.camerasdk.CameraResources;
import com.tencent.camerasdk.util.CameraLog;
import com.tencent.camerasdk.params.CameraHelper;

import java.util.ArrayList;
import java.util.List;

public class CameraOptions {

    public static boolean flashSupported = false;
    public static boolean focusSupported = false;

    public static boolean exposureSupported = false;
    public static boolean whiteBalanceSupported = false;

    private static final String TAG = CameraOptions.class.getSimpleName();

    private ArrayList<Integer> facingIds = new ArrayList<Integer>();
    private ArrayList<Integer> cameraIdList = new ArrayList<Integer>();

    /**
     * Candidate flash modes in the order off, auto, on; this order carries over to
     * supportedFlashModes and so sets the cycle order of nextFlashMode.
     */
    private ArrayList<String> flashModes = new ArrayList<String>();
    private ArrayList<String> supportedFlashModes = new ArrayList<String>();
    private int flashIndex = 0;

    private ArrayList<String> focusModes = new ArrayList<String>();
    private ArrayList<String> supportedFocusModes = new ArrayList<String>();
    private int focusIndex = 0;

    /**
     * Id of the camera whose flash and focus lists are built; both build methods compare it with
     * CameraManager's front camera id, so set it before updateFlashAndFocus.
     */
    private int cameraId;

    private Context context;

    public CameraOptions(Context context) {
        this.context = context;
        this.facingIds.add(Camera.CameraInfo.CAMERA_FACING_BACK);
        this.facingIds.add(Camera.CameraInfo.CAMERA_FACING_FRONT);
        this.flashModes.add(Camera.Parameters.FLASH_MODE_OFF);
        this.flashModes.add(Camera.Parameters.FLASH_MODE_AUTO);
        this.flashModes.add(Camera.Parameters.FLASH_MODE_ON);
        this.focusModes.add(Camera.Parameters.FOCUS_MODE_AUTO);

        buildCameraIds();
    }

    public boolean hasDualCameras() {
        // True only when buildCameraIds added the front id, which needs a camera count of at least
        // 2.
        return this.cameraIdList.size() == 2;
    }

    public boolean hasFlashModes() {
        return !this.supportedFlashModes.isEmpty();
    }

    public String getFlashMode() {
        // An empty list, as after a front camera update, yields FLASH_MODE_OFF instead of an index
        // lookup.
        return this.supportedFlashModes != null && !this.supportedFlashModes.isEmpty() ? this.supportedFlashModes.get(this.flashIndex) : Camera.Parameters.FLASH_MODE_OFF;
    }

    public int nextFlashMode() {
        // Wraps around the supported list: with [off, on], index 0 goes to 1 and 1 back to 0. Call
        // only when hasFlashModes is true, since an empty list makes the modulo divide by zero.
        this.flashIndex = ((this.flashIndex + 1) % this.supportedFlashModes.size());
        return this.flashIndex;
    }

    public String getFocusMode() {
        return this.supportedFocusModes != null && !this.supportedFocusModes.isEmpty() ? this.supportedFocusModes.get(this.focusIndex) : Camera.Parameters.FOCUS_MODE_AUTO;
    }

    public int getFlashIcon() {
        String flash = getFlashMode();
        int res;
        // Compared case-insensitively; any mode other than auto or on, off included, falls through
        // to the off icon.
        if (flash.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)) {
            res = CameraResources.DrawableRes.ic_flash_auto_holo_light;
        } else if (flash.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON)) {
            res = CameraResources.DrawableRes.ic_flash_on_holo_light;
        } else {
            res = CameraResources.DrawableRes.ic_flash_off_holo_light;
        }
        return res;
    }

    public int selectCameraId(Activity context) {
        int id = resolveCameraId(context);
        if (id == -1) {
            id = getDefaultCameraId();
        }
        return id;
    }

    private int getDefaultCameraId() {
        // After the constructor the list always starts with the back-facing id, so that is the
        // fallback; 0 is returned only for an empty list.
        return this.cameraIdList != null && !this.cameraIdList.isEmpty() ? this.cameraIdList.get(0) : 0;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getCameraId() {
        return this.cameraId;
    }

    public int getSwitchIcon() {
        int switchIcon = CameraResources.DrawableRes.ic_switch_back;
        // Switches on the camera id as if it were a facing constant: id 0 gives the back icon, id
        // 1 the front icon, and any other id keeps the back icon.
        switch (this.cameraId) {
            case Camera.CameraInfo.CAMERA_FACING_BACK:
                switchIcon = CameraResources.DrawableRes.ic_switch_back;
                break;
            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                switchIcon = CameraResources.DrawableRes.ic_switch_front;
                break;
            default:
                break;
        }
        return switchIcon;
    }

    /**
     * Call after setCameraId, passing the opened camera's parameters; both lists are cleared and
     * rebuilt, so earlier results are lost.
     */
    public void updateFlashAndFocus(Camera.Parameters parameters) {
        buildFlashList(parameters);
        buildFocusList(parameters);
    }

    private void buildCameraIds() {
        if (this.cameraIdList != null) {
            int numOfCameras = CameraHelper.getCameraCount();
            CameraLog.logDebug(TAG, "[buildCameraId] numOfCameras = " + numOfCameras);
            // Facing constants are stored as ids: the list is [0] when fewer than two cameras are
            // reported and [0, 1] otherwise.
            this.cameraIdList.add(Camera.CameraInfo.CAMERA_FACING_BACK);
            if (numOfCameras >= 2) {
                this.cameraIdList.add(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
        }
        CameraLog.logDebug(TAG, "[buildCameraId] mCameraIdList = " + this.cameraIdList);
    }

    private void buildFlashList(Camera.Parameters parameters) {
        if (this.supportedFlashModes != null) {
            this.supportedFlashModes.clear();
            // A front camera gets an empty list, so getFlashMode then reports off and
            // hasFlashModes is false.
            boolean isFrontCamera = (CameraManager.getInstance().getFrontCameraId() == this.cameraId);
            if (isFrontCamera) {
                this.supportedFlashModes.clear();
            } else {
                List<String> cameraFlashList = CameraHelper.getSupportedFlashModes(false, parameters);
                if (this.flashModes != null && cameraFlashList != null) {
                    // Walks the candidates, not the camera's list, so the result keeps the off,
                    // auto, on order and drops other modes; e.g. camera modes [on, off, torch]
                    // give [off, on].
                    for (String flashMode : this.flashModes) {
                        if (cameraFlashList.contains(flashMode)) {
                            this.supportedFlashModes.add(flashMode);
                        }
                    }
                }
            }
        }
        CameraLog.logDebug(TAG, "[buildCameraFlash] mCameraFlashList = " + this.supportedFlashModes);
    }

    private void buildFocusList(Camera.Parameters parameters) {
        if (this.supportedFocusModes != null) {
            this.supportedFocusModes.clear();
            boolean isFrontCamera = (CameraManager.getInstance().getFrontCameraId() == this.cameraId);
            if (isFrontCamera) {
                this.supportedFocusModes.clear();
            } else {
                List<String> cameraFocusList = CameraHelper.getSupportedFocusModes(parameters);
                if (this.focusModes != null && cameraFocusList != null) {
                    // Only FOCUS_MODE_AUTO is a candidate, so the result is either empty or holds
                    // just auto.
                    for (String focusMode : this.focusModes) {
                        if (cameraFocusList.contains(focusMode)) {
                            this.supportedFocusModes.add(focusMode);
                        }
                    }
                }
            }
        }
        CameraLog.logDebug(TAG, "[buildCameraFocus] mCameraFocusList = " + this.supportedFocusModes);
    }

    public static int resolveCameraId(Activity context) {
        // Reads the facing extra from the launching intent; a missing extra gives -1, which
        // matches neither facing check.
        int index = context.getIntent().getIntExtra("android.intent.extras.CAMERA_FACING", -1);
        int cameraId = -1;
        // Extra value 1 selects CameraManager's front camera id and 0 its back camera id; that id
        // is passed through as is, -1 included.
        if (isFrontFacing(index)) {
            int id = CameraManager.getInstance().getFrontCameraId();
            cameraId = id == -1 ? -1 : id;
        } else if (isBackFacing(index)) {
            int id = CameraManager.getInstance().getBackCameraId();
            cameraId =  id == -1 ? -1 : id;
        }
        return cameraId;
    }

    private static boolean isFrontFacing(int index) {
        return index == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private static boolean isBackFacing(int index) {
        return index == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

}
