/*
 * Tab container for a home page that reacts to app events: tab data changes, moment list scrolling
 * and gallery tab switches. Tabs are refreshed only when the event's id matches the page's
 * lastUpdateTime. The floating create button is hidden while the list on a photo or moment tab
 * scrolls. homePageInfo, pagerAdapter, tabs, viewPager, homePageFragment and the button are
 * inherited from BaseTabHomeView.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.app.Activity;
import android.view.View;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;

public class PUBGTabHomeView extends BaseTabHomeView implements View.OnClickListener, EventListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moment_create_float1:
                startSubmitMoment();
                break;
        }
    }

    @Override
    public void eventProc(EventId eventId, Object object) {
        switch (eventId) {
            case ON_HOMEPAGE_TAB_DATA_CHANGE:
                if (homePageInfo != null && pagerAdapter != null) {
                    if (object instanceof Long) {
                        long dataId = (Long) object;
                        // The payload is a Long id, and tabs are rebuilt only when it equals
                        // homePageInfo.lastUpdateTime, so changes carrying another id are ignored.
                        if (dataId == homePageInfo.lastUpdateTime) {
                            refreshTabs();
                        }
                    }
                }
                break;
            case ON_MOMENT_LIST_STATE:
                // Button toggling applies only when homePageInfo exists and its expireTime equals
                // its lastUpdateTime.
                if (homePageInfo == null || homePageInfo.expireTime != homePageInfo.lastUpdateTime) {
                    return;
                }
                if (object != null && object instanceof ContextWrapper) {
                    // Guards the tabs.get below: a null or empty list, or a current item at or
                    // beyond tabs.size(), would otherwise fail.
                    if (tabs == null || viewPager == null || tabs.size() == 0 ||
                            viewPager.getCurrentItem() >= tabs.size()) {
                        return;
                    }
                    PageTab currentPageTab = tabs.get(viewPager.getCurrentItem());
                    if (currentPageTab.type == PageTab.TabType.PHOTO || currentPageTab.type == PageTab.TabType.MOMENT) {
                        ContextWrapper contextWrapper = (ContextWrapper) object;

                        Activity activity = homePageFragment.getActivity();
                        if (activity != null) {
                            // The visibility is worked out before posting, so the runnable only
                            // carries a final int. A scrolling list hides the button and an idle
                            // one shows it.
                            final int visibility = contextWrapper.listScroll ? View.GONE : View.VISIBLE;
                            // The change is posted to the UI thread through the activity, and the
                            // button is null-checked again when the runnable actually runs.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (momentCreateButton != null) {
                                        momentCreateButton.setVisibility(visibility);
                                    }
                                }
                            });
                        }
                    }

                }
                break;
            case ON_GALLERY_TAB_CHANGE:
                // Falls through to default, which only breaks.
                updateCurrentPage();
            default:
                break;
        }
    }

    /**
     * Passes null for both base constructor arguments.
     */
    protected PUBGTabHomeView() {
        super(null,null);
    }
}
