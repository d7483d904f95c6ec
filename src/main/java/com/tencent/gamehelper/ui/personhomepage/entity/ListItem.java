/*
 * Row model for a list, with a type and group (both -1 when not given), an optional list of
 * strings with a selected index, a data payload, a title, a subtitle and a BattleOption listener.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

import java.util.List;

public class ListItem {
    public int type = -1;
    public int group = -1;
    public String title;
    public List<String> items;
    /**
     * Starts at -1 until setSelectedIndex is called.
     */
    public int selectedIndex = -1;
    public Object data;
    public BattleOption listener;
    public String subtitle;

    public ListItem(int type) {
        // Delegates with group -1.
        this(type, -1);
    }

    public ListItem(int type, int group) {
        // Passes Boolean false rather than null as data, and this also happens through the
        // three-argument constructor.
        this(type, group, null, false);
    }

    public ListItem(int type, int group, List<String> items) {
        this(type, group, items, false);
    }

    public ListItem(int type, int group, List<String> items, Object data) {
        this.type = type;
        this.group = group;
        this.items = items;
        this.data = data;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int indent) {
        this.selectedIndex = indent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setListener(BattleOption listener) {
        this.listener = listener;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
