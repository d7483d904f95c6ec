/*
 * Runs a tap-to-focus state machine for an android.hardware.Camera preview. It maps view touches
 * into focus and metering rectangles through an inverted matrix, drives focusing through the
 * FocusHardware and CameraControl callbacks, and cancels focusing after a 3000 ms timeout posted
 * on a Handler. focusState goes from IDLE to FOCUSING in startAutoFocus, to FOCUSED or FAILED in
 * onAutoFocusResult, to SNAP_PENDING when snap arrives mid-focus, and back to IDLE through
 * cancelAutoFocus, reset or tryFinishFocus. tryAutoFocus, focusAt, snap and several other entry
 * points return early until non-empty bounds have been set with setSize or setFocusBounds. The
 * idle flag marks centre or default focusing (true) versus a user-chosen point (false), and
 * getFocusMode uses it to pick the mode.
 */
package com.tencent.camerasdk;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.camerasdk.config.CameraOptions;
import com.tencent.camerasdk.util.CameraLog;
import com.tencent.camerasdk.util.CameraUtils;
import com.tencent.camerasdk.params.CameraHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动聚焦分离器
 */
public class AutoFocusController {

    private static final String TAG = AutoFocusController.class.getSimpleName();

    private static final int MSG_RESET_FOCUS = 0;
    /**
     * Delay in milliseconds before MSG_RESET_FOCUS fires. It is scheduled after a tap on a device
     * without focus-area support, or after a tap-driven focus result.
     */
    private static final int MSG_FOCUS_DELAY_TIME = 3000;
    /**
     * Weight given to the single Camera.Area in each area list.
     */
    private static final int WEIGHT_AREAS = 1;
    /**
     * idle: there is no focus request pending
     */
    private static final int FOCUS_STATE_IDLE = 0;
    /**
     * focusing: in progress, auto-focusing
     */
    private static final int FOCUS_STATE_FOCUSING = 1;
    /**
     * snap pending: capture was requested while auto-focusing
     */
    private static final int FOCUS_STATE_SNAP_PENDING = 2;
    /**
     * focused: auto-focus is successful
     */
    private static final int FOCUS_STATE_FOCUSED = 3;
    /**
     * failed: auto-focus failed
     */
    private static final int FOCUS_STATE_FAILED = 4;

    /**
     * View-space rectangle for touches. A zero width or height means unsized, which stops
     * updateMatrix and focusAt.
     */
    private final Rect focusBounds = new Rect(0, 0, 0, 0);
    private int orientation;
    private int focusState = FOCUS_STATE_IDLE;
    /**
     * Cleared by focusAt and set again by resetFocus. While false and focus areas are supported,
     * getFocusMode returns FOCUS_MODE_AUTO, and applyFocusMode in IDLE starts auto-focus mode
     * instead of cancelling it.
     */
    private boolean idle;
    /**
     * lockFocus and unlockFocus change this only when focusAvailable holds, and they notify the
     * hardware. setFocusLocked writes it directly without notifying.
     */
    private boolean focusLocked;
    /**
     * True when the parameters support auto-exposure lock or auto-white-balance lock. The value
     * ignores focusDisabled and gates lockFocus and unlockFocus.
     */
    private boolean focusAvailable;
    private boolean focusDisabled;
    /**
     * Both support flags come from setParameters and use the focusDisabled value at the moment it
     * runs. A disabled controller forces both to false.
     */
    private boolean supportsFocusArea;
    private boolean supportsMeteringArea;
    /**
     * Written as a side effect of each getFocusMode call. applyFocusMode reads it to detect
     * continuous-picture mode.
     */
    private String currentFocusMode;
    /**
     * When non-null, getFocusMode returns it unchanged and skips every support check.
     */
    private String overrideFocusMode;

    private Camera.Parameters cameraParameters;
    /**
     * Each list is created lazily with one Camera.Area whose rect is rewritten in place. The lists
     * are typed as Object, so readers cast to Camera.Area.
     */
    private List<Object> focusAreas;
    private List<Object> meteringAreas;

