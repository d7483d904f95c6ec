/*
 * A text block in an article body: the text parsed for emoji and links, plus the topics attached
 * to it.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextBlock extends BlockItem {
    public CharSequence text;

    public List<TopicItem> topics = new ArrayList<>();

    /**
     * Returns null only when both text and links are empty. optString never returns null, so
     * links.length() is safe, and unlike the feed forms, "[]" counts as links here. Topics are
     * read only when the text is non-empty, and a missing "topic" array gives a block with no
     * topics.
     */
    public static TextBlock parseText(JSONObject jsonObject) {
        String t = jsonObject.optString("text");
        String links = jsonObject.optString("links");
        if (!TextUtils.isEmpty(t) || links.length() != 0) {
            int emojiSize = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 23);
            TextBlock textBlock = new TextBlock();
            textBlock.type = 1;
            textBlock.text = EmojiParser.parse(t, links, emojiSize, emojiSize);
            if (!TextUtils.isEmpty(t)) {
                JSONArray array = jsonObject.optJSONArray("topic");
                if (array == null) {
                    return textBlock;
                }
                try {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject topicJson = array.getJSONObject(i);
                        TopicItem item = new TopicItem(topicJson);
                        textBlock.topics.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return textBlock;
            }
            return textBlock;
        }
        return null;
    }
}
