package com.tencent.gamehelper.model;

/**
 * A description row of the circle list; type is its view type.
 */
public class CircleDescItem {
    public int type;
    public String desc;
}
