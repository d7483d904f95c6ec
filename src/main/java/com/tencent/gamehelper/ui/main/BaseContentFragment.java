package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.gamehelper.BaseFragment;

/**
 * A page of the main screen's tab bar (or of a pager inside one). HomeConfigManager creates it
 * for a tab, hands it its tab id and calls the hooks below as the user moves between tabs.
 */
public class BaseContentFragment extends BaseFragment implements MainActivity.BackPressHandler {
    public static final String KEY_TAB_ID = "tab_id";

    /** The tab (its button id in the game's menu config) that this page is shown for. */
    protected int tabId;

    /** The same button id, under the name some pages read it by. */
    protected int buttonId;

    /** Whether the page's tab is the selected one of the main screen. */
    protected boolean isCurrentTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey(KEY_TAB_ID)) {
            setTabId(args.getInt(KEY_TAB_ID));
        }
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
        this.buttonId = tabId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    /** Whether the page handled the back key itself; by default it does not. */
    @Override
    public boolean consumeBackPress() {
        return onBackPressed();
    }

    /** The back key, handed on by the page's host; true when the page handled it. */
    public boolean onBackPressed() {
        return false;
    }

    /** Reloads the page's content. */
    public void refreshData() {
        onRefreshData();
        refresh();
    }

    /** Loads the page's content once its view and activity are there. */
    public void loadData() {
    }

    public void refresh() {
    }

    /** Brings the page's views up to date with what it holds. */
    public void updateView() {
    }

    /** The page became the visible one. */
    public void onPageVisible() {
    }

    /** The page was shown (again). */
    public void onShown() {
    }

    /**
     * Whether the page sits in the main screen's wide layout (a tab of MainActivity, with the title
     * navigation menu) rather than in an activity of its own with a back button.
     */
    public boolean isTabletLayout(Activity activity) {
        return activity instanceof MainActivity;
    }

    protected void onRefreshData() {
    }

    /** The page's tab was selected again while it was showing. */
    public void onTabReselected() {
    }

    /** The page's tab came back to the front with the main screen. */
    public void onTabResume() {
    }

    /** Another tab was selected. */
    protected void onTabLeave() {
    }

    protected void onTabShow() {
    }

    protected void onFragmentShow() {
    }

    protected void onFragmentHide() {
    }

    protected void onVisible() {
    }

    public void onLazyLoad() {
    }

    public void onPageHidden() {
    }

    public void onContentReady() {
    }

    /** Called by HomeConfigManager when the page's tab becomes the selected one. */
    void dispatchShow(boolean firstShow) {
        isCurrentTab = true;
        setUserVisibleHint(true);
        onFragmentShow();
        onTabShow();
        onVisible();
        onPageVisible();
        onShown();
        if (firstShow) {
            onLazyLoad();
        }
        updateView();
    }

    /** Called by HomeConfigManager when another tab is selected. */
    void dispatchHide() {
        isCurrentTab = false;
        onTabLeave();
        onFragmentHide();
        onPageHidden();
        setUserVisibleHint(false);
    }
}
