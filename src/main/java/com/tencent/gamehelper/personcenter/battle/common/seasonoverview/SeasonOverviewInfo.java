/*
 * Turns a season-overview JSON object into a tree of plain objects: a season with area fields and
 * a list of modes. Each mode holds a title, a "now" and a "compare" score group and a list of
 * key/value items. Each parse method returns null for null input, and the list parsers return null
 * for a null array, so callers must check every level. Missing string keys come back as empty
 * strings through optString, and missing numbers come back as 0. The lists are anonymous ArrayList
 * subclasses filled in an instance initializer that reads the final array parameter.
 */
package com.tencent.gamehelper.personcenter.battle.common.seasonoverview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SeasonOverviewInfo {

    public String seasonName;
    public List<ModeInfo> modes;
    public long roleAreaId;
    public String roleArea;

    public SeasonOverviewInfo(List<ModeInfo> modes, String seasonName, long roleAreaId, String roleArea) {
        this.modes = modes;
        this.seasonName = seasonName;
        this.roleAreaId = roleAreaId;
        this.roleArea = roleArea;
    }

    public static SeasonOverviewInfo parse(JSONObject jsonObject) {
        SeasonOverviewInfo info = null;

        if (jsonObject == null) {
            return info;
        }

        // A missing "info" array leaves modes null, not an empty list.
        info = new SeasonOverviewInfo(
                ModeInfo.parseList(jsonObject.optJSONArray("info")),
                jsonObject.optString("season"), jsonObject.optLong("roleAreaId"), jsonObject.optString("roleArea"));

        return info;
    }

    public static class KeyValueItem {
        public String key;
        public String value;
        public JSONObject jump;

        /**
         * Each entry's "v" is itself an object whose own "v" string is taken, so
         * {"k":"A","v":{"v":"12"}} gives key "A" and value "12"; when the inner object is missing,
         * value stays null.
         */
        public static List<KeyValueItem> parseList(final JSONArray array) {
            List<KeyValueItem> items = null;

            if (array == null) {
                return items;
            }

            items = new ArrayList<KeyValueItem>() {
                {
                    for (int i = 0;i < array.length();i ++) {
                        JSONObject jsonObject = array.optJSONObject(i);

                        String k = jsonObject.optString("k");


                        String v = null;
                        JSONObject value = jsonObject.optJSONObject("v");
                        if (value != null) {
                            v = value.optString("v");
                        }

                        JSONObject jump = jsonObject.optJSONObject("jump");

                        KeyValueItem item = new KeyValueItem();
                        item.key = k;
                        item.value = v;
                        item.jump = jump;
                        add(item);
                    }
                }
            };

            return items;
        }
    }

    public static class ScoreItem {
        public String name;
        public float score;
        public String description;

        public ScoreItem(String name, float score, String description) {
            this.name = name;
            this.score = score;
            this.description = description;
        }

        public ScoreItem() {

        }

        /**
         * The score comes from "v" through optDouble with a fallback of 0, so {"v":"7.5"} gives
         * 7.5 and a missing or non-numeric value gives 0.
         */
        public static ScoreItem parse(JSONObject jsonObject) {
            ScoreItem item = null;

            if (jsonObject == null) {
                return item;
            }

            String n = jsonObject.optString("k");
            float s = 0.f;
            try {
                s = (float) jsonObject.optDouble("v",0.d);
            } catch (Exception e) {

            }
            String d = jsonObject.optString("desc");

            item = new ScoreItem(n, s, d);

            return item;
        }

        /**
         * Unlike the other list parsers, this one also returns null for an empty array. Entries
         * that are not objects are skipped because parse returns null for them.
         */
        public static List<ScoreItem> parseList(final JSONArray array) {
            List<ScoreItem> list = null;
            if (array == null || array.length() == 0) {
                return list;
            }

            list = new ArrayList<ScoreItem>() {
                {
                    for (int i = 0;i < array.length();i ++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        ScoreItem item = ScoreItem.parse(jsonObject);
                        if (item != null) {
                            add(item);
                        }
                    }
                }
            };

            return list;
        }
    }

    public static class ScoreGroup {
        public List<ScoreItem> items;
        public String title;
        public int max;

        public ScoreGroup(List<ScoreItem> items, String title, int max) {
            this.items = items;
            this.title = title;
            this.max = max;
        }

        public static ScoreGroup parse(JSONObject jsonObject) {
            ScoreGroup group = null;

            if (jsonObject == null) {
                return group;
            }

            String title = jsonObject.optString("title");
            // optInt falls back to 0 when "max" is absent.
            int max = jsonObject.optInt("max");

            List<ScoreItem> list = ScoreItem.parseList(jsonObject.optJSONArray("data"));

            group = new ScoreGroup(list, title, max);

            return group;
        }
    }

    public static class CompareData {
        public ScoreGroup now;
        public ScoreGroup compare;

        public CompareData(ScoreGroup now, ScoreGroup compare) {
            this.now = now;
            this.compare = compare;
        }

        /**
         * Each side is parsed on its own, so a missing "compare" object gives a CompareData whose
         * compare field is null while now is still filled in.
         */
        public static CompareData parse(JSONObject nowJson, JSONObject compareJson) {
            return new CompareData(ScoreGroup.parse(nowJson), ScoreGroup.parse(compareJson));
        }
    }

    public static class ModeInfo {
        public int mode;
        public String title;
        public CompareData compareData;
        public List<KeyValueItem> proItems;
        public String divUrl;
        public String divName;
        public JSONObject jump;

        public ModeInfo(int mode, String title, CompareData compareData, List<KeyValueItem> proItems, String divUrl, String divName, JSONObject jump) {
            this.mode = mode;
            this.title = title;
            this.compareData = compareData;
            this.proItems = proItems;
            this.divUrl = divUrl;
            this.divName = divName;
            this.jump = jump;
        }

        public static ModeInfo parse(JSONObject jsonObject) {
            ModeInfo modeInfo = null;
            if (jsonObject == null) {
                return modeInfo;
            }

            JSONObject jump = jsonObject.optJSONObject("jump");

            modeInfo = new ModeInfo(
                    jsonObject.optInt("mode"), jsonObject.optString("title"), CompareData.parse(jsonObject.optJSONObject("now"), jsonObject.optJSONObject("compare")),
                    KeyValueItem.parseList(jsonObject.optJSONArray("pro")), jsonObject.optString("divUrl"), jsonObject.optString("divName"), jump);
            return modeInfo;
        }

        /**
         * Array elements that are not JSON objects are dropped, so the resulting list can be
         * shorter than the array.
         */
        public static List<ModeInfo> parseList(final JSONArray array) {
            List<ModeInfo> modes = null;

            if (array == null) {
                return modes;
            }

            modes = new ArrayList<ModeInfo>() {
                {
                    for (int i = 0;i < array.length();i ++) {
                        JSONObject jsonObject = array.optJSONObject(i);

                        ModeInfo modeInfo = ModeInfo.parse(jsonObject);
                        if (modeInfo != null) {
                            add(modeInfo);
                        }
                    }
                }
            };

            return modes;
        }
    }
}
