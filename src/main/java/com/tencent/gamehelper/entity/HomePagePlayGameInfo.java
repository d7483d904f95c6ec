package com.tencent.gamehelper.entity;

/**
 * One battle in a role's recent battle list on the home page; a list header row uses only title
 * and value.
 */
public class HomePagePlayGameInfo {
    public String title;
    public String value;

    public String battleId;
    public int battleSeq;
    public int battleServer;
    public int battleRelay;
    public int battleMode;
    public String battleExtra;
    public boolean isRoleCardBattle;

    public String gameName;
    public String iconUrl;
    public String gameTime;
    public String gameAttr;
    public String selectTag;
    public String statusText;
    public boolean isPlaying;
    public String playingInfo;

    public String camp;
    public String winCamp;
    public int killCount;
    public int deadCount;
    public int assistCount;
    public int multiKillCount;
    public boolean isMvp;
}
