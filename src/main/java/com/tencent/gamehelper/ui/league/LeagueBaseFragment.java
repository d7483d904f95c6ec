package com.tencent.gamehelper.ui.league;

import android.support.v4.app.Fragment;

/**
 * A page of the league section, held by the league sub pager.
 */
public class LeagueBaseFragment extends Fragment {
}
