package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;

/**
 * Looks up emojis of the chat emoji set.
 */
public class EmojiHelper {
    /** The emoji with this code, or null when the set has none. */
    public static EmojiItem toEmojiItem(String code) {
        return EmojiManager.getInstance(GameInitializer.getInstance().getContext()).getEmojiPages().getEmojiMap().get(code);
    }
}
