package com.tencent.ui.layout.util;

/**
 * Reads a text size (in sp) of the text size dictionary, named T0, T1, ...: T0 title 18, T1 main
 * 16, T2 body 14, T3 note 12, T4 tag 10.
 */
public final class TextSizeParser {
    private static final int[] SIZES = {18, 16, 14, 12, 10};

    private TextSizeParser() {
    }

    public static int parse(String name) {
        int index = Integer.parseInt(name.substring(1));
        return SIZES[Math.max(0, Math.min(SIZES.length - 1, index))];
    }
}
