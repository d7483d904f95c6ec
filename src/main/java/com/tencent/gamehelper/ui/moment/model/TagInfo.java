/*
 * Plain holder for one selectable tag and its display data.
 */
package com.tencent.gamehelper.ui.moment.model;

public class TagInfo {
    public String name;
    public String desc;
    public String icon;
    public String value;
    public boolean selected;
    public String url;
}
