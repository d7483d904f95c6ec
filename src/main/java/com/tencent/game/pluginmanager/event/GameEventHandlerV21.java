package com.tencent.game.pluginmanager.event;

import com.tencent.game.pluginmanager.MultiProcessPrefUtil;

/**
 * The event handler of Android 5 and later, where the helper may also capture the game's screen
 * at its events ("cap_game_event" switch, re-read when the switch changes).
 */
public class GameEventHandlerV21 extends BaseEventHandler {
    private static GameEventHandlerV21 instance;
    private static volatile Boolean captureEnabled;

    public static synchronized GameEventHandlerV21 getInstance() {
        if (instance == null) {
            instance = new GameEventHandlerV21();
        }
        return instance;
    }

    /** A handler of its own, for a service that starts a new game session. */
    public static GameEventHandlerV21 create() {
        return new GameEventHandlerV21();
    }

    /** The capture switch changed in another process: read it again. */
    public static void onCapConfigChanged() {
        captureEnabled = MultiProcessPrefUtil.getBoolean("cap_game_event");
    }

    public static boolean isCaptureEnabled() {
        if (captureEnabled == null) {
            onCapConfigChanged();
        }
        return captureEnabled;
    }
}
