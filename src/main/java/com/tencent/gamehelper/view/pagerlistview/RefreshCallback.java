/*
 * Events a list sends its host: load finished, whether a first page came back empty, and a
 * pull-to-refresh. EMPTY is the shared no-op default.
 */
package com.tencent.gamehelper.view.pagerlistview;

public interface RefreshCallback {

    public void onRefreshFinished();

    public void onLoadingChanged(boolean empty);

    public void onRefresh();

    public static RefreshCallback EMPTY = new RefreshCallback() {
        @Override
        public void onRefreshFinished() {

        }

        @Override
        public void onLoadingChanged(boolean empty) {

        }

        @Override
        public void onRefresh() {

        }
    };
}
