/*
 * Plain holder for a named group: its description, type, count and media list.
 */
package com.tencent.gamehelper.ui.moment.model;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo {
    public String name;
    public String desc;
    public int type;
    public int count;

    public List<MediaInfo> items = new ArrayList<>();
}
