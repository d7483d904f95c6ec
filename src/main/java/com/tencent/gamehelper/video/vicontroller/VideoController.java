package com.tencent.gamehelper.video.vicontroller;

/** The playback that a control layout drives. */
public interface VideoController {
    void play();

    void pause();

    void resume();

    void stop();

    void seekTo(long position);

    boolean isPlaying();

    boolean isPaused();

    long getCurrentPosition();
}
