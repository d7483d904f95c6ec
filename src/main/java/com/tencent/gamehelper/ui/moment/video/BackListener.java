package com.tencent.gamehelper.ui.moment.video;

/** Told when the user leaves the capture screen with its back button. */
public interface BackListener {
    void onBack();
}
