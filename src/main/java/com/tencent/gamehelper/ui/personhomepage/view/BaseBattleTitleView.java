/*
 * A heading for the battle rows, built in code as one TextView showing the recent-battles string.
 * setConvertView() shows the heading only when a fragment has been set and that fragment returns a
 * role model. Otherwise the heading is hidden.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;

/**
 * The heading over a home page's battle rows.
 */
public class BaseBattleTitleView extends FrameLayout {

    protected HomePageBaseFragment fragment;
    private final TextView titleView;

    public BaseBattleTitleView(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setText(R.string.home_recent_battles);
        titleView.setTextColor(getResources().getColor(R.color.person_text));
        // These padding values are raw pixels, not density-scaled units.
        titleView.setPadding(24, 16, 24, 16);
        addView(titleView);
    }

    /**
     * Every game gets the same plain heading; gameId and parent are not read.
     */
    public static BaseBattleTitleView create(Context context, int gameId, ViewGroup parent) {
        return new BaseBattleTitleView(context);
    }

    public void setFragment(HomePageBaseFragment fragment) {
        this.fragment = fragment;
    }

    /** Shows the heading only while the page has a role to show battles for. */
    public void setConvertView(View convertView) {
        // convertView is ignored. Before setFragment() is called, fragment is null, so the heading
        // stays GONE.
        titleView.setVisibility(fragment != null && fragment.getRoleModel() != null ? VISIBLE : GONE);
    }
}
