/*
 * A ViewPager of FloatingHeaderBaseListPageFragment pages sits under one shared header column, and
 * this parent acts as their header factory and refresh listener. Setup puts an optional fixed top
 * header in its own container, then fills a LinearLayout with header views, sticky views, the tab
 * indicator and footer views in that order. When a page is dragged into view or selected, it is
 * scrolled so its first row sits under the header's current bottom edge. loadData runs once at the
 * end of setup and again whenever the empty view's retry is pressed.
 */
package com.tencent.wegame.common.floatingheaderfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.floating_header.FloatingHeaderFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.dslist.SimpleFragmentPagerAdapter;
import com.tencent.util.DisplayUtil;
import com.tencent.wegame.common.fragment.FragmentEx;
import com.tencent.wegame.common.res.ResourceIds;
import com.tencent.wegame.common.ui.FloatingHeaderScrollPriorityRelativeLayout;
import com.tencent.wegame.common.ui.WGEmptyView;
import com.tencent.wegame.common.utils.CollectionUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持热拉刷新的浮动头部多页面
 */
public abstract class FloatingHeaderMultiPageBaseFragment extends FragmentEx
        implements FloatingHeaderFactory, PullToRefreshBase.OnRefreshListener2, PullToRefreshBase.OnRefreshListener {

    private TextView progressView;
    private WGEmptyView emptyView;

    private View fixedTopHeader;
    /**
     * Measured once at setup at full screen width; it stays 0 when createTopHeader returns null.
     */
    private int fixedTopHeaderHeight;
    private LinearLayout headerContainer;
    private TabPageIndicator tabIndicator;
    private SimpleFragmentPagerAdapter pagerAdapter;

    private List<View> headerViews;
    private List<View> stickyViews;
    private List<View> footerViews;

    private Map<String, Object> extras = new HashMap<>();

    /**
     * These hooks return null to mean "no views"; addViews skips null or empty lists, so
     * subclasses override only what they need.
     */
    protected View createTopHeader(ViewGroup parent) {
        return null;
    }

    protected List<View> createHeaderViews(ViewGroup parent) {
        return null;
    }

    protected List<View> createStickyViews(ViewGroup parent) {
        return null;
    }

    protected List<View> createFooterViews(ViewGroup parent) {
        return null;
    }

    //页面容器背景
    protected abstract int getBackgroundResource();

    /**
     * The result must not be null, since setupViews calls setViewPager on it directly.
     */
    protected abstract TabPageIndicator createTabIndicator(ViewGroup parent);

    /**
     * PageFragment跟随头部偏移量，每一个PageFragment可能不一样，可根据情况需要去计算页面偏移量
     *
     * @param position   page index
     * @param headerSize 头部总高度
     */
    protected int computePageOffset(int position, int headerSize) {
        // The default uses the full header height for every page. For example, headerSize 300
        // gives 300 for any position.
        return headerSize;
    }

    /**
     * ViewPager发生滚动时调用
     *
     * @param position 页面索引
     * @param offset   页面偏移像素
     */
    protected void onHeaderScrolled(int position, int offset) {
    }

    /**
     * 初始化完成及空页面重试时调用
     */
    protected void loadData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout root must be a FloatingHeaderScrollPriorityRelativeLayout, because the cast
        // is unchecked.
        FloatingHeaderScrollPriorityRelativeLayout rootView =
                (FloatingHeaderScrollPriorityRelativeLayout) inflater.inflate(ResourceIds.LayoutIds.fragment_floating_header_multi_page,
                        container, false);

        setupViews(rootView);

        // With EI_WITH_DURATION, FragmentEx reports begin and end through StatReporter, so the
        // time the page is shown is recorded.
        setMtaMode(MtaMode.EI_WITH_DURATION);
        return rootView;
    }

    private void setupViews(FloatingHeaderScrollPriorityRelativeLayout rootView) {
        progressView = (TextView) rootView.findViewById(ResourceIds.ViewIds.progress_view);
        emptyView = (WGEmptyView) rootView.findViewById(ResourceIds.ViewIds.empty_view);
        emptyView.setOnRetryListener(new WGEmptyView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });

        FrameLayout fixedCotainer = (FrameLayout) rootView.findViewById(ResourceIds.ViewIds.fl_fixure_top_header_container);
        fixedTopHeader = createTopHeader(fixedCotainer);
        if (fixedTopHeader != null) {
            fixedCotainer.addView(fixedTopHeader);
            // Measured before layout, so the value reflects the view's natural height at screen
            // width.
            fixedTopHeaderHeight = measureHeight(fixedTopHeader);
        }

        // The throwaway FrameLayout is passed only so the inflater reads the container's layout_*
        // attributes; with attachToRoot false, the container is added to rootView on the next
        // line.
        headerContainer = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(ResourceIds.LayoutIds.layout_floating_header_container, new FrameLayout(getActivity()), false);
        // Added after the layout's own children, so it draws above the pager.
        rootView.addView(headerContainer);

        headerViews = createHeaderViews(headerContainer);
        addViews(headerContainer, headerViews);

        stickyViews = createStickyViews(headerContainer);
        addViews(headerContainer, stickyViews);

        tabIndicator = createTabIndicator(headerContainer);
        // The single indicator is wrapped in a one-element list so it goes through the same
        // addViews path.
        addViews(headerContainer, new ArrayList<View>() {
            {
                add(tabIndicator);
            }
        });

        footerViews = createFooterViews(headerContainer);
        addViews(headerContainer, footerViews);


        final ViewPager popularTabsPager = (ViewPager) rootView.findViewById(ResourceIds.ViewIds.viewpager);
        popularTabsPager.setBackgroundResource(getBackgroundResource());

        // Using the child fragment manager makes each page's getParentFragment return this
        // fragment, which is how pages find the header factory and refresh listener.
        pagerAdapter = new SimpleFragmentPagerAdapter(getChildFragmentManager());
        popularTabsPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(popularTabsPager);


        popularTabsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onHeaderScrolled(position, positionOffsetPixels);
                // A non-zero pixel offset means two pages are partly visible. ViewPager passes the
                // left one as position, so the page coming in is position+1 when dragging forward.
                // For example, with current item 2: dragging toward 3 gives position 2, which is
                // synced as 3; dragging toward 1 gives position 1, which is synced as 1.
                if (positionOffsetPixels > 0) {
                    if (position >= popularTabsPager.getCurrentItem()) {
                        position = position + 1;
                    }
                    syncHeaderOffset(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                syncHeaderOffset(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            private void syncHeaderOffset(int position) {
                // Every page in the adapter must be a FloatingHeaderBaseListPageFragment.
                // getFragment may return null for a page that has not been created yet.
                FloatingHeaderBaseListPageFragment fragment = (FloatingHeaderBaseListPageFragment) pagerAdapter
                        .getFragment(position);
                if (fragment != null) {
                    int h = headerContainer.getHeight();
                    // getY is negative once the header has slid up. For example, a 300px container
                    // at Y = -80 scrolls the page to 220.
                    fragment.scrollToHeaderOffset(computePageOffset(position, h) + (int) headerContainer.getY());
                }
            }
        });

        // Moves the fixed top header last among rootView's children, so it draws over the header
        // container added after it.
        fixedCotainer.bringToFront();

        loadData();
    }

    protected int measureHeight(View v) {
        // An exact screen width with an unspecified height yields the height the view wants at
        // full width.
        v.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenWidth(getActivity()), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return v.getMeasuredHeight();
    }

    private void addViews(LinearLayout header, List<View> views) {
        // A null list from a create hook is skipped here.
        if (header == null || CollectionUtils.isEmpty(views)) {
            return;
        }
        for (View v : views) {
            header.addView(v);
        }
    }
}