    private CameraOptions modeSource;
    FocusHardware hardware;
    private Handler focusHandler;
    /**
     * Inverse of the matrix that CameraUtils.setFocusAreaMatrix builds. computeFocusArea maps
     * view-space squares through it.
     */
    private Matrix invertMatrix;
    /**
     * Last pressed value recorded while IDLE, used to detect the press edge.
     */
    private boolean shutterPressed;
    /**
     * Set the first time updateMatrix runs with non-empty bounds, and never cleared.
     */
    private boolean initialized;

    private CameraControl control;

    /**
     * 自动聚焦回调接口
     */
    public interface CameraControl {

        void startFocusing();
        void stopFocusing();
        void startAutoFocusMode();
        void cancelAutoFocusMode();
        void setAutoFocusEnabled(boolean enabled);
        void setFocusMode(boolean enabled);
        void setFocusPoint(int x, int y);
        boolean isCameraReady();
    }

    /**
     * 聚焦硬件支持
     */
    public interface FocusHardware {

        void startFocus();
        void stopFocus();
        /**
         * Polled by tryFinishFocus. A true result returns the state to IDLE.
         */
        boolean isFocusFinished();
        void updatePreview();
        void onFocusAreaChanged();
        void onFocusStateChanged();
    }

    /**
     * 自动聚焦分离器
     * @param modeSource 模式接口
     * @param cameraParameters 参数
     * @param hardware 聚焦硬件支持
     * @param isDisabled 可否指定聚焦
     * @param looper 循环器
     */
    public AutoFocusController(CameraOptions modeSource,
                               Camera.Parameters cameraParameters,
                               FocusHardware hardware,
                               boolean isDisabled,
                               Looper looper,
                               CameraControl control) {
        // Reset messages are handled on the supplied looper's thread.
        this.focusHandler = new FocusHandler(looper);
        this.invertMatrix = new Matrix();
        this.modeSource = modeSource;
        // This runs before setFocusDisabled below, so the area-support flags use focusDisabled's
        // default of false. Calling setParameters again later re-evaluates them with the current
        // setting.
        this.setParameters(cameraParameters);
        this.hardware = hardware;
        // This also calls updateMatrix, which returns at once here because the bounds are still
        // 0×0.
        this.setFocusDisabled(isDisabled);
        this.idle = true;
        this.control = control;
    }

    /**
     * 为相机设置参数
     * @param cameraParameters 相机参数
     */
    public void setParameters(Camera.Parameters cameraParameters) {
        // Null parameters are ignored and the previous parameters and flags stay in place.
        if (cameraParameters != null) {
            this.cameraParameters = cameraParameters;
            if (focusDisabled) {
                supportsFocusArea = false;
                supportsMeteringArea = false;
            } else {
                supportsFocusArea = CameraUtils.isAutoFocusSupported(cameraParameters);
                supportsMeteringArea = CameraUtils.isExposureMeteringSupported(cameraParameters);
            }
            focusAvailable = CameraUtils.isAutoExposureLockSupported(this.cameraParameters)
                    || CameraUtils.isAutoWhiteBalanceLockSupported(this.cameraParameters);
        }
    }

    /**
     * 设置宽高大小
     * @param width 宽
     * @param height 高
     */
    public void setSize(int width, int height) {
        // The origin is always (0,0). Only a change in width or height rebuilds the matrix.
        if (focusBounds.width() != width || focusBounds.height() != height) {
            setFocusBounds(new Rect(0, 0, width, height));
        }
    }

    /**
     * 设置聚焦边界 Rect
     * @param rect Rect
     */
    public void setFocusBounds(Rect rect) {
        // An equal rectangle skips the matrix rebuild and inversion.
        if (!focusBounds.equals(rect)) {
            focusBounds.set(rect);
            updateMatrix();
        }
    }

    /**
     * 获取聚焦边界 Rect
     * @return Rect
     */
    public Rect getFocusBounds() {
        // Returns a copy, so callers cannot change the internal bounds.
        return new Rect(focusBounds);
    }

    /**
     * 设置聚焦可否指定
     * @param disabled disabled
     */
    public void setFocusDisabled(boolean disabled) {
        focusDisabled = disabled;
        // The disabled flag is an input to setFocusAreaMatrix, so the matrix is rebuilt.
        updateMatrix();
    }

