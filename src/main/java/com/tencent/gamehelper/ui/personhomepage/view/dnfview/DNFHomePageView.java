/*
 * Vertical panel topped by a horizontal strip of equal-width text tabs. setTabs() rebuilds the
 * strip from the names, keeps the keys in a parallel list and selects the first tab. A tap selects
 * the tab whose index is stored in its tag. setUserId() and setRoleModel() only store their
 * values.
 */
package com.tencent.gamehelper.ui.personhomepage.view.dnfview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The action RPG's home-page panel: a strip of tabs (achievements, combat power, assets, or the
 * server's list), the first selected, for the page's user and role.
 */
public class DNFHomePageView extends LinearLayout implements View.OnClickListener {

    private final HomePageBaseFragment fragment;
    private final LinearLayout tabStrip;
    /**
     * Matches the tabs by index: the tab tagged i corresponds to keys.get(i). Tabs are built from
     * names alone, so the two lists are expected to have the same length.
     */
    private final List<String> keys = new ArrayList<>();
    private long userId;
    private RoleModel roleModel;
    private int selected;

    public DNFHomePageView(Context context, HomePageBaseFragment fragment) {
        super(context);
        this.fragment = fragment;
        setOrientation(VERTICAL);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(HORIZONTAL);
        addView(tabStrip);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setRoleModel(RoleModel roleModel) {
        this.roleModel = roleModel;
    }

    public void setTabs(List<String> names, List<String> tabKeys) {
        tabStrip.removeAllViews();
        keys.clear();
        // The keys are copied. A null tabKeys makes addAll() throw a NullPointerException after
        // the strip and the old keys have already been cleared.
        keys.addAll(tabKeys);
        for (int i = 0; i < names.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(names.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColor(R.color.person_text));
            // The tag is the tab's index as an Integer, which onClick() unboxes. For names [A, B,
            // C], tapping B selects index 1.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 splits the strip evenly: three tabs each take a third.
            tabStrip.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Runs even with no names; selected becomes 0 and no tab is marked.
        select(0);
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // setSelected() drives the tab's selected-state drawables and colors; only one tab is
            // marked at a time.
            tabStrip.getChildAt(i).setSelected(i == index);
        }
    }

    /** Fades the panel in once, when the role's battle data first shows. */
    public void playBattleAnim() {
        // Each call starts a new 400 ms fade from 20% to full opacity; nothing here stops it from
        // repeating.
        AlphaAnimation fade = new AlphaAnimation(0.2f, 1f);
        fade.setDuration(400);
        startAnimation(fade);
    }

    @Override
    public void onClick(View v) {
        select((Integer) v.getTag());
    }
}
