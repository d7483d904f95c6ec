/*
 * Keeps the shield summary line and the page-view timing in step with the fragment's lifecycle.
 * initViews must run before initListeners, which uses the summary view without a null check;
 * initData refills the text whenever the page may have become visible. The visible flag and the
 * fragment's resumed state decide when timing runs. trace sends a start or end event only when the
 * seen state flips, so repeated or overlapping lifecycle calls pair one start with one end.
 */
package com.tencent.gamehelper.ui.auxiliary;

import android.view.View;
import android.widget.TextView;

import com.tencent.common.threadutil.MtaHelper;
import com.tencent.game.pluginmanager.ShieldManager;
import com.tencent.game.pluginmanager.notification.NotificationMonitorService;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.notification.RejectRecodActivity;

/**
 * The assistant page's summary of what the shields blocked (calls, messages, notifications) and
 * the page-view statistics: the page counts as seen while it is both the selected tab and resumed.
 */
public class AuxiliaryPresenter {
    private AuxiliaryFragment fragment;
    private View rootView;
    private TextView summaryView;
    private boolean visible;
    /**
     * True while a start event is open; trace compares against it so no event is sent twice in a
     * row.
     */
    private boolean tracing;

    public AuxiliaryPresenter(AuxiliaryFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    public void initViews() {
        summaryView = rootView.findViewById(R.id.shield_summary);
    }

    public void initData() {
        // Returns early after onDestroyView, or while detached, where fragment.getString would
        // throw IllegalStateException.
        if (summaryView == null || fragment.getActivity() == null) {
            return;
        }
        ShieldManager shield = ShieldManager.getInstance();
        summaryView.setText(fragment.getString(R.string.auxiliary_shield_summary, shield.getBlockedCalls(),
                shield.getBlockedMessages(), NotificationMonitorService.getCancelledCount()));
    }

    public void initListeners() {
        summaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RejectRecodActivity.startCallRecord(v.getContext());
            }
        });
    }

    /**
     * A tab switch counts as seen only if the fragment is also resumed: a tab selected while
     * paused starts nothing, and the later onResume starts it.
     */
    public void onVisibleChanged(boolean isVisibleToUser) {
        visible = isVisibleToUser;
        trace(visible && fragment.isResumed());
        if (visible) {
            initData();
        }
    }

    public void onResume(boolean isVisibleToUser) {
        visible = isVisibleToUser;
        // Resuming means the fragment is resumed, so visibility alone decides.
        trace(visible);
        initData();
    }

    public void onStop() {
        // Stopping ends timing even while the tab stays selected.
        trace(false);
    }

    public void onDestroyView() {
        trace(false);
        summaryView = null;
    }

    /**
     * Example: onResume(true) starts the event; a following onVisibleChanged(true) finds seen
     * equal to tracing and sends nothing.
     */
    private void trace(boolean seen) {
        if (seen == tracing) {
            return;
        }
        tracing = seen;
        if (seen) {
            MtaHelper.traceEventStart("AUXILIARY_PAGE_VIEW", null);
        } else {
            MtaHelper.traceEventEnd("AUXILIARY_PAGE_VIEW", null);
        }
    }
}
