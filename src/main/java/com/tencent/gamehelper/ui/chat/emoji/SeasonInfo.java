package com.tencent.gamehelper.ui.chat.emoji;

/**
 * A span that marks an emoji's text range with the size of its picture, for text laid out justified
 * where the picture is drawn behind the text instead of by a span.
 */
public class SeasonInfo {
    public final int width;
    public final int height;

    public SeasonInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
