package com.tencent.gamehelper.ui.search;

import org.json.JSONObject;

/**
 * The header of one column of search results: its title, the result type it holds (the "more"
 * link searches that type alone) and whether there are more results than shown.
 */
public class ColumnItem {
    public String title;
    public String type;
    public String desc;
    public String keyword;
    public boolean showMore;

    public ColumnItem() {
    }

    /** A null column gives an empty header. */
    public ColumnItem(JSONObject column) {
        if (column == null) {
            return;
        }
        title = column.optString("title");
        type = column.optString("type", column.optString("layout"));
        desc = column.optString("desc");
        keyword = column.optString("keyword", title);
        showMore = column.optInt("showMore") != 0;
    }
}
