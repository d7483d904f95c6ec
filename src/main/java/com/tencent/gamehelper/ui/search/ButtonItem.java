package com.tencent.gamehelper.ui.search;

import org.json.JSONObject;

/**
 * A row of one or two action buttons in the search results; each button is a ButtonInfo JSON
 * (name, icon and the action itself).
 */
public class ButtonItem {
    public final String type;
    public String firstIconUrl;
    public String firstText;
    public JSONObject firstAction;
    public String secondIconUrl;
    public String secondText;
    public JSONObject secondAction;

    public ButtonItem(JSONObject first, String type) {
        this(first, null, type);
    }

    /** A null second button leaves the second half empty, so the row shows one button. */
    public ButtonItem(JSONObject first, JSONObject second, String type) {
        this.type = type;
        if (first != null) {
            firstIconUrl = first.optString("icon");
            firstText = first.optString("name");
            firstAction = first;
        }
        if (second != null) {
            secondIconUrl = second.optString("icon");
            secondText = second.optString("name");
            secondAction = second;
        }
    }
}
