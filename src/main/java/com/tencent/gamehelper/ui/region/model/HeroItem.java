package com.tencent.gamehelper.ui.region.model;

import org.json.JSONObject;

/** A hero a player plays most, shown on the player's battle card. */
public class HeroItem {
    public String heroName;
    public String icon;
    public String winRate;
    public JSONObject button;
}
