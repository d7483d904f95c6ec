/*
 * Plain holder for message text, an integer offset and its emoji items.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;

import java.util.List;

public class EmojiMessageInfo {
	public String content;
	public int offset;
	public List<EmojiItem2> emojiLinks;
}
