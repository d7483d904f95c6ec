package com.tencent.gamehelper.ui.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import org.json.JSONObject;

import java.util.List;

/**
 * The pages of a news list's banner: one BannerFragment a banner, given the banner's data, its
 * position and the statistics parameters of the list. When two banners are doubled to four
 * (setDuplicated), the positions reported are those of the two real banners.
 */
public class BannerFragmentExAdapter extends FragmentStatePagerAdapter {
    private final List<JSONObject> banners;
    private final Bundle params;
    private final ViewPager pager;
    private boolean duplicated;
    private int indicatorWidth;

    public BannerFragmentExAdapter(FragmentManager fm, List<JSONObject> banners, Bundle params, ViewPager pager) {
        super(fm);
        this.banners = banners;
        this.params = params;
        this.pager = pager;
    }

    public void setDuplicated(boolean duplicated) {
        this.duplicated = duplicated;
    }

    /** The banner's text keeps clear of the indicator drawn over its right side. */
    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    /** The position of the real banner a page shows. */
    public int getRealPosition(int position) {
        int size = banners.size();
        if (size == 0) {
            return 0;
        }
        int real = position % size;
        return duplicated ? real % (size / 2) : real;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle(params);
        args.putString("data", banners.get(position % banners.size()).toString());
        args.putInt("position", getRealPosition(position));
        args.putInt("indicatorMargin", indicatorWidth);
        BannerFragment fragment = new BannerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
