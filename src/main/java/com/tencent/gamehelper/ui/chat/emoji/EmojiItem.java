package com.tencent.gamehelper.ui.chat.emoji;

/**
 * One emoji of the picker: code is what a message's emoji link carries, resId the picture and text
 * what the input shows for it, such as "[微笑]". The delete key has a resId and no code or text.
 */
public class EmojiItem {
    public String code;
    public int resId;
    public String text;

    public EmojiItem(String code, int resId, String text) {
        this.code = code;
        this.resId = resId;
        this.text = text;
    }
}
