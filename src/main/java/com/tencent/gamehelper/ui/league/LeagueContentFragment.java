package com.tencent.gamehelper.ui.league;

import android.view.View;

import com.tencent.gamehelper.BaseFragment;

/**
 * A page of a tabbed content pager (news channels, columns, web pages): told when its tab is
 * selected or shown, and asked to reload.
 */
public class LeagueContentFragment extends BaseFragment {

    /** Its page was selected in the pager. */
    public void onPageSelected() {
    }

    /** Its tab became visible. */
    public void onTabShown() {
    }

    /** The web view it shows, when it shows one. */
    public View getWebView() {
        return null;
    }

    public void reload() {
    }

    public void reloadAll() {
    }

    /** The pages call the progress dialog by these names. */
    protected void showProgress(String message) {
        showProgressDialog(message);
    }

    protected void hideProgress() {
        hideProgressDialog();
    }

    protected void showLoadingDialog(String message) {
        showProgressDialog(message);
    }

    protected void hideLoadingDialog() {
        hideProgressDialog();
    }
}
