package com.tencent.game.pluginmanager;

/** What the helper knows of the game process: whether a game runs, and when it was last seen. */
public class GameContext {
    public volatile boolean isInGame;
    public volatile long lastActiveTime;
    public volatile long sdkInitTime;
}
