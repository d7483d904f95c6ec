package com.tencent.wegame.videoplayer.common.view;

/** A view of the player that is told when it is shown and hidden. */
public interface ControlView {
    void onShow();

    void onHide();
}
