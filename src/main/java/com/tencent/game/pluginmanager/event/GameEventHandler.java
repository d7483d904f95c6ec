/*
 * Lazily creates one shared handler for the oldest Android versions; every behaviour comes from
 * BaseEventHandler.
 */
package com.tencent.game.pluginmanager.event;

/** The event handler of Android versions before 4.3. */
public class GameEventHandler extends BaseEventHandler {
    private static GameEventHandler instance;

    /**
     * Synchronized, so first calls that come at the same time still create only one instance.
     */
    public static synchronized GameEventHandler getInstance() {
        if (instance == null) {
            instance = new GameEventHandler();
        }
        return instance;
    }
}
