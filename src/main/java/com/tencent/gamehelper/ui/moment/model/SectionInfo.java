/*
 * Plain holder for a titled section: its sort order, id, type and tags.
 */
package com.tencent.gamehelper.ui.moment.model;

import java.util.ArrayList;
import java.util.List;

public class SectionInfo {
    public String title;
    public String desc;
    public int sort;
    public long id;
    public int type;

    public List<TagInfo> items = new ArrayList<>();
}
