/*
 * Builds a photo grid feed model: a caption parsed for emoji and links, thumbnail URLs from the
 * JSON array in f_content, the first photo's size, and the raw content string.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoGridForm {
    public int width;
    public int height;
    public List<String> thumbnails = new ArrayList<>();
    public CharSequence text;
    public String rawContent;

    public static Object parsePhotos(FeedItem feedItem) {
        PhotoGridForm form = new PhotoGridForm();
        // A links value of "[]" counts as no links; text stays null without text or links.
        if (!TextUtils.isEmpty(feedItem.f_text) || (!TextUtils.isEmpty(feedItem.f_links) && !feedItem.f_links.equals("[]"))) {
            int emojiSize = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 23);
            CharSequence seq = EmojiParser.parse(feedItem.f_text, feedItem.f_links, emojiSize, emojiSize);
            form.text = seq;
        }
        if (!TextUtils.isEmpty(feedItem.f_content)) {
            JSONArray array = null;
            try {
                array = new JSONArray(feedItem.f_content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sizes start at 100 and take the first entry's values, or 0 when those are missing.
            // Malformed JSON or an empty array leaves them 0.
            if (array != null && array.length() > 0) {
                form.width = 100;
                form.height = 100;
                int length = array.length();
                for (int idx = 0; idx < length; ++idx) {
                    JSONObject http = array.optJSONObject(idx);
                    form.thumbnails.add(http.optString("thumb"));
                    if (idx == 0) {
                        form.width = http.optInt("width");
                        form.height = http.optInt("height");
                    }
                }
            }
            // Kept whenever f_content is non-empty, even when it failed to parse as an array.
            form.rawContent = feedItem.f_content;
        }
        return form;
    }
}