    /**
     * 设置屏幕方向
     * @param orientation 方向
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        updateMatrix();
    }

    /**
     * 更新
     */
    private void updateMatrix() {
        // While the bounds are empty, initialized stays false and most entry points do nothing.
        if (focusBounds.width() == 0 || focusBounds.height() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        CameraUtils.setFocusAreaMatrix(matrix, focusDisabled, orientation, getFocusBounds());
        // The forward matrix is only a temporary. Only its inverse is kept for mapping touches.
        matrix.invert(invertMatrix);
        initialized = true;
    }

    /**
     * 加锁聚焦
     */
    private void lockFocus() {
        // The hardware is notified only on the unlocked-to-locked transition.
        if (focusAvailable && !focusLocked) {
            focusLocked = true;
            hardware.onFocusStateChanged();
        }
    }

    /**
     * 解锁聚焦
     */
    private void unlockFocus() {
        // The lock is kept while a capture waits for its focus result.
        if (focusAvailable && focusLocked && focusState != FOCUS_STATE_SNAP_PENDING) {
            focusLocked = false;
            hardware.onFocusStateChanged();
        }
    }

    /**
     * 尝试自动聚焦
     */
    public void tryAutoFocus() {
        if (!initialized) {
            return;
        }
        boolean autoFocused = false;
        // Auto-focus starts only in a triggerable mode with no result yet. In FOCUSED or FAILED,
        // or in a continuous mode, focus is locked instead.
        if (supportsAutoFocus() && focusState != FOCUS_STATE_FOCUSED && focusState != FOCUS_STATE_FAILED) {
            // Initiate auto-focus.
            startAutoFocus();
            autoFocused = true;
        }
        // If no auto-focus was started, lock focus.
        if (!autoFocused) { lockFocus(); }
    }

    /**
     * 释放聚焦，必要时取消自动聚焦并解锁
     */
    public void releaseFocus() {
        if (!initialized) {
            return;
        }
        // A run in progress or a finished result is cancelled first, which also recentres the area
        // and sets idle.
        if (supportsAutoFocus() && (focusState == FOCUS_STATE_FOCUSING
                || focusState == FOCUS_STATE_FOCUSED || focusState == FOCUS_STATE_FAILED)) {
            cancelAutoFocus();
        }
        unlockFocus();
    }

    /**
     * 聚焦处理器
     */
    private class FocusHandler extends Handler {

        public FocusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // The timeout cancels focus, which returns to the centre area and IDLE, then asks the
            // hardware to refresh the preview.
            switch (msg.what) {
                case MSG_RESET_FOCUS:
                    cancelAutoFocus(); // Auto-focus timeout.
                    hardware.updatePreview();
                    break;
            }
        }
    }

    /**
     * 设置是否快门按下指示
     * @param pressed 快门是否按下
     */
    public void setShutterPressed(boolean pressed) {
        if (!initialized) {
            return;
        }
        // When the camera reports ready, auto-focus mode is cancelled and shutterPressed is left
        // unchanged. Otherwise the press is acted on only while IDLE.
        if (control.isCameraReady()) {
            control.cancelAutoFocusMode();
        } else if (focusState == FOCUS_STATE_IDLE) {
            // Only the press edge starts auto-focus mode. Pressing twice starts it once, because
            // shutterPressed is already true the second time.
            if (pressed && !shutterPressed) {
                control.startAutoFocusMode();
            } else if (!pressed){
                control.setAutoFocusEnabled(true);
            }
            shutterPressed = pressed;
        }
    }

