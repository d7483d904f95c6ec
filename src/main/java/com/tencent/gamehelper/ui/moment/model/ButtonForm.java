/*
 * Builds a button-style feed card from a feed item. Its text is rendered with emoji and links, and
 * its summary, icon, button label and video flag come from the JSON in f_content.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.DisplayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonForm {
    public CharSequence text;
    public String summary;
    public String icon;
    public String button;//按钮文本
    public boolean isVideo;//是否是视频

    /**
     * Always returns a ButtonForm, typed as Object.
     */
    public static Object parseButton(FeedItem feedItem) {
        ButtonForm form = new ButtonForm();
        // A links value of "[]" counts as no links. The emoji size is 23 dp converted to pixels.
        if (!TextUtils.isEmpty(feedItem.f_text) || (!TextUtils.isEmpty(feedItem.f_links) && !feedItem.f_links.equals("[]"))) {
            int emojiSize = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 23);
            form.text = EmojiParser.parse(feedItem.f_text, feedItem.f_links, emojiSize, emojiSize);
        } else {
            // Without text or links, the raw f_text is kept, which may be null or empty.
            form.text = feedItem.f_text;
        }
        // Malformed JSON leaves summary, icon and button null and isVideo false. With valid JSON,
        // missing keys give "" and false.
        if (!TextUtils.isEmpty(feedItem.f_content)) {
            try {
                JSONObject jsonObject = new JSONObject(feedItem.f_content);
                form.summary = jsonObject.optString("summary");
                form.icon = jsonObject.optString("icon");
                form.button = jsonObject.optString("button");
                form.isVideo = jsonObject.optBoolean("isVideo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return form;
    }

    /**
     * Prints text under the label "content" and leaves isVideo out.
     */
    @Override
    public String toString() {
        return "ButtonForm{" +
                "content='" + text + '\'' +
                ", summary='" + summary + '\'' +
                ", icon='" + icon + '\'' +
                ", button='" + button + '\'' +
                '}';
    }
}
