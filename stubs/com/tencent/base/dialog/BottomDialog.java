// Stand-in for the app framework's bottom-sheet dialog: a plain dialog with one row per menu item.
package com.tencent.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BottomDialog extends Dialog {

    /** One row: its id, its text and what a tap does. */
    public static class MenuItem {
        public int id;
        public CharSequence text;
        public View.OnClickListener onClickListener;
    }

    /** Told which row was tapped; callers override one of the two names. */
    public interface BottomDialogItemListener {
        default void onItemClick(int id) {
        }

        default void onItemSelected(int id) {
            onItemClick(id);
        }
    }

    /** An object that offers its own menu and handles the choice. */
    public interface MenuSource {
        LinkedHashMap<Integer, CharSequence> getMenu();

        void onItemSelected(int id);
    }

    private final List<MenuItem> items = new ArrayList<>();

    public BottomDialog(Context context) {
        super(context);
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        items.clear();
        if (menuItems != null) {
            items.addAll(menuItems);
        }
    }

    public List<MenuItem> getMenuItems() {
        return items;
    }

    @Override
    public void show() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (final MenuItem item : items) {
            TextView row = new TextView(getContext());
            row.setText(item.text);
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, 32, 0, 32);
            row.setOnClickListener(item.onClickListener);
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        super.show();
    }
}
