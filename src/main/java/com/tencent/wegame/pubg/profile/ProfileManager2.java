package com.tencent.wegame.pubg.profile;

/**
 * Which game's profile is open, and which of its profile types (area): set when a profile screen
 * is opened, read when its ProfileConfig is made. -1 means no game, which keeps the default
 * profile URLs.
 */
public class ProfileManager2 {

    private static final ProfileManager2 instance = new ProfileManager2();

    private volatile int gameId = -1;
    private volatile int areaId = 1;

    public static ProfileManager2 getInstance() {
        return instance;
    }

    public void setProfileInfo(int gameId, int areaId) {
        this.gameId = gameId;
        this.areaId = areaId;
    }

    public int getGameId() {
        return gameId;
    }

    public int getAreaId() {
        return areaId;
    }

    public int getProfileType() {
        return areaId;
    }
}
