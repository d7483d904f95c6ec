package com.tencent.gamehelper.ui.moment.video;

/**
 * Told whether the user keeps the recorded clip. The capture layout reports onCancel and
 * onConfirm; these hand on to cancel and confirm, which the screen implements.
 */
public interface CaptureResultListener {
    default void onCancel() {
        cancel();
    }

    default void onConfirm() {
        confirm();
    }

    default void cancel() {
    }

    default void confirm() {
    }
}
