package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.pubgm.R;

/**
 * The league page whose content is a nested score pager (R.id.tgt_league_score_viewpager); the
 * league parent pager checks that pager's position before it takes a drag.
 */
public class LeagueScoreNavFragment extends LeagueBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setId(R.id.tgt_league_score_viewpager);
        return pager;
    }
}
