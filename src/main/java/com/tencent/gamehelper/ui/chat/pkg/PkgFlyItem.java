package com.tencent.gamehelper.ui.chat.pkg;

/**
 * One red packet of the falling animation: its size, where it starts and ends across the screen
 * (left margins, px), how far it moves and for how long.
 */
public class PkgFlyItem {
    public int sequence;
    public int sizeIndex;
    public int width;
    public int height;
    public int startMargin;
    public int endMargin;
    public float translateX;
    public float translateY;
    public long duration;
}
