package com.tencent.gamehelper.ui.skin;

/**
 * A side of a view, for placing a drawable or a margin, or the way a card was slid; NONE where it
 * was not slid far or fast enough to any side.
 */
public enum Direction {
    LEFT, TOP, RIGHT, BOTTOM, NONE
}
