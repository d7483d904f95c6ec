package com.tencent.gamehelper.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A two-level list laid out flat for a ListView: first the top items (not in any group, reached
 * with group and child -1), then each group's header followed by its children. A flat position is
 * a row of the ListView.
 */
public abstract class ExpandableAdapter extends BaseAdapter {
    public static final int TYPE_ITEM_NORMAL = 0;
    public static final int TYPE_ITEM_FOOTER = 1;
    public static final int TYPE_ITEM_LOADING_FOOT = 2;
    public static final int TYPE_ITEM_GROUP = 3;

    public abstract Object getChild(int groupPosition, int childPosition, int flatPosition);

    public abstract long getChildId(int groupPosition, int childPosition);

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract View getChildView(int groupPosition, int childPosition, int flatPosition, View convertView, ViewGroup parent);

    public abstract View getGroupView(int groupPosition, View convertView, ViewGroup parent);

    /** The row type of a child or top item: TYPE_ITEM_NORMAL, TYPE_ITEM_FOOTER or TYPE_ITEM_LOADING_FOOT. */
    public abstract int getChildType(int groupPosition, int childPosition, int flatPosition);

    public abstract int getTopItemCount();

    /**
     * The group and child of a flat position: {-1, -1} for a top item, {group, -1} for a group's
     * header, {group, child} for a child, null past the end.
     */
    private int[] locate(int flatPosition) {
        int rest = flatPosition - getTopItemCount();
        if (rest < 0) {
            return new int[]{-1, -1};
        }
        int groupCount = getGroupCount();
        for (int group = 0; group < groupCount; group++) {
            if (rest == 0) {
                return new int[]{group, -1};
            }
            rest--;
            int children = getChildrenCount(group);
            if (rest < children) {
                return new int[]{group, rest};
            }
            rest -= children;
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = getTopItemCount();
        int groupCount = getGroupCount();
        for (int group = 0; group < groupCount; group++) {
            count += 1 + getChildrenCount(group);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        if (at == null || (at[0] >= 0 && at[1] < 0)) {
            return null;
        }
        return getChild(at[0], at[1], position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        if (at != null && at[0] >= 0 && at[1] < 0) {
            return TYPE_ITEM_GROUP;
        }
        return at == null ? TYPE_ITEM_NORMAL : getChildType(at[0], at[1], position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        if (at != null && at[0] >= 0 && at[1] < 0) {
            return getGroupView(at[0], convertView, parent);
        }
        return at == null ? getChildView(-1, -1, position, convertView, parent)
                : getChildView(at[0], at[1], position, convertView, parent);
    }
}
