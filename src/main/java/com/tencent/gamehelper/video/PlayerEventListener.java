package com.tencent.gamehelper.video;

import android.os.Bundle;

/**
 * Hears the events (VideoEvents) that a full-screen player reports back to the view that opened
 * it. The views implement the method under one of three names; VideoEvents calls all three, and
 * each does nothing unless overridden.
 */
public interface PlayerEventListener {
    default void onVideoEvent(int eventId, int category, Bundle args) {
    }

    default void onVideoCallback(int action, int extra, Bundle args) {
    }

    default void onPlayerEvent(int eventId, int arg, Bundle args) {
    }
}
