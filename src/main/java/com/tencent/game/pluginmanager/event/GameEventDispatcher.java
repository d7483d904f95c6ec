package com.tencent.game.pluginmanager.event;

/** Takes the events that the game's SDK sends to the helper and tells the overlay what to show. */
public abstract class GameEventDispatcher {
    /** Told whether the overlay should be visible (the game is in front and playing). */
    public interface EventListener {
        void onStateChanged(boolean visible);
    }

    protected EventListener eventListener;

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    public abstract void onGameStateChanged(String gameId, boolean inGame);

    public abstract void onGameStart(String gameId, String playersInfo);

    public abstract void onGameEvent(String gameId, String openId, String gameEvent);

    public abstract void onHeartBeat(String gameId, boolean inGame);

    public abstract void onSdkInited();

    public abstract void onRequestPermission();

    public abstract void release();
}
