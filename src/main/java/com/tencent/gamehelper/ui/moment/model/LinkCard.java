/*
 * A link card for a feed item, with title, subtitle, image and link read from the JSON in
 * f_content.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.gamehelper.model.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkCard {
    public String title;
    public String subTitle;
    public String image;
    public String link;

    /**
     * Always returns a LinkCard. Empty or malformed content leaves every field null; missing keys
     * in valid JSON give "".
     */
    public static Object parseLinkCard(FeedItem feedItem) {
        LinkCard data = new LinkCard();
        if (!TextUtils.isEmpty(feedItem.f_content)) {
            try {
                JSONObject jsonObject = new JSONObject(feedItem.f_content);
                data.title = jsonObject.optString("title");
                data.subTitle = jsonObject.optString("subTitle");
                data.image = jsonObject.optString("image");
                data.link = jsonObject.optString("link");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
