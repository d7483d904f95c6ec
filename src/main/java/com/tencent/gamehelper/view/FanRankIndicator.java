/*
 * Row of equal-width tab labels for a ViewPager of fan rankings. setItems builds one inflated item
 * per tab and wires clicks to move the pager. selectItem moves the highlight, orange text and
 * underline, from the previously selected item to another. A click only changes the pager page, so
 * the highlight follows only when selectItem is called for the new page.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.FanRankingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * fan indicator.
 */
public class FanRankIndicator extends LinearLayout {
    private List<FanRankingFragment.RankTab> items = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Starts at 0, matching the first item that setItems highlights.
     */
    private int selectedIndex;
    /**
     * Inflates with the application context from GameInitializer, not with the context the view
     * was built with.
     */
    private LayoutInflater inflater = LayoutInflater.from(GameInitializer.getInstance().getContext());
    /**
     * Width 0 with weight 1 splits the row evenly among the items; this one instance is passed to
     * every addView.
     */
    private LayoutParams itemLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
    private View.OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the item's position, set in setItems.
            int index = (Integer)v.getTag();
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        }
    };

    public FanRankIndicator(Context context) {
        super(context);
        init();
    }

    public FanRankIndicator(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    public void setItems(List<FanRankingFragment.RankTab> titles, ViewPager viewPager) {
        // Null or empty titles, or a null pager, leave the current items untouched.
        if (titles == null || titles.size() <= 0 || viewPager == null) {
            return;
        }
        removeAllViews();
        this.viewPager = viewPager;
        items.clear();
        items.addAll(titles);
        for (int index = 0; index < titles.size(); ++index) {
            View itemView =inflater.inflate(R.layout.fan_indicator_item, null);
            TextView textView = (TextView) itemView.findViewById(android.support.design.R.id.text);
            textView.setText(titles.get(index).title);
            // The first item starts selected, with orange text, its underline shown and no left
            // divider; the others get black text and a left divider.
            if (index == 0) {
                itemView.findViewById(R.id.line).setVisibility(VISIBLE);
                itemView.findViewById(R.id.left_line).setVisibility(INVISIBLE);
                textView.setTextColor(0xfff95a08);
            } else {
                itemView.findViewById(R.id.line).setVisibility(INVISIBLE);
                itemView.findViewById(R.id.left_line).setVisibility(VISIBLE);
                textView.setTextColor(0xff000000);
            }

            addView(itemView, itemLayoutParams);
            itemView.setTag(index);
            itemView.setOnClickListener(itemClickListener);
        }
    }

    public void selectItem(int index) {
        // Out-of-range indexes are ignored, including any call made before setItems.
        if (index < 0 || index >= items.size()) {
            return;
        }
        // Only the text colour, the text and the underline change; the left divider keeps the
        // state setItems gave it.
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            View view = getChildAt(selectedIndex);
            if (view != null) {
                TextView textView = (TextView) view.findViewById(android.support.design.R.id.text);
                View line = view.findViewById(R.id.line);
                textView.setTextColor(0xff000000);
                textView.setText(items.get(selectedIndex).title);
                line.setVisibility(INVISIBLE);
            }
        }
        View view = getChildAt(index);
        if (view != null) {
            TextView textView = (TextView) view.findViewById(android.support.design.R.id.text);
            View line = view.findViewById(R.id.line);
            textView.setTextColor(0xfff95a08);
            textView.setText(items.get(index).title);
            line.setVisibility(VISIBLE);
        }
        selectedIndex = index;
    }
}
