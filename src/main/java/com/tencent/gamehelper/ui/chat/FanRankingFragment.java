/*
 * Shows two fan-ranking tabs, popularity contribution and watch time, for one group in a ViewPager
 * with a matching indicator. Each tab has a key and a title, and FanRankFragmentAdapter builds the
 * pages from those tabs and the group id. The page-change listener forwards each selection to the
 * indicator. A deferred call marks the first tab once the pages are set up.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.adapter.FanRankFragmentAdapter;
import com.tencent.gamehelper.view.FanRankIndicator;

import java.util.ArrayList;
import java.util.List;

public class FanRankingFragment extends BaseFragment {

    private ViewPager viewPager;
    private FanRankFragmentAdapter pagerAdapter;
    private FanRankIndicator indicator;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {
            indicator.selectItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fan_rank_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupPages();
    }

    private void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.rank_viewpager);
        indicator = (FanRankIndicator) view.findViewById(R.id.rank_indicator);
    }

    private void setupPages() {
        List<RankTab> items = new ArrayList<>();
        items.add(new RankTab("contribute_rank", "人气贡献榜"));
        items.add(new RankTab("watch_rank", "观看时长榜"));
        long group_id = getArguments().getLong("GROUP_ID", 0);
        pagerAdapter = new FanRankFragmentAdapter(getChildFragmentManager(), items, group_id);
        viewPager.setAdapter(pagerAdapter);
        indicator.setItems(items, viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
        // Deferred through the handler and fired by hand, because setCurrentItem(0) on a new pager
        // dispatches no onPageSelected. Without it the indicator would not mark the first tab.
        GameInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (pagerAdapter.getDataList() != null && pagerAdapter.getDataList().size() > 0) {
                    pageChangeListener.onPageSelected(0);
                }
            }
        });

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        int currentItem = viewPager.getCurrentItem();
        int count = pagerAdapter.getCount();
        // The page is looked up only when the fragment becomes visible and the adapter has that
        // position.
        if (isVisibleToUser && count > currentItem) {
            Object fragment = pagerAdapter.getItem(currentItem);
            if (fragment instanceof FanListFragment) {
            }
        }
    }

    /**
     * key identifies the ranking and title is its tab label. Note that the constructor takes key
     * first.
     */
    public static class RankTab {
        public String title;
        public String key;

        public RankTab(String key, String title) {
            this.title = title;
            this.key = key;
        }
    }
}
