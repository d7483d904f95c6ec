/*
 * Reacts to two application events on a tabbed home page and handles the floating moment-create
 * button. A tab-data change refreshes the tabs only when its Long payload equals
 * homePageInfo.lastUpdateTime, so any other value is ignored. A moment list state, when
 * lastUpdateTime equals expireTime and the source type is 1, hides the create button while the
 * list scrolls and shows it again otherwise.
 */
package com.tencent.gamehelper.ui.personhomepage.pg;

import android.app.Activity;
import android.view.View;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.utils.LogUtil;

public class PGTabHomeView extends BaseTabHomeView implements View.OnClickListener, EventListener {

    static final String TAG = PGTabHomeView.class.getSimpleName();

    @Override
    public void eventProc(EventId id, Object data) {
        switch (id) {
            case ON_HOMEPAGE_TAB_DATA_CHANGE:
                if (data instanceof Long) {
                    if (homePageInfo != null && pagerAdapter != null
                            && ((long) data) == homePageInfo.lastUpdateTime) {
                        refreshTabs();
                    }
                }
                break;
            case ON_MOMENT_LIST_STATE:
                if (homePageInfo != null
                        && homePageInfo.expireTime == homePageInfo.lastUpdateTime
                        && data != null && data instanceof ContextWrapper) {
                    final ContextWrapper wrapper = (ContextWrapper) data;
                    Activity activity = homePageFragment.getActivity();
                    if (activity != null) {
                        LogUtil.debug(TAG, "onListScrollStateChange:" + wrapper.sourceType);
                        if (wrapper.sourceType == 1) {
                            // The visibility change is posted to the activity's UI thread instead
                            // of running on the thread that delivered the event.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (momentCreateButton != null) {
                                        momentCreateButton.setVisibility(wrapper.listScroll ? View.GONE : View
                                                .VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the floating create button is handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.moment_create_float1:
                startSubmitMoment();
                break;
        }
    }

    protected PGTabHomeView() {
        super(null, null);
    }
}
