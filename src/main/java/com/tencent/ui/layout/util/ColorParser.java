package com.tencent.ui.layout.util;

import android.graphics.Color;

/**
 * Reads a colour of the colour dictionary, named C0, C1, ...: C0 white, C1 main text, C2 second
 * text, C3 page background, C4 divider, C5 accent yellow, C6 link blue, C7 warning red, C8 card
 * background.
 */
public final class ColorParser {
    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFF333333, 0xFF999999, 0xFFF5F5F5, 0xFFE5E5E5,
            0xFFFFB400, 0xFF3C8CE7, 0xFFE9453B, 0xFFFAFAFA,
    };

    private ColorParser() {
    }

    public static int parse(String name) {
        int index = Integer.parseInt(name.substring(1));
        if (index < 0 || index >= COLORS.length) {
            return Color.BLACK;
        }
        return COLORS[index];
    }
}
