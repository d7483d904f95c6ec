/*
 * Plain model of a pairing of two sides, a and b, filled from JSON by two static parsers that
 * share no state. parseMatch fills or updates names, logos, ids, support counts and the time.
 * parseMatchSupportInfo builds a fresh object that holds only the support counts and their
 * descriptions.
 */
package com.tencent.gamehelper.model;

import com.tencent.gamehelper.utils.JsonUtils;

import org.json.JSONObject;

public class Match {
    public String mId;
    public String eId;
    public String namea;
    public String nameb;
    public String loga;
    public String logb;
    public String aid;
    public String bid;
    public int aSupNum;
    public int bSupNum;
    public String aSupNumDesc;
    public String bSupNumDesc;
    public String supTeamId;
    public long currentTime;

    public static Match parseMatch(JSONObject jsonObject, Match result) {
        // Without both mId and eId nothing is parsed, and result is returned as given, which may
        // be null.
        if (jsonObject == null || !jsonObject.has("mId") || !jsonObject.has("eId")) {
            return result;
        }
        Match match;
        if (result == null) {
            match = new Match();
        } else {
            match = result;
        }
        match.mId = jsonObject.optString("mId");
        match.eId = jsonObject.optString("eId");
        // Only keys that are present overwrite fields, so passing an existing result merges a
        // partial update. With namea already X, input {mId, eId, aSupNum:5} keeps namea X and sets
        // aSupNum to 5. The key logoa fills loga.
        if (jsonObject.has("namea")) {
            match.namea = jsonObject.optString("namea");
        }
        if (jsonObject.has("nameb")) {
            match.nameb = jsonObject.optString("nameb");
        }
        if (jsonObject.has("logoa")) {
            match.loga = jsonObject.optString("logoa");
        }
        if (jsonObject.has("logob")) {
            match.logb = jsonObject.optString("logob");
        }
        if (jsonObject.has("aid")) {
            match.aid = jsonObject.optString("aid");
        }
        if (jsonObject.has("bid")) {
            match.bid = jsonObject.optString("bid");
        }
        if (jsonObject.has("aSupNum")) {
            match.aSupNum = jsonObject.optInt("aSupNum");
        }
        if (jsonObject.has("bSupNum")) {
            match.bSupNum = jsonObject.optInt("bSupNum");
        }
        if (jsonObject.has("supTeamId")) {
            match.supTeamId = jsonObject.optString("supTeamId");
        }
        if (jsonObject.has("currentTime")) {
            match.currentTime = JsonUtils.getLong(jsonObject, "currentTime");
        }

        return match;
    }

    public static Match parseMatchSupportInfo(JSONObject o) {

        if (o == null) {
            return null;
        }

        // The ids and names stay null here; only the four support fields are set.
        Match match = new Match();
        match.aSupNum = o.optInt("aSupNum");
        match.bSupNum = o.optInt("bSupNum");
        match.aSupNumDesc = o.optString("aSupNumDesc");
        match.bSupNumDesc = o.optString("bSupNumDesc");
        return match;
    }
}