    /**
     * 更新视图聚焦区域，compute focus area
     * @param x 触摸 X
     * @param y 触摸 Y
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void updateFocusArea(int x, int y) {
        // The area rect is allocated once. Later calls rewrite it through computeFocusArea.
        if (focusAreas == null) {
            focusAreas = new ArrayList<>();
            focusAreas.add(new Camera.Area(new Rect(), WEIGHT_AREAS));
        }
        // Weight 1.0 gives a square side of one eighth of the longer bound.
        computeFocusArea(x, y,  1.0f, ((Camera.Area) focusAreas.get(0)).rect);
    }

    /**
     * 更新计量区域，compute metering area
     * @param x 触摸 X
     * @param y 触摸 Y
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void updateMeteringArea(int x, int y) {
        if (meteringAreas == null) {
            meteringAreas = new ArrayList();
            meteringAreas.add(new Camera.Area(new Rect(), WEIGHT_AREAS));
        }
        // The metering square is 1.5 times the focus square. For bounds of 1080×1920, the focus
        // side is 240 and the metering side is 360.
        computeFocusArea(x, y, 1.5f, ((Camera.Area) meteringAreas.get(0)).rect);
    }

    /**
     * 清除计量区域
     */
    private void clearMeteringArea() {
        // Nulling the list makes getMeteringAreas return null until the next tap.
        meteringAreas = null;
    }

    /**
     * 指定聚焦区域
     * @param x 触摸 X
     * @param y 触摸 Y
     */
    public void focusAt(int x, int y) {

        // Taps are ignored while a capture waits for its focus result.
        if (!initialized || focusState == FOCUS_STATE_SNAP_PENDING) {
            return;
        }
        // A previous tap-driven run is cancelled before the new one starts. With idle true, such
        // as after tryAutoFocus, the run is not cancelled here.
        if (!idle && (focusState == FOCUS_STATE_FOCUSING || focusState == FOCUS_STATE_FOCUSED || focusState == FOCUS_STATE_FAILED)) {
            cancelAutoFocus();
        }
        // The bounds are checked after cancelling, so an unsized view still cancels a running
        // focus.
        if (focusBounds.width() == 0 || focusBounds.height() == 0) {
            return;
        }

        // Clearing idle before the mode is computed makes getFocusMode return FOCUS_MODE_AUTO when
        // focus areas are supported.
        idle = false;
        if (supportsFocusArea) {
            updateFocusArea(x, y);
        }
        if (supportsMeteringArea) {
            updateMeteringArea(x, y);
        }
        control.setFocusPoint(x, y);

        hardware.onFocusAreaChanged();
        hardware.onFocusStateChanged();
        // With focus-area support, the tap triggers a focus run whose result schedules the reset.
        // Without it, the mode is only reapplied and the reset is scheduled directly.
        if (supportsFocusArea) {
            // Initiate auto-focus.
            startAutoFocus();
        } else {
            applyFocusMode();
            // Removing first keeps a single pending reset across repeated taps.
            focusHandler.removeMessages(MSG_RESET_FOCUS);
            focusHandler.sendEmptyMessageDelayed(MSG_RESET_FOCUS, MSG_FOCUS_DELAY_TIME);
        }
    }

    /**
     * 重置聚焦状态
     */
    public void resetFocusState() {
        // Unlike reset, this changes only the state and sends no callbacks.
        this.focusState = FOCUS_STATE_IDLE;
    }

    /**
     * 重置，包含重置聚焦与应用聚焦模式
     */
    public void reset() {
        // The state is cleared before resetFocus and applyFocusMode, so applyFocusMode takes its
        // IDLE branch with idle already true.
        this.focusState = FOCUS_STATE_IDLE;
        resetFocus();
        applyFocusMode();
    }

    public void setOverrideFocusMode(String focusMode) {
        this.overrideFocusMode = focusMode;
    }

    public void setFocusLocked(boolean locked) {
        // Bypasses the focusAvailable check and the hardware notification.
        this.focusLocked = locked;
    }

    public boolean isFocusLocked() {
        return this.focusLocked;
    }

    /**
     * 取消聚焦
     */
    public void cancelFocus() {
        reset();
    }

    /**
     * 开始自动聚焦
     */
    private void startAutoFocus() {
        Log.v(TAG, "Start autofocus.");
        // The state is set to FOCUSING before applyFocusMode, so that call reaches its
        // startAutoFocusMode branch. Any pending timeout is dropped.
        hardware.startFocus();
        focusState = FOCUS_STATE_FOCUSING;
        control.startFocusing();
        this.applyFocusMode();
        focusHandler.removeMessages(MSG_RESET_FOCUS);
    }

