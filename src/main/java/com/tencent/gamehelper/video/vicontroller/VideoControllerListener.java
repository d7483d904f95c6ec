package com.tencent.gamehelper.video.vicontroller;

/**
 * Told when the user taps play on the player's controls and when playback is stopped.
 */
public interface VideoControllerListener {

    void onPlayClick();

    void onStopPlay();
}
