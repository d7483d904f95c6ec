/*
 * Builds a card view in code: a white title above rows of up to three equal-width cells. Each cell
 * holds a value, an optional up or down arrow and a grey caption. The constructor creates the
 * title and the item container once. setItems clears and rebuilds every row from the list, so it
 * can be called again with new data. Sizes in dp are converted to pixels using the display
 * density.
 */
package com.tencent.wegame.game_data.overview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.wegame.common.utils.NumberUtils;
import com.tencent.wegame.game_data.R;

import java.util.List;

/**
 * One ability card of the overview detail: a title over rows of up to three values, each with its
 * name and, where the server gives one, its trend (1 rising, 2 falling).
 */
public class PUBGBattleOverviewAbilityCardView extends LinearLayout {

    /**
     * Immutable data for one cell. value and desc are shown as given, and trend picks the arrow: 1
     * is up, 2 is down, and anything else shows none.
     */
    public static class AbilityItem {
        public final String value;
        public final String desc;
        public final Integer trend;

        public AbilityItem(String value, String desc, Integer trend) {
            this.value = value;
            this.desc = desc;
            this.trend = trend;
        }
    }

    /** The cells a row holds; a card's further values start another row. */
    private static final int COLUMNS = 3;

    private final TextView titleView;
    private final LinearLayout itemsLayout;

    public PUBGBattleOverviewAbilityCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 12 dp is scaled by density and rounded to pixels, so at density 1.5 this is 18 px.
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(0xFFFFFFFF);
        addView(titleView);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(VERTICAL);
        addView(itemsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setBackgroundImage(int resId) {
        setBackgroundResource(resId);
    }

    public void setItems(List<AbilityItem> items) {
        // Old rows are removed first, so a null or empty list leaves only the title visible.
        itemsLayout.removeAllViews();
        if (items == null) {
            return;
        }
        LinearLayout row = null;
        for (AbilityItem item : items) {
            // A new row starts at the first item and whenever the current row is full, so 7 items
            // give rows of 3, 3 and 1.
            if (row == null || row.getChildCount() == COLUMNS) {
                row = new LinearLayout(getContext());
                // With weightSum 3 and weight 1 per cell, each cell takes a third of the width. A
                // short last row keeps its cells at that size instead of stretching them.
                row.setWeightSum(COLUMNS);
                row.setPadding(0, Math.round(8 * getResources().getDisplayMetrics().density), 0, 0);
                itemsLayout.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout valueRow = new LinearLayout(getContext());
            valueRow.setGravity(Gravity.CENTER_VERTICAL);
            TextView value = new TextView(getContext());
            value.setTextColor(0xFFFFFFFF);
            value.setTextSize(15);
            value.setText(item.value);
            valueRow.addView(value);
            ImageView trend = new ImageView(getContext());
            int trendVal = NumberUtils.toInt(item.trend);
            if (trendVal == 1 || trendVal == 2) {
                trend.setImageResource(trendVal == 1 ? R.drawable.up_small_icon : R.drawable.down_small_icon);
            } else {
                // GONE rather than INVISIBLE, so the centred value keeps no space for a missing
                // arrow.
                trend.setVisibility(View.GONE);
            }
            valueRow.addView(trend);
            cell.addView(valueRow);
            TextView desc = new TextView(getContext());
            desc.setTextColor(0xFFC8CCD3);
            desc.setTextSize(12);
            desc.setText(item.desc);
            cell.addView(desc);
            row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
