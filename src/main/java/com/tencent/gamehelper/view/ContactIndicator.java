/*
 * tips holds the indices of the tabs that show a red dot. setTabTip updates the set and redraws
 * that one tab. notifyDataSetChanged reapplies every index after the superclass refresh, so the
 * dots show on the tab views it produces.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.view.pagerindicator.TabPageIndicator;

import java.util.HashSet;
import java.util.Set;

/**
 * The tabs of the message screen (sessions, contacts, ...); a tab can carry a red dot for news.
 */
public class ContactIndicator extends TabPageIndicator {

    private final Set<Integer> tips = new HashSet<>();

    public ContactIndicator(Context context) {
        super(context);
    }

    public ContactIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabTip(int index, boolean show) {
        if (show) {
            // Because it is a set, marking the same tab twice is harmless, and removing an
            // unmarked index does nothing.
            tips.add(index);
        } else {
            tips.remove(index);
        }
        applyTip(index);
    }

    private void applyTip(int index) {
        View tab = getTabView(index);
        // A tab that is not a TextView gets no dot, but its index stays in the set.
        if (!(tab instanceof TextView)) {
            return;
        }
        GradientDrawable dot = null;
        if (tips.contains(index)) {
            // The dot is a 6dp red oval; it needs explicit bounds because setCompoundDrawables
            // uses them as given.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
            dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFFF3B30);
            dot.setBounds(0, 0, size, size);
        }
        TextView text = (TextView) tab;
        // All four compound drawables are replaced, so a tab loses any other drawable it had, and
        // null removes the dot.
        text.setCompoundDrawables(null, null, dot, null);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            applyTip(i);
        }
    }
}
