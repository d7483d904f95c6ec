package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for emoji text: the size of its emoji pictures and their offset from the text
 * baseline, which the parser sets, pad its lines so that pictures are not cut off.
 */
public class EmojiTextView extends TextView {
    private int imageHeight;
    private int offsetY;

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSize(int width, int height) {
        imageHeight = height;
        applySpacing();
    }

    public void setEmojiOffset(int x, int y) {
        offsetY = y;
        applySpacing();
    }

    private void applySpacing() {
        int extra = Math.max(0, imageHeight + Math.abs(offsetY) - getPaint().getFontMetricsInt(null));
        setLineSpacing(extra, 1f);
    }
}
