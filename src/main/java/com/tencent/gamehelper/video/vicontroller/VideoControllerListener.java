package com.tencent.gamehelper.video.vicontroller;

/**
 * Two callbacks, one for a show event and one for a hide event; neither takes arguments.
 */
public interface VideoControllerListener {

    void onShow();

    void onHide();
}
