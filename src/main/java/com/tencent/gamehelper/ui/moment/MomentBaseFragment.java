/*
 * Base class for moment fragments that keeps the settings a host passes in before the fragment is
 * shown: the feed ContextWrapper, an extraId, the embedded flag, a top offset and the state-frame
 * titles. onStart applies them by hiding the title bar when embedded and showing the
 * essence/latest state frame when it is enabled. The two click listeners flip feedParams.essence
 * between 1 and 0, swap the texts, install each other on the same view, and then call scrollToTop
 * for subclasses to react. Setters must run before onStart to take effect on that start.
 */
package com.tencent.gamehelper.ui.moment;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import org.json.JSONObject;

public class MomentBaseFragment extends BaseContentFragment{
    private View stateFrame;
    private TextView currentStateView;
    private TextView switchStateView;

    /**
     * Shared with subclasses; null until setParams or setContextWrapper is called, and the
     * state-frame listeners write to it without checking.
     */
    protected ContextWrapper feedParams;
    protected String extraId;
    protected boolean embedded;
    protected boolean showStateFrame;
    protected int topOffset = 0;
    /**
     * Default texts; setTitles replaces each one only when given a non-empty value.
     */
    protected String essenceTitle = "精品动态";
    protected String latestTitle = "最新动态";
    protected String essenceActionText = "查看精品";
    protected String allActionText = "查看全部";

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the title bar is hidden again after each restart.
        if (embedded) {
            hideTitleBar();
        }
        if (showStateFrame) {
            initStateFrame();
        }
    }

    @Override
    public void onPageVisible() {

    }

    /**
     * The extraId is kept for subclasses; MineMomentFragment restores scroll state with it.
     */
    public void setParams(ContextWrapper params, String extraId) {
        this.feedParams = params;
        this.extraId = extraId;
    }

    public void setTopOffset(int offset) {
        topOffset = offset;
    }

    public void setContextWrapper(ContextWrapper params) {
        this.feedParams = params;
    }

    /**
     * Returns null by default; MineMomentFragment overrides it to return its saved scroll state.
     */
    public JSONObject getReportJson() {
        return null;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    protected void hideTitleBar() {
        View v = getView();
        if (v != null) {
            // Assumes the subclass layout has both title views; a layout lacking either ID makes
            // findViewById return null and this line throw.
            v.findViewById(R.id.moment_title_bg).setVisibility(View.GONE);
            v.findViewById(R.id.moment_title_bar).setVisibility(View.GONE);
        }
    }

    @Nullable
    protected MomentHeader createHelper(boolean fitSystemWindow, String sceneId) {
        MomentHeader headerHelper = null;
        if (!embedded) {
            headerHelper = new MomentHeader(this, feedParams, sceneId);
            if (fitSystemWindow) {
                headerHelper.bind();
            }
        }
        return headerHelper;
    }

    public void setTitles(boolean showStateFrame, String essenceTitle, String latestTitle, String essenceActionText, String allActionText) {
        this.showStateFrame = showStateFrame;
        // Null or empty arguments keep the current text, for example setTitles(true, null, "", a,
        // b) keeps both default titles and changes only the two action texts.
        if (!TextUtils.isEmpty(essenceTitle)) {
            this.essenceTitle = essenceTitle;
        }
        if (!TextUtils.isEmpty(latestTitle)) {
            this.latestTitle = latestTitle;
        }
        if (!TextUtils.isEmpty(essenceActionText)) {
            this.essenceActionText = essenceActionText;
        }
        if (!TextUtils.isEmpty(allActionText)) {
            this.allActionText = allActionText;
        }
    }

    private void initStateFrame() {
        if (getView() != null) {
            stateFrame = getView().findViewById(R.id.state_frame);
            if (stateFrame != null) {
                stateFrame.setVisibility(View.VISIBLE);
                currentStateView = (TextView) stateFrame.findViewById(R.id.current_state);
                switchStateView = (TextView) stateFrame.findViewById(R.id.switch_state);
                // The frame starts in the state that matches feedParams.essence, using the
                // configured titles.
                if (feedParams != null && feedParams.essence == 1) {
                    currentStateView.setText(essenceTitle + "");
                    switchStateView.setText(allActionText + "");
                    switchStateView.setOnClickListener(latestListener);
                } else {
                    currentStateView.setText(latestTitle + "");
                    switchStateView.setText(essenceActionText + "");
                    switchStateView.setOnClickListener(essenceListener);
                }
            }
        }
    }

    /**
     * No-op by default; both state listeners call it after switching modes, so subclasses override
     * it to reload their list.
     */
    public void scrollToTop() {

    }

    /**
     * Switches to essence mode and installs latestListener on the same view, so repeated taps
     * alternate between the two modes.
     */
    private View.OnClickListener essenceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            feedParams.essence = 1;
            currentStateView.setText(essenceTitle + "");
            switchStateView.setText(allActionText + "");
            switchStateView.setOnClickListener(latestListener);
            scrollToTop();
        }
    };

    private View.OnClickListener latestListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            feedParams.essence = 0;
            currentStateView.setText(latestTitle + "");
            switchStateView.setText(essenceActionText + "");
            switchStateView.setOnClickListener(essenceListener);
            scrollToTop();
        }
    };
}
