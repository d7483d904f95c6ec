/*
 * Tracks from the SDK's events whether a game is being played, and starts or stops the shields and
 * tells the listener only when that state flips. Start and game events imply play. State changes
 * and heartbeats set the state from their flag, and release forces it false and drops the
 * listener. Fields are volatile so that readers on other threads see the latest values.
 */
package com.tencent.game.pluginmanager.event;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.ShieldManager;
import com.tencent.gamehelper.global.GameInitializer;

/**
 * The events every Android version handles alike: the overlay follows whether the game is being
 * played, and the shields come on while it is.
 */
public class BaseEventHandler extends GameEventDispatcher {
    /**
     * Starts false, so the first event that says "in game" counts as a change.
     */
    protected volatile boolean inGame;
    /**
     * Overwritten by every setInGame call, even when the play state stays the same.
     */
    protected volatile String gameId = "";
    protected volatile String lastEvent;
    protected volatile boolean sdkInited;

    /** The game id the SDK sent, if it is a number; else the id of the game this app serves. */
    public static String getValidGameId(String gameId) {
        // Null or empty ids fall straight through to the app's own game id.
        if (!TextUtils.isEmpty(gameId)) {
            String trimmed = gameId.trim();
            // Only ids that are all digits after trimming pass: " 123 " gives "123", while "abc"
            // or "12a" falls back.
            if (trimmed.matches("\\d+")) {
                return trimmed;
            }
        }
        // Also the result for a blank id such as "  ", which trims to an empty string and fails
        // the digit match.
        return String.valueOf(GameInitializer.getInstance().getGameId());
    }

    protected void setInGame(String gameId, boolean inGame) {
        this.gameId = gameId;
        // Read before the assignment, so repeated events with the same state, such as steady
        // heartbeats, neither restart the shields nor call the listener.
        boolean changed = this.inGame != inGame;
        this.inGame = inGame;
        if (changed) {
            if (inGame) {
                ShieldManager.getInstance().startShield();
            } else {
                ShieldManager.getInstance().stopShield();
            }
            // The listener is null before setEventListener and after release, so the shields can
            // change without anyone being told.
            if (eventListener != null) {
                eventListener.onStateChanged(inGame);
            }
        }
    }

    @Override
    public void onGameStateChanged(String gameId, boolean inGame) {
        setInGame(gameId, inGame);
    }

    @Override
    public void onGameStart(String gameId, String playersInfo) {
        TLog.i("EventHandler", "game start " + gameId);
        setInGame(gameId, true);
    }

    @Override
    public void onGameEvent(String gameId, String openId, String gameEvent) {
        // Recorded before setInGame, so getLastEvent already returns it when the listener hears
        // the state change.
        lastEvent = gameEvent;
        setInGame(gameId, true);
    }

    @Override
    public void onHeartBeat(String gameId, boolean inGame) {
        setInGame(gameId, inGame);
    }

    @Override
    public void onSdkInited() {
        sdkInited = true;
    }

    @Override
    public void onRequestPermission() {
        TLog.i("EventHandler", "the game asks for the helper's permissions");
    }

    @Override
    public void release() {
        // Stops the shields and tells the listener false before the listener is dropped; when no
        // game is being played, nothing fires.
        setInGame(gameId, false);
        eventListener = null;
    }

    public boolean isInGame() {
        return inGame;
    }

    public String getLastEvent() {
        return lastEvent;
    }
}
