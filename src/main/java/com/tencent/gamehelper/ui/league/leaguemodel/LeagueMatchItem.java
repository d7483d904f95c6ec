/*
 * Holds one match from a league schedule, parsed field by field from a JSON object. The parsed
 * data covers team names, logos and scores, timing, live state and media group ids. Menu and
 * banner data are kept as raw JSON strings, and any support data is handed to Match for parsing.
 * The one-argument JSON constructor delegates to the two-argument one, passing the object's own
 * date as the section name.
 */
package com.tencent.gamehelper.ui.league.leaguemodel;

import com.tencent.gamehelper.model.Match;
import com.tencent.gamehelper.utils.JsonUtils;

import org.json.JSONObject;

public class LeagueMatchItem {
    public long matchId;
    public long eventId;
    public String leagueName;
    public String leagueDate;
    public String leagueTime;
    public long leagueStamp;
    public String leagueIcon;
    public int leagueStatus;
    public String teamaLogo;
    public String teamaName;
    public int teamaScore;
    public String teambLogo;
    public String teambName;
    public int teambScore;
    public int liveStatus;
    public String sName;
    public long videoGroupId;
    public long imageGroupId;
    public String videoJson;//赛程item对应的视频
    public int buttonId;
    public String menuList;
    public String bannerList;
    public Match supportInfo;

    /**
     * Sets only the id and name; every other field keeps its Java default.
     */
    public LeagueMatchItem(long matchId, String leagueName) {
        this.matchId = matchId;
        this.leagueName = leagueName;
    }

    public LeagueMatchItem(JSONObject json) {
        // Since sName comes from the same "date" key that fills leagueDate, the two fields end up
        // equal through this constructor.
        this(json, json.optString("date"));
    }

    /**
     * The date argument goes only into sName, so sName may differ from leagueDate, which is still
     * read from the JSON.
     */
    public LeagueMatchItem(JSONObject json, String date) {
        matchId = JsonUtils.optLong(json, "mId");
        eventId = JsonUtils.optLong(json, "eId");
        leagueName = json.optString("title");
        leagueDate = json.optString("date");
        sName = date;
        leagueTime = json.optString("time");
        leagueStamp = JsonUtils.optLong(json, "timestamp");
        leagueStatus = json.optInt("status");
        teamaName = json.optString("namea");
        teamaLogo = json.optString("logoa");
        teamaScore = json.optInt("scorea");
        teambName = json.optString("nameb");
        teambLogo = json.optString("logob");
        teambScore = json.optInt("scoreb");
        liveStatus = json.optInt("isLive");
        videoGroupId = json.optInt("vGroupId");
        imageGroupId = json.optInt("iGroupId");
        leagueIcon = json.optString("icon");
        buttonId = json.optInt("buttonId");
        menuList = json.optString("menuList");
        bannerList = json.optString("bannerList");
        videoJson = json.optString("video");
        // supportInfo stays null when the key is absent. When the key is present but its value is
        // not an object, optJSONObject gives null and that null is passed to
        // Match.parseMatchSupportInfo as is.
        if (json.has("supInfo")) {
            supportInfo = Match.parseMatchSupportInfo(json.optJSONObject("supInfo"));
        }
    }

    @Override
    public String toString() {
        // Labels itself ChartItem and prints the JSON key names mId and eId for the two ids;
        // supportInfo is left out.
        return "ChartItem{" +
                "mId=" + matchId +
                ", eId=" + eventId +
                ", leagueStatus=" + leagueStatus +
                ", leagueName='" + leagueName + '\'' +
                ", leagueDate='" + leagueDate + '\'' +
                ", leagueTime='" + leagueTime + '\'' +
                ", leagueStamp=" + leagueStamp +
                ", teamaLogo='" + teamaLogo + '\'' +
                ", teamaName='" + teamaName + '\'' +
                ", teamaScore=" + teamaScore +
                ", teambLogo='" + teambLogo + '\'' +
                ", teambName='" + teambName + '\'' +
                ", teambScore=" + teambScore +
                ", liveStatus=" + liveStatus +
                ", sName='" + sName + '\'' +
                ", videoJson='" + videoJson + '\'' +
                ", videoGroupId=" + videoGroupId +
                ", imageGroupId=" + imageGroupId +
                ", leagueIcon='" + leagueIcon + '\'' +
                ", buttonId=" + buttonId +
                ", menuList='" + menuList + '\'' +
                ", bannerList='" + bannerList + '\'' +
                '}';
    }
}
