/*
 * Lazily creates one shared handler for Android 4.3 to 4.4; every behaviour comes from
 * BaseEventHandler.
 */
package com.tencent.game.pluginmanager.event;

/** The event handler of Android 4.3 to 4.4. */
public class GameEventHandlerV18 extends BaseEventHandler {
    private static GameEventHandlerV18 instance;

    /**
     * Synchronized, so first calls that come at the same time still create only one instance.
     */
    public static synchronized GameEventHandlerV18 getInstance() {
        if (instance == null) {
            instance = new GameEventHandlerV18();
        }
        return instance;
    }
}
