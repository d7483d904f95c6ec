/*
 * Shows a text message in the one-line style, its emojis drawn inline after the name.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.DisplayUtil;

/**
 * A text message, in the one-line style.
 */
public class TextStyleTextChatItemView extends TextStyleChatItemView {
    public TextStyleTextChatItemView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence content(MsgInfo msg) {
        // 18dp in pixels, smaller than a bubble's 20dp, so emojis fit the line.
        int size = DisplayUtil.dp2px(context, 18);
        return EmojiParser.parseEmojiText(msg.f_content, msg.f_emojiLinks, size, size);
    }
}