    /**
     * 取消聚焦
     */
    private void cancelAutoFocus() {
        Log.v(TAG, "Cancel autofocus.");
        // resetFocus recentres the area and sets idle, so applyFocusMode with IDLE then cancels
        // auto-focus mode.
        resetFocus();
        hardware.stopFocus();
        control.stopFocusing();
        focusState = FOCUS_STATE_IDLE;
        this.applyFocusMode();
        focusHandler.removeMessages(MSG_RESET_FOCUS);
    }

    /**
     * 完成聚焦
     */
    private void tryFinishFocus() {
        // If the hardware has not finished, the state is left unchanged.
        if (this.hardware.isFocusFinished()) {
            focusState = FOCUS_STATE_IDLE;
            focusHandler.removeMessages(MSG_RESET_FOCUS);
        }
    }

    /**
     * 获取聚焦模式
     * @return mode
     */
    public String getFocusMode() {
        if (overrideFocusMode != null) {
            return overrideFocusMode;
        }
        // Without parameters the result defaults to FOCUS_MODE_AUTO.
        if (cameraParameters == null) {
            return Camera.Parameters.FOCUS_MODE_AUTO;
        }
        final List<String> supportedFocusModes = CameraHelper.getSupportedFocusModes(cameraParameters);

        // A tap-driven focus with area support uses AUTO. Otherwise the mode comes from
        // modeSource.
        if (supportsFocusArea && !idle) {
            currentFocusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        } else {
            currentFocusMode = modeSource.getFocusMode();
        }

        // Default to auto-focus if the current mode is not supported.
        if (!CameraUtils.containsValue(currentFocusMode, supportedFocusModes)) {
            // Unsupported modes fall back to AUTO if listed, otherwise to the camera's current
            // mode. For example, modeSource asks for continuous-video, the device lists only auto
            // and fixed, and the result is auto.
            final List<String> supportedFocusModes2 =  CameraHelper.getSupportedFocusModes(cameraParameters);
            if (CameraUtils.containsValue(Camera.Parameters.FOCUS_MODE_AUTO, supportedFocusModes2)) {
                currentFocusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            } else {
                currentFocusMode = cameraParameters.getFocusMode();
            }
        }
        return currentFocusMode;
    }

    /**
     * Returns the internal list, which is null until the first focus-area update.
     */
    public List getFocusAreas() {
        return focusAreas;
    }

    public List getMeteringAreas() {
        return meteringAreas;
    }

