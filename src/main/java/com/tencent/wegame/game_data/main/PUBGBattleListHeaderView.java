/*
 * Shows one title line in a padded inner container; showContainer also resets the title, so a
 * header that onEmptyList marked empty goes back to the normal title when shown again.
 */
package com.tencent.wegame.game_data.main;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The heading over the battle list; with no battles it says so.
 */
public class PUBGBattleListHeaderView extends LinearLayout {

    static final String TITLE = "最近比赛";
    static final String EMPTY_TITLE = "最近比赛（暂无）";

    private final LinearLayout container;
    private final TextView titleView;

    public PUBGBattleListHeaderView(Context context) {
        super(context);
        container = new LinearLayout(context);
        // Padding is in raw pixels, not dp.
        container.setPadding(24, 16, 24, 16);
        titleView = new TextView(context);
        titleView.setText(TITLE);
        container.addView(titleView);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void showContainer() {
        container.setVisibility(VISIBLE);
        titleView.setText(TITLE);
    }

    public void hideContainer() {
        container.setVisibility(GONE);
    }

    /**
     * Only the text changes; the container's visibility is left unchanged.
     */
    public void onEmptyList() {
        titleView.setText(EMPTY_TITLE);
    }
}
