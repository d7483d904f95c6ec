/*
 * Callbacks that a VideoManager sends about completion, errors, finished seeks, video-info updates
 * and quality changes.
 */
package com.tencent.gamehelper.video.vicontroller;

public interface PlayerListener {

    void onCompletion();

    void onError(int type);

    void onSeekComplete();

    void onNetVideoInfo();

    void onQualityChanged(String newQuality);

    /**
     * No-op implementation used as the default listener, so callers never need a null check.
     */
    PlayerListener EMPTY = new PlayerListener() {
        public void onCompletion() {
        }

        public void onQualityChanged(String quality) {
        }

        public void onNetVideoInfo() {
        }

        public void onError(int errType) {
        }

        public void onSeekComplete() {
        }
    };
}
