/*
 * Builds a tabbed, sliding header for a personal home page. The constructor inflates the layout,
 * wires the panel, tab indicator and pager, and then loads the tabs. It listens on an event bus
 * for two events. A tab data change refreshes the tabs for the matching page, and a moment-list
 * scroll state hides or shows the floating moment-create button on moment and photo tabs. That
 * button is wired only when the page's lastUpdateTime equals its expireTime; otherwise it is
 * hidden, and scroll events return before touching it.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

public class SmobaTabHomeView extends BaseTabHomeView implements View.OnClickListener, EventListener {

    public SmobaTabHomeView(@NonNull Context context, HomePageBaseFragment fragment) {
        super(context, fragment);
        getDefaultTabs();
        loadTabs();
    }

    private void getDefaultTabs() {
        eventRegistry = new EventBinder();
        eventRegistry.bind(EventId.ON_HOMEPAGE_TAB_DATA_CHANGE, this);
        eventRegistry.bind(EventId.ON_MOMENT_LIST_STATE, this);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent and then added as a child, so the inflater applies no layout
        // params from the XML root.
        headerView = inflater.inflate(R.layout.smoba_tab_home_page,null);
        if (headerView != null) {
            addView(headerView);
            slidingPanel = (SlidingUpPanelLayout) headerView.findViewById(R.id.panel);
            slidingPanel.addPanelSlideListener(panelListener);
            transparentLayer = headerView.findViewById(R.id.transparentlayer);
            slidingLayout = headerView.findViewById(R.id.sliding_layout);

            pageIndicator = (CenterTabPageIndicator) headerView.findViewById(R.id.tab_view);
            ((CenterTabPageIndicator) pageIndicator).setTabStyle(R.attr.vpiLeagueTabPageIndicatorStyle);

            viewPager = (ViewPager) headerView.findViewById(R.id.view_pager);

            Activity activity = ViewUtils.getActivity(this);
            // The adapter needs the support FragmentManager, so the pager and indicator are wired
            // only when the host activity is a FragmentActivity and the pager view exists.
            if (activity != null && activity instanceof FragmentActivity && viewPager != null) {
                FragmentManager fragmentManager = ((FragmentActivity)activity).getSupportFragmentManager();
                pagerAdapter = new InternalAdapter(fragmentManager, tabs);
                viewPager.setAdapter(pagerAdapter);
                viewPager.addOnPageChangeListener(pageChangeListener);
                pageIndicator.setViewPager(viewPager);
            }

            momentCreateButton = headerView.findViewById(R.id.moment_create_float1);
            // The create button gets a click listener only when lastUpdateTime equals expireTime;
            // in any other case it is taken out of the layout.
            if (homePageInfo.lastUpdateTime == homePageInfo.expireTime) {
                momentCreateButton.setOnClickListener(this);
            } else {
                momentCreateButton.setVisibility(GONE);
            }
        }
    }


    @Override
    public void eventProc(EventId id, Object param) {
        switch (id){
            case ON_HOMEPAGE_TAB_DATA_CHANGE: {
                // A Long payload triggers a refresh only if it equals this page's expireTime;
                // payloads of any other type are ignored.
                if (homePageInfo == null || pagerAdapter == null) return;
                if (param instanceof Long) {
                    long uid = (Long)param;
                    if (uid != homePageInfo.expireTime) return;
                    refreshTabs();
                }
            }
            break;
            case ON_MOMENT_LIST_STATE: {
                if (homePageInfo == null || homePageInfo.lastUpdateTime != homePageInfo.expireTime) return;
                if (param == null || !(param instanceof ContextWrapper)) return;
                // These guards keep the current-item lookup inside the tab list; for example,
                // current item 3 with 3 tabs returns early.
                if (tabs == null || viewPager == null || tabs.size() == 0 || viewPager.getCurrentItem() >= tabs.size()) return;
                PageTab tab = tabs.get(viewPager.getCurrentItem());
                // Only photo and moment tabs toggle the button.
                if (tab.type != PageTab.TabType.PHOTO && tab.type != PageTab.TabType.MOMENT) return;
                ContextWrapper contextWrapper = (ContextWrapper) param;
                Activity activity;
                if ((activity = homePageFragment.getActivity()) == null) return;
                // While the list scrolls the button is GONE, otherwise VISIBLE; runOnUiThread
                // applies the change on the UI thread, whichever thread delivered the event.
                final int visibility = contextWrapper.listScroll ? GONE : VISIBLE;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (momentCreateButton != null) {
                            momentCreateButton.setVisibility(visibility);
                        }
                    }
                });
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the floating create button is handled here; other ids do nothing.
        switch (v.getId()) {
            case R.id.moment_create_float1:
                startSubmitMoment();
                break;
        }
    }

}
