/*
 * Wraps a feed item's text after parsing it for emoji and links.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.DisplayUtil;

public class TextForm {
    public CharSequence text;

    /**
     * Always returns a TextForm. text stays null when f_text is empty and the links are empty or
     * "[]"; the emoji size is 23 dp in pixels.
     */
    public static Object parseTextForm(FeedItem feedItem) {
        TextForm form = new TextForm();
        if (!TextUtils.isEmpty(feedItem.f_text) || (!TextUtils.isEmpty(feedItem.f_links) && !feedItem.f_links.equals("[]"))) {
            int emojiSize = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 23);
            CharSequence seq = EmojiParser.parse(feedItem.f_text, feedItem.f_links, emojiSize, emojiSize);
            form.text = seq;
        }
        return form;
    }
}
