package com.tencent.gamehelper.ui.skin;

/**
 * A side of a view, for placing a drawable or a margin.
 */
public enum Direction {
    LEFT, TOP, RIGHT, BOTTOM
}
