package com.tencent.ui.layout.util;

/**
 * Reads a dimension (in dp) of the dimension dictionary, named D0, D1, ...: 5, 10, 15, 20, 30.
 */
public final class ResourceRefParser {
    private static final int[] DIMENSIONS = {5, 10, 15, 20, 30};

    private ResourceRefParser() {
    }

    public static int parse(String name) {
        int index = Integer.parseInt(name.substring(1));
        return DIMENSIONS[Math.max(0, Math.min(DIMENSIONS.length - 1, index))];
    }
}
