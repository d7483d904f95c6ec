package com.tencent.wegame.videoplayer.common.data;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.wegame.videoplayer.common.model.Episode;

import java.util.List;

/**
 * The video open in a player: its ids, play type (1 live, 2 on demand), title and duration, the
 * user and video info handed to the SDK, and its definitions with the one in use.
 */
public class VideoSource {
    private String vid;
    private String cid;
    private int playType;
    private String title;
    private int duration;
    private int exem;
    private TVK_UserInfo userInfo;
    private TVK_PlayerVideoInfo playerVideoInfo;
    private List<Episode> episodes;
    private Episode currentEpisode;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    /** The same as the play type: 1 is live. */
    public int getVideoType() {
        return playType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Duration in seconds, as the SDK reports it. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = (int) duration;
    }

    public int getExem() {
        return exem;
    }

    public void setExem(int exem) {
        this.exem = exem;
    }

    public TVK_UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(TVK_UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public TVK_PlayerVideoInfo getPlayerVideoInfo() {
        return playerVideoInfo;
    }

    public void setPlayerVideoInfo(TVK_PlayerVideoInfo playerVideoInfo) {
        this.playerVideoInfo = playerVideoInfo;
    }

    public List<Episode> getDefinitions() {
        return episodes;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    public Episode getCurrentEpisode() {
        return currentEpisode;
    }

    public void setCurrentEpisode(Episode currentEpisode) {
        this.currentEpisode = currentEpisode;
    }

    public Episode getCurrentDefinition() {
        return currentEpisode;
    }
}
