package com.tencent.wegame.common.floatingheaderfragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

/**
 * Turns pull-to-refresh (pull from start) or load-more (pull from end) on or off in a list's mode,
 * keeping the other one as it was.
 */
class RefreshModeUtils {

    static Mode withRefresh(Mode mode, boolean enable) {
        return of(enable, mode.showFooterLoadingLayout());
    }

    static Mode withLoadMore(Mode mode, boolean enable) {
        return of(mode.showHeaderLoadingLayout(), enable);
    }

    private static Mode of(boolean refresh, boolean loadMore) {
        if (refresh && loadMore) {
            return Mode.BOTH;
        }
        return refresh ? Mode.PULL_FROM_START : loadMore ? Mode.PULL_FROM_END : Mode.DISABLED;
    }
}
