/*
 * Describes one home page tab built from a JSON object. fromJson maps "key" to a TabType, copies
 * "name", parses the string under "param" into config and keeps the whole object's text as
 * rawJson. Two tabs are equal when their types match and their rawJson text matches.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PageTab {
    public String name;
    public TabType type;
    public JSONObject config;
    public String rawJson;

    public PageTab() {}

    public PageTab(String name, TabType type) {
        this.name = name;
        this.type = type;
    }

    public static PageTab fromJson(JSONObject json) {
        if (json == null) return null;

        PageTab tab = new PageTab();
        // Unknown or missing keys give NONE; for example "infoColumn" gives COLUMN.
        tab.type = TabType.get(json.optString("key"));
        tab.name = json.optString("name");

        // "param" holds JSON as a string; if it won't parse, the error is printed and an empty
        // object is used, so config is never null after fromJson.
        if (json.has("param")) {
            try {
                tab.config = new JSONObject(json.optString("param"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tab.config == null) {
            tab.config = new JSONObject();
        }

        // The serialized text is what equals compares, so key order in the source object matters.
        tab.rawJson = json.toString();
        return tab;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PageTab) {
            PageTab tab = (PageTab)obj;
            // name and config are not compared; tabs made with the two-argument constructor have
            // null rawJson, so they are equal whenever their types match.
            return tab.type == type && TextUtils.equals(tab.rawJson, rawJson);
        }
        return false;
    }

    public enum TabType {
        NONE,
        RECORD,
        MOMENT,
        PHOTO,
        COLUMN,
        WORKS,
        /**
         * BLACK is never returned by get, so it only appears when set directly.
         */
        BLACK;

        public static TabType get(String typeStr) {
            // Covers both null and "" as well as a missing key, since optString gives "".
            if (TextUtils.isEmpty(typeStr)) {
                return NONE;
            }
            if ("record".equals(typeStr)) {
                return RECORD;
            } else if ("moment".equals(typeStr)) {
                return MOMENT;
            } else if ("photo".equals(typeStr)) {
                return PHOTO;
            } else if ("infoColumn".equals(typeStr)) {
                return COLUMN;
            } else if ("works".equals(typeStr)) {
                return WORKS;
            } else {
                return NONE;
            }
        }
    }
}
