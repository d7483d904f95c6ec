package com.tencent.gamehelper.ui.region.model;

/** A picture on a player's battle card; lock 1 keeps it hidden from others. */
public class PicItem {
    public String url;
    public int index;
    public int lock;
}
