package com.tencent.gamehelper.ui.moment.video;

/**
 * The events of a recording. The capture button reports the on... forms; they hand on to the
 * record... forms, which the screen implements. A recording released before the minimum length
 * is reported as recordShort.
 */
public interface CaptureEventListener {
    default void onRecordStart() {
        recordStart();
    }

    /** The recording reached its maximum length and stopped. */
    default void onDurationReached(long maxDuration) {
        recordEnd(maxDuration);
    }

    default void onRecordEnd(long duration) {
        recordEnd(duration);
    }

    default void onRecordShort(long duration) {
        recordShort(duration);
    }

    default void onZoom(float zoom) {
        recordZoom(zoom);
    }

    default void recordStart() {
    }

    default void recordShort(long duration) {
    }

    default void recordEnd(long duration) {
    }

    default void recordZoom(float zoom) {
    }
}
