/*
 * Turns a list of mixed home-page rows into list views. It keeps its own copy of the rows and maps
 * each row to a view type. Building each view is left to the header panel: it is asked first by
 * position, then by type. Until a panel is set, every row is drawn as an empty placeholder View.
 * Setting the panel, replacing the rows or clearing them asks the list to redraw.
 */
package com.tencent.gamehelper.ui.personhomepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.ui.personhomepage.entity.ListItem;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a home page. Each row is a ListItem, whose type picks the row view, or a battle
 * record (type 6); the game's tab view (the header panel) builds the views.
 */
public class HomePageListAdapter extends BaseAdapter {

    /** Row types run from 0 to 37 (the person-centre tab page). */
    static final int VIEW_TYPE_COUNT = 38;
    static final int TYPE_BATTLE = 6;

    private final Context context;
    /**
     * Filled by copying the caller's elements in setItems, so later changes to the caller's list
     * do not reach the adapter.
     */
    private final List<Object> items = new ArrayList<>();
    private HomePageTabView headerPanel;

    public HomePageListAdapter(Context context) {
        this.context = context;
    }

    public void setHeaderPanel(HomePageTabView headerPanel) {
        this.headerPanel = headerPanel;
        notifyDataSetChanged();
    }

    public void setItems(List<Object> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position yields null, which getItemViewType turns into
        // IGNORE_ITEM_VIEW_TYPE.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof ListItem) {
            int type = ((ListItem) item).type;
            // ListView only accepts types below getViewTypeCount. A ListItem typed 40, say, falls
            // back to IGNORE_ITEM_VIEW_TYPE and its view is not recycled.
            return type >= 0 && type < VIEW_TYPE_COUNT ? type : IGNORE_ITEM_VIEW_TYPE;
        }
        // Any non-null row that is not a ListItem counts as a battle record.
        return item == null ? IGNORE_ITEM_VIEW_TYPE : TYPE_BATTLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (headerPanel != null) {
            // A non-null view from the panel's per-position builder wins; the per-type builder is
            // only asked when this returns null.
            view = headerPanel.getItemView(position, convertView, parent);
            if (view == null) {
                view = headerPanel.getView(getItemViewType(position), position, convertView, parent);
            }
        }
        // Never returns null, as ListView requires; the blank View stands in when no panel is set
        // or the panel builds nothing.
        return view != null ? view : new View(context);
    }
}
