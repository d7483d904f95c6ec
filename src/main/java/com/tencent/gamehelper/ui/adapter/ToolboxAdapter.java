/*
 * Turns a flat ButtonInfo list into list rows. setItems sorts the buttons by style into
 * gridButtons and itemButtons and drops any other style; the adapter then exposes at most one grid
 * row at position 0, followed by one row per item button. The grid row is a GridView with its own
 * inner adapter over gridButtons, and both kinds of row bind through bind, whose click reads the
 * shared active flag. setItems also measures one row of each style present and posts the size
 * event.
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.toolbox.ToolboxFragment;
import com.tencent.gamehelper.ui.toolbox.ToolboxListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The toolbox's rows: the buttons of style 1 together in one grid row, then each button of style 2
 * as a row of its own. After the rows are built it posts ON_TOOLBOX_CHANGE_SIZE with, for each
 * style, the row type and the number of rows, which the toolbox list sizes itself by. A tap runs
 * the button's action while the toolbox tab is active.
 */
public class ToolboxAdapter extends BaseAdapter {
    /**
     * The styles are the list view's own type constants, so a button's style compares directly
     * with the list's row types.
     */
    public static final int STYLE_GRID = ToolboxListView.TYPE_GRID;
    public static final int STYLE_ITEM = ToolboxListView.TYPE_ITEM;

    private final Activity activity;
    private final ToolboxFragment fragment;
    private final List<ButtonInfo> gridButtons = new ArrayList<>();
    private final List<ButtonInfo> itemButtons = new ArrayList<>();
    private boolean active = true;

    public ToolboxAdapter(Activity activity, ToolboxFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setItems(List<ButtonInfo> buttons) {
        gridButtons.clear();
        itemButtons.clear();
        // Styles other than the two known ones are dropped: grid, item, grid and an unknown style
        // give 2 grid buttons, 1 item button and a count of 2.
        for (ButtonInfo button : buttons) {
            if (button.style == STYLE_GRID) {
                gridButtons.add(button);
            } else if (button.style == STYLE_ITEM) {
                itemButtons.add(button);
            }
        }
        // New items always start with taps enabled, even after an earlier setActive(false).
        active = true;
        notifyDataSetChanged();
        // each style's row height in pixels, from which the list works out its own height
        HashMap<Integer, List> sizes = new HashMap<>();
        if (!gridButtons.isEmpty()) {
            // Each entry is [style, height] keyed by style; a style with no buttons gets no entry,
            // so the map may be empty, and it is still posted on every setItems.
            sizes.put(STYLE_GRID, Arrays.asList(STYLE_GRID, rowHeight(R.layout.toolbox_grid_cell)));
        }
        if (!itemButtons.isEmpty()) {
            sizes.put(STYLE_ITEM, Arrays.asList(STYLE_ITEM, rowHeight(R.layout.toolbox_list_item)));
        }
        EventManager.getInstance().post(EventId.ON_TOOLBOX_CHANGE_SIZE, sizes);
    }

    private int rowHeight(int layout) {
        // With a null parent the root's layout params are not applied, and measuring unbounded in
        // both directions gives the row's natural height in pixels.
        View row = LayoutInflater.from(activity).inflate(layout, null);
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return row.getMeasuredHeight();
    }

    /** While inactive (another tab is shown) a tap does nothing. */
    public void setActive(boolean active) {
        this.active = active;
    }

    private boolean hasGrid() {
        return !gridButtons.isEmpty();
    }

    @Override
    public int getCount() {
        // 4 grid buttons and 3 item buttons give 1 + 3 = 4 rows; with no grid buttons the same
        // list gives 3.
        return (hasGrid() ? 1 : 0) + itemButtons.size();
    }

    @Override
    public Object getItem(int position) {
        if (hasGrid() && position == 0) {
            return gridButtons;
        }
        // When the grid row occupies position 0, item positions shift by one: position 1 returns
        // itemButtons[0].
        return itemButtons.get(position - (hasGrid() ? 1 : 0));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /** 0 for the grid row, 1 for a single button's row (the list's types less one). */
    @Override
    public int getItemViewType(int position) {
        return hasGrid() && position == 0 ? STYLE_GRID - 1 : STYLE_ITEM - 1;
    }

    private void bind(View view, final ButtonInfo button) {
        ((TextView) view.findViewById(R.id.toolbox_item_name)).setText(button.name);
        ImageView icon = (ImageView) view.findViewById(R.id.toolbox_item_icon);
        // The default icon is set first because cells and rows are recycled; icon strings that do
        // not start with "http" keep it.
        icon.setImageResource(R.drawable.sns_default);
        if (button.icon != null && button.icon.startsWith("http")) {
            ImageLoader.getInstance().displayImage(button.icon, icon);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Active is checked at tap time, not at bind time, so setActive(false) also mutes
                // rows already bound, and isAdded stops the action once the fragment is detached.
                if (active && fragment.isAdded()) {
                    // The current game is read at tap time, so the action runs for whichever game
                    // is current then.
                    ButtonActionHandler.dispatchAction(activity, AccountMgr.getInstance().getCurrentGameInfo(), button);
                }
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == STYLE_GRID - 1) {
            // A recycled GridView is reused but gets a new inner adapter on each bind, so its
            // cells are rebuilt from the current gridButtons.
            GridView grid = convertView instanceof GridView ? (GridView) convertView : new GridView(activity);
            // The column count comes from resources, so it can differ between configurations.
            grid.setNumColumns(activity.getResources().getInteger(R.integer.my_grid_columns));
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return gridButtons.size();
                }

                @Override
                public Object getItem(int i) {
                    return gridButtons.get(i);
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int i, View cell, ViewGroup gridParent) {
                    if (cell == null) {
                        cell = LayoutInflater.from(activity).inflate(R.layout.toolbox_grid_cell, gridParent, false);
                    }
                    bind(cell, gridButtons.get(i));
                    return cell;
                }
            });
            return grid;
        }
        // A recycled GridView is never reused as a button row; in that case a fresh row is
        // inflated.
        View row = convertView != null && !(convertView instanceof GridView) ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.toolbox_list_item, parent, false);
        bind(row, (ButtonInfo) getItem(position));
        return row;
    }
}
