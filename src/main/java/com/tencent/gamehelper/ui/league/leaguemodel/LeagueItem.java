/*
 * Holds one league entry, built from an id and description or parsed from a JSON object. Buttons
 * are turned into MenuInfo objects at construction, while menu and banner data stay as raw JSON
 * strings. getBannerList parses a banner string into ButtonInfo objects when asked.
 */
package com.tencent.gamehelper.ui.league.leaguemodel;

import android.text.TextUtils;

import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every constructor first sets buttonList to an empty ArrayList, so it is never null even when no
 * buttons are parsed.
 */
public class LeagueItem implements Serializable {
    public long id;
    public String desc;
    public String title;
    public String icon;
    public int status;
    public String param;
    public String startTime;
    public String endTime;
    public int buttonId;
    public String menuList;
    public List<MenuInfo> buttonList;
    public String bannerList;

    public LeagueItem() {
        buttonList = new ArrayList<>();
    }

    public LeagueItem(long id, String desc) {
        buttonList = new ArrayList<>();
        this.id = id;
        this.desc = desc;
    }

    public LeagueItem(JSONObject json) {
        buttonList = new ArrayList<>();
        // For a missing key, optString gives an empty string and optInt gives zero, so absent
        // fields neither stay null nor throw.
        id = JsonUtils.optLong(json, "eId");
        desc = json.optString("desc");
        title = json.optString("title");
        icon = json.optString("icon");
        status = json.optInt("status");
        startTime = json.optString("startTime");
        endTime = json.optString("endTime");
        buttonId = json.optInt("buttonId");
        menuList = json.optString("menuList");
        // optString returns a nested array as its JSON text, so this parses the same whether the
        // value is an array or a string holding one.
        String buttonString = json.optString("buttonList");
        if (!TextUtils.isEmpty(buttonString)) {
            try {
                JSONArray array = new JSONArray(buttonString);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    buttonList.add(new MenuInfo(jsonObject,0,0l,0,0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        bannerList = json.optString("bannerList");
    }

    /**
     * Returns an empty list for a null or empty string; on a parse error partway through, the
     * items already built are returned.
     */
    public static List<ButtonInfo> getBannerList(String bannerList) {
        List<ButtonInfo> buttonInfos = new ArrayList<>();
        if (!TextUtils.isEmpty(bannerList)) {
            try {
                JSONArray array = new JSONArray(bannerList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject bannerJson = array.getJSONObject(i);
                    buttonInfos.add(new ButtonInfo(bannerJson));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return buttonInfos;
    }
}
