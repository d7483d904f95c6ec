/*
 * Named RefreshCallback whose three methods do nothing; TwinPageListView.pullRefresh takes this
 * type as its callback.
 */
package com.tencent.gamehelper.view.pagerlistview;

public class EmptyRefreshCallback implements RefreshCallback {
    @Override
    public void onRefreshFinished() {

    }

    @Override
    public void onLoadingChanged(boolean empty) {

    }

    @Override
    public void onRefresh() {

    }
}
