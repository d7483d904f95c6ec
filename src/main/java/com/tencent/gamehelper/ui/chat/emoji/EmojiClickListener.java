package com.tencent.gamehelper.ui.chat.emoji;

/**
 * Told which emoji of the picker was tapped.
 */
public interface EmojiClickListener {
    void onEmojiClick(EmojiItem item);
}
