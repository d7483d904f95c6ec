package com.tencent.gamehelper.video;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries events from the full-screen player (SimplePlayerActivity) back to the inline views that
 * opened it: the position it reached ("position" in the args) and a share request.
 */
public class VideoEvents {
    /** The full-screen player stopped at args "position"; the inline view seeks there. */
    public static final int EVENT_SEEK = 1;
    public static final int EVENT_PLAY_POSITION = EVENT_SEEK;
    public static final int ACTION_PLAY_POSITION = EVENT_SEEK;
    /** The share button of the full-screen player was tapped. */
    public static final int EVENT_SHARE = 2;

    private static final VideoEvents INSTANCE = new VideoEvents();

    private final List<PlayerEventListener> listeners = new ArrayList<>();

    public static VideoEvents getInstance() {
        return INSTANCE;
    }

    /** Makes the listener the only one. */
    public synchronized void setListener(PlayerEventListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized void addListener(PlayerEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(PlayerEventListener listener) {
        listeners.remove(listener);
    }

    public void notifyEvent(int eventId, int category, Bundle args) {
        List<PlayerEventListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (PlayerEventListener listener : copy) {
            listener.onVideoEvent(eventId, category, args);
            listener.onVideoCallback(eventId, category, args);
            listener.onPlayerEvent(eventId, category, args);
        }
    }
}
