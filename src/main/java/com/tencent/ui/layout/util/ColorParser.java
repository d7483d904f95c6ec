package com.tencent.ui.layout.util;

import android.graphics.Color;

/**
 * Reads a colour of the colour dictionary, named C0, C1, ... (the same values as the app's colour
 * resources of those names): C1 white text, C2 accent yellow, C3 page background, C4 second text,
 * C5 card background, C6 red, C7 green, C8 blue, C9 light grey, and so on to C30; C0 is black.
 */
public final class ColorParser {
    private static final int[] COLORS = {
            0xFF000000, 0xFFFFFFFF, 0xFFFFB400, 0xFF2B2F38, 0xFF8A8F99,
            0xFF1E2128, 0xFFF25C4D, 0xFF3FB97B, 0xFF4A90E2, 0xFFC8CCD3,
            0xFFFFD26E, 0xFF000000, 0xFF5C6370, 0xFFE6E8EB, 0xFF9B59B6,
            0xFFE67E22, 0xFF16A085, 0xFF34495E, 0xFF7F8C8D, 0xFFD35400,
            0xFF27AE60, 0xFF2C3E50, 0xFF8E44AD, 0xFFC0392B, 0xFF1ABC9C,
            0xFFF39C12, 0xFF2980B9, 0xFFBDC3C7, 0xFF95A5A6, 0xFFE74C3C,
            0xFF3498DB,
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
