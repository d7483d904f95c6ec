package com.tencent.gamehelper.ui.league;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The league section's page holder: its adapter feeds the league sub pager.
 */
public class LeagueSubFragment extends LeagueBaseFragment {

    /**
     * Pages the given league fragments in order.
     */
    public static class LeagueSubAdapter extends FragmentStatePagerAdapter {
        private final List<LeagueBaseFragment> pages = new ArrayList<>();

        public LeagueSubAdapter(FragmentManager fm, List<LeagueBaseFragment> pages) {
            super(fm);
            if (pages != null) {
                this.pages.addAll(pages);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
