package com.tencent.gamehelper.ui.contact;

/**
 * A row of a folding contact list that stands for a group; type -1 is the row that ends it.
 */
public class GroupItem {
    public int type;
}
