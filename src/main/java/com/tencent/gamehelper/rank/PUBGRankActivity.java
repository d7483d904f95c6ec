/*
 * Ranking screen whose ViewPager shows friend and global ranking lists, or only the global list
 * when AppConfig.isGlobalRankOnly() is true. onCreate fills titles first, because the adapter
 * takes its page count and page titles from it. It then builds the nav bar, where a
 * RankTabIndicator is created and bound to the pager. The activity closes itself when an
 * ON_STG_ROLE_ADD event arrives and drops its event bindings in onDestroy.
 */
package com.tencent.gamehelper.rank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx;
import com.tencent.wegame.common.utils.DeviceUtils;

public class PUBGRankActivity extends WGActivity implements EventListener {

    private ViewPager viewPager;
    /**
     * Created in setupNavBar only when the nav bar has nav_content_container; onCreate calls
     * setViewPager on it right after, so that container has to exist.
     */
    private RankTabIndicator tabIndicator;
    private String[] titles;
    /**
     * Holds the binding made in onCreate until unbindAll in onDestroy.
     */
    private EventBinder eventHandler = new EventBinder();

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_pubg_rank;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventHandler.bind(EventId.ON_STG_ROLE_ADD, this);
        if (AppConfig.isGlobalRankOnly()) {
            titles = new String[1];
            titles[0] = getResources().getString(R.string.title_rank_global);
        } else {
            titles = new String[2];
            titles[0] = getResources().getString(R.string.title_rank_friend);
            titles[1] = getResources().getString(R.string.title_rank_global);
        }
        // Must come before tabIndicator is used below, since this call creates it.
        setupNavBar();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new RankPagerAdapter(getSupportFragmentManager()));
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 hides the second right button and page 1 hides the first; in global-only
                // mode only page 0 exists.
                if (i == 0 ) {
                    ((LinearLayout)getRightButtonsLayout()).getChildAt(1).setVisibility(View.GONE);
                } else if (i == 1) {
                    ((LinearLayout)getRightButtonsLayout()).getChildAt(0).setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void setupNavBar() {
        showNavBar(false);
        addBackButton();
        ViewGroup container = (ViewGroup) getNavBar().findViewById(R.id.nav_content_container);
        if (container != null) {
            container.removeAllViews();
            tabIndicator = new RankTabIndicator(this);
            // The indicator is 44 dp tall and spans the full width minus a 60 dp margin on each
            // side.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dp2px(host,44.0f));
            layoutParams.setMargins(DeviceUtils.dp2px(host, 60.0f), 0, DeviceUtils.dp2px(host, 60.0f), 0);
            tabIndicator.setLayoutParams(layoutParams);
            container.addView(tabIndicator);
        }

        // The page listener reads children 0 and 1 of the right buttons layout, so both buttons
        // have to be added here; both start hidden.
        addRightIconButton(R.drawable.common_share_icon);
        addRightIconButton(R.drawable.common_share_icon);
        ((LinearLayout)getRightButtonsLayout()).getChildAt(0).setVisibility(View.GONE);
        ((LinearLayout)getRightButtonsLayout()).getChildAt(1).setVisibility(View.GONE);
    }

    @Override
    public void eventProc(EventId eventId, Object o) {
        // Only ON_STG_ROLE_ADD is handled; any other event id does nothing.
        switch (eventId) {
            case ON_STG_ROLE_ADD:
                //添加角色时直接关闭该页面
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the binding made in onCreate so this listener stops receiving events.
        eventHandler.unbindAll();
        super.onDestroy();
    }

    class RankPagerAdapter extends FragmentStatePagerAdapterEx {

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Page 0 is the friend list unless the screen is global-only, where the single page is
            // the global list.
            if (i == 0) {
                return AppConfig.isGlobalRankOnly() ? new RankGlobalListFragment() : new RankFriendListFragment();
            } else if (i == 1) {
                return new RankGlobalListFragment();
            }
            // An index above 1 also gets a global list; getCount returns 1 or 2, so the pager
            // never asks for one.
            return new RankGlobalListFragment();  //防御性编程
        }

        @Override
        public int getCount() {
            return titles.length;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The position stays below getCount, which is titles.length, so the lookup stays in
            // bounds.
            return titles[position];
        }
    }
}
