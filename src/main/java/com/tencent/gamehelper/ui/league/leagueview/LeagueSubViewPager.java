package com.tencent.gamehelper.ui.league.leagueview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager nested in the league parent pager; the parent lets it scroll until it reaches an edge.
 */
public class LeagueSubViewPager extends ViewPager {

    public LeagueSubViewPager(Context context) {
        super(context);
    }

    public LeagueSubViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
