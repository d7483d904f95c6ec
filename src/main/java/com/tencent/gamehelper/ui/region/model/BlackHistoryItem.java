package com.tencent.gamehelper.ui.region.model;

import org.json.JSONObject;

/** A past team-up of a player with someone, shown on the player's battle card. */
public class BlackHistoryItem {
    public String nickname;
    public String avatar;
    public int sex;
    public int result;
    public JSONObject button;
}
