/*
 * Decides, for the outer league pager, whether a dragged child can still scroll horizontally, so
 * the outer pager takes the gesture only when the nested pagers are at an edge. A
 * LeagueSubViewPager child is checked through its current fragment. If that fragment is a score
 * navigation fragment with its own pager, that inner pager's position decides first; otherwise the
 * sub pager's position decides. Other views fall back to the base class check.
 */
package com.tencent.gamehelper.ui.league.leagueview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.league.LeagueBaseFragment;
import com.tencent.gamehelper.ui.league.LeagueScoreNavFragment;
import com.tencent.gamehelper.ui.league.LeagueSubFragment;
import com.tencent.gamehelper.view.ParentViewPager;

public class LeagueParentViewPager extends ParentViewPager {
    public LeagueParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (pagingEnabled) {
            if (v != this && (v instanceof LeagueSubViewPager)) {
                int currentItem = ((LeagueSubViewPager) v).getCurrentItem();
                int size = ((LeagueSubViewPager) v).getAdapter().getCount();

                // Asks the sub pager's adapter for the fragment at the current position; the cast
                // requires the adapter to be a LeagueSubAdapter.
                LeagueBaseFragment fragment = (LeagueBaseFragment) ((LeagueSubFragment.LeagueSubAdapter) ((LeagueSubViewPager) v).getAdapter()).instantiateItem((LeagueSubViewPager) v, currentItem);
                if (fragment != null && fragment instanceof LeagueScoreNavFragment) {
                    if (fragment.getView() != null) {
                        View pager = fragment.getView().findViewById(R.id.tgt_league_score_viewpager);
                        if (pager != null && pager instanceof ViewPager) {
                            int pos = ((ViewPager) pager).getCurrentItem();
                            // Index of the last inner page.
                            int left = ((ViewPager) pager).getAdapter().getCount() - 1;
                            // the nested score pager can still scroll in this direction
                            if (!((pos == 0 && dx > 0) || (pos == left && dx < 0))) {
                                return true;
                            }
                        }
                    }
                }

                // Positive dx is a rightward drag. With size 3, currentItem 2 and dx -10 this
                // gives false, so the outer pager takes the drag; with currentItem 1 it gives true
                // for either direction.
                return ((currentItem != 0 || dx <= 0) && (currentItem != size - 1 || dx >= 0));
            } else {
                return super.canScroll(v, checkV, dx, x, y);
            }
        }
        // When pagingEnabled is false, every child is reported as scrollable, so this pager never
        // pages on a drag.
        return true;
    }

}
