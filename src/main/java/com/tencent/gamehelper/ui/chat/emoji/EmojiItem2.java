package com.tencent.gamehelper.ui.chat.emoji;

/**
 * One link of a message text: its type (1 emoji, 2 share, 5 mention, 7 image, 8 dice...), where it
 * starts in the text's UTF-8 bytes, how many bytes it covers, and its parameter (an emoji code or
 * JSON). It is serialized as [type, position, length, param], with an optional fifth entry, extra.
 */
public class EmojiItem2 {
    public int type;
    public int position;
    public int length;
    public String param;
    public String extra;

    public EmojiItem2(int type, int position, int length, String param) {
        this.type = type;
        this.position = position;
        this.length = length;
        this.param = param;
    }

    public EmojiItem2(EmojiItem2 other) {
        this(other.type, other.position, other.length, other.param);
        this.extra = other.extra;
    }
}
