/*
 * Builds one FanListFragment per rank tab and passes it the group id and a list type derived from
 * the tab's position through its arguments. Tab titles come from the same list, and the list type
 * depends only on the position, not on the tab object.
 */
package com.tencent.gamehelper.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tencent.gamehelper.ui.chat.FanListFragment;
import com.tencent.gamehelper.ui.chat.FanRankingFragment;

import java.util.List;

/**
 * The pages of a live group's fan ranking, one fan list per tab: the first tab's list is type 1,
 * the next type 2, and so on.
 */
public class FanRankFragmentAdapter extends FragmentPagerAdapter {
    private final List<FanRankingFragment.RankTab> tabs;
    private final long groupId;

    public FanRankFragmentAdapter(FragmentManager fm, List<FanRankingFragment.RankTab> tabs, long groupId) {
        super(fm);
        this.tabs = tabs;
        this.groupId = groupId;
    }

    public List<FanRankingFragment.RankTab> getDataList() {
        return tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is created on each call, because FragmentPagerAdapter calls getItem
        // only when its FragmentManager holds no fragment for that position yet.
        FanListFragment fragment = new FanListFragment();
        Bundle args = new Bundle();
        args.putLong("GROUP_ID", groupId);
        // The list type is 1-based: position 0 gets type 1 and position 2 gets type 3.
        args.putInt("LIST_TYPE", position + 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null tab list gives zero pages, so the pager never asks getPageTitle for a title,
        // which would read the list without a null check.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
