package com.tencent.wegame.videoplayer.common.view;

/** The player's seek bar, told when the user starts and stops dragging it. */
public interface SeekBarView {
    void onStartSeek();

    void onStopSeek();
}