    /**
     * 应用聚焦模式
     */
    public void applyFocusMode() {
        if (!initialized) {
            return;
        }

        // IDLE starts or cancels auto-focus mode depending on idle. FOCUSING and SNAP_PENDING keep
        // it running. The continuous-picture check comes before FOCUSED and FAILED, and it uses
        // the mode stored by the last getFocusMode call.
        if (focusState == FOCUS_STATE_IDLE) {
            if (idle) {
                control.cancelAutoFocusMode();
            } else {
                control.startAutoFocusMode();
            }
        } else if (focusState == FOCUS_STATE_FOCUSING || focusState == FOCUS_STATE_SNAP_PENDING) {
            control.startAutoFocusMode();
        } else if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(currentFocusMode)) {
            control.setAutoFocusEnabled(false);
        } else if (focusState == FOCUS_STATE_FOCUSED) {
            control.setAutoFocusEnabled(false);
        } else if (focusState == FOCUS_STATE_FAILED) {
            control.setFocusMode(false);
        }
    }

    /**
     * 重置聚焦位置为中心
     */
    public void resetFocus() {
        if (!initialized) {
            return;
        }
        // Auto-focus mode is cancelled before the areas are touched.
        control.cancelAutoFocusMode();
        // Reset the focus area to the center of the camera view.
        if (supportsFocusArea) {
            // The focus area moves to the centre of the bounds, for example (540,960) for
            // 1080×1920.
            updateFocusArea(focusBounds.centerX(), focusBounds.centerY());
        }
        if (supportsMeteringArea) {
            // The metering area is dropped rather than recentred.
            clearMeteringArea();
        }
        idle = true;
    }

    private void computeFocusArea(int x, int y, float sizeWeight, Rect rect) {
        // For 1080×1920 bounds and weight 1.0, size is 240. A touch at (50,100) gives candidates
        // −70 and −20, passed to clamp with limits (0, 840) and (0, 1680).
        final int size  = (int)(getAreaSize() * sizeWeight);
        final int areaLeft = CameraUtils.clamp((x) - size / 2, focusBounds.left, focusBounds.right - size);
        final int areaTop = CameraUtils.clamp((y) - size / 2, focusBounds.top, focusBounds.bottom - size);
        final RectF areaRectF = new RectF(areaLeft, areaTop, areaLeft + size, areaTop + size);
        // The square is built in view space, then mapped by the inverse matrix before being copied
        // into the camera area rect.
        invertMatrix.mapRect(areaRectF);
        CameraUtils.rectFToRect(areaRectF, rect);
    }

    private int getAreaSize() {
        // One eighth of the longer side, in view pixels.
        return Math.max(focusBounds.width(), focusBounds.height()) / 8;
    }

    public boolean isFocusDone() {
        return (focusState == FOCUS_STATE_FOCUSED || focusState == FOCUS_STATE_FAILED);
    }

    public boolean isSnapPending() {
        return focusState == FOCUS_STATE_SNAP_PENDING;
    }

    public void clearPendingMessages() {
        focusHandler.removeMessages(MSG_RESET_FOCUS);
    }

    /**
     * This calls getFocusMode, so it also refreshes currentFocusMode. It is false when focus is
     * disabled or the mode needs no trigger: continuous, infinity, fixed or EDOF.
     */
    private boolean supportsAutoFocus() {
        final String focusMode = getFocusMode();
        return !focusDisabled
                && !focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                && !focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
                && !focusMode.equals(Camera.Parameters.FOCUS_MODE_INFINITY)
                && !focusMode.equals(Camera.Parameters.FOCUS_MODE_FIXED)
                && !focusMode.equals(Camera.Parameters.FOCUS_MODE_EDOF);
    }

    public void snap() {
        CameraLog.logInfo(TAG, "[doSnap] + BEGIN");
        if (!initialized) {
            CameraLog.logError(TAG, "mInitialized == false, return");
            return;
        }
        CameraLog.logError(TAG, "mFocusState = " + focusState);
        // In a triggerable mode, FOCUSING defers the capture as SNAP_PENDING until
        // onAutoFocusResult, and IDLE tries to finish. An existing SNAP_PENDING is left unchanged.
        if (supportsAutoFocus() && focusState != FOCUS_STATE_FOCUSED && focusState != FOCUS_STATE_FAILED) {
            // While focusing, defer the capture until the focus result arrives.
            if (focusState == FOCUS_STATE_FOCUSING) {
                focusState = FOCUS_STATE_SNAP_PENDING;
            } else if (focusState == FOCUS_STATE_IDLE) {
                tryFinishFocus();
            }
        } else {
            tryFinishFocus();
        }
        CameraLog.logInfo(TAG, "[doSnap] + END");
    }

    public void onAutoFocusResult(boolean success, boolean fromLongPress) {
        // A deferred capture stores the result, reapplies the mode and tries to finish. No reset
        // is scheduled.
        if (focusState == FOCUS_STATE_SNAP_PENDING) {
            if (success) {
                focusState = FOCUS_STATE_FOCUSED;
            } else {
                focusState = FOCUS_STATE_FAILED;
            }
            applyFocusMode();
            tryFinishFocus();
        } else if (focusState == FOCUS_STATE_FOCUSING) {
            if (success) {
                focusState = FOCUS_STATE_FOCUSED;
            } else {
                focusState = FOCUS_STATE_FAILED;
            }
            applyFocusMode();
            // Only tap-driven runs get the 3000 ms reset. Runs started from tryAutoFocus keep
            // their result.
            if (!idle) {
                // If this is not an internal auto-focus run, schedule the reset.
                focusHandler.sendEmptyMessageDelayed(MSG_RESET_FOCUS, MSG_FOCUS_DELAY_TIME);
            }
            // A long-press focus locks after either a success or a failure.
            if (fromLongPress) { lockFocus(); }

        } else if (focusState == FOCUS_STATE_IDLE) {
            // Nothing to do.
        }
    }
}
