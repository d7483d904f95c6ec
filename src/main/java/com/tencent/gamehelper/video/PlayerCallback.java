package com.tencent.gamehelper.video;

/**
 * Told of what happens to a PlayerView: going full screen and back, and the playback steps.
 * Every method does nothing unless overridden.
 */
public interface PlayerCallback {
    default void onFullScreen() {
    }

    default void onEnterFullScreen() {
    }

    default void onExitFullScreen() {
    }

    /** The player is being built. */
    default void onPrepare() {
    }

    default void onPrepared() {
    }

    /** Playback has begun. */
    default void onPlay() {
    }

    default void onFirstFrame() {
    }

    /** The first frame is drawn. */
    default void onRenderStart() {
    }

    default void onStart() {
    }

    default void onPause() {
    }

    default void onPaused() {
    }

    default void onComplete() {
    }

    default void onCompletion() {
    }

    default void onError() {
    }

    default void onVideoPause() {
    }

    default void onVideoResume() {
    }

    default void onVideoStop() {
    }

    default void onStopped() {
    }

    default void onVideoComplete() {
    }
}
