/*
 * A list page that lives inside a parent fragment and borrows two things from it: the
 * pull-to-refresh listener and a floating header, each only when the parent implements the
 * matching interface. setupListView attaches the header before the base class builds the list, and
 * stores the header's height in headerOffset. A global-layout listener then recomputes that height
 * on every layout pass. The parent calls scrollToHeaderOffset to line this page up under the
 * shared header. The visibility hint turns floating on for this list only while the page is
 * visible to the user.
 */
package com.tencent.wegame.common.floatingheaderfragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;

import com.handmark.pulltorefresh.floating_header.FloatingHeader;
import com.handmark.pulltorefresh.floating_header.FloatingHeaderFactory;
import com.handmark.pulltorefresh.floating_header.FloatingHeaderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.dslist.BaseItemListFragment;

public class FloatingHeaderBaseListPageFragment extends BaseItemListFragment {

    /**
     * Header height in pixels. It is zero until a header is attached in setupFloatingHeader, and
     * later layout passes keep it in step with computeHeaderOffset.
     */
    protected int headerOffset;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before setupListView has created itemListView, so the guard skips
        // the update in that case.
        if (itemListView != null) {
            FloatingHeaderView.FloatingHeaderUtils.setFloatingEnabledIfPresent(itemListView.asView(), getUserVisibleHint());
        }
    }

    /**
     * 设置列表偏移量
     */
    public void scrollToHeaderOffset(int headerOffset) {
        // Other ItemListView types ignore the call.
        if (itemListView instanceof FloatingHeaderPullToRefreshListView) {
            FloatingHeaderPullToRefreshListView listView = ((FloatingHeaderPullToRefreshListView) itemListView);
            if (listView.getRefreshableView() != null) {
                // With a zero offset the list moves only while it is still at the top; for
                // example, first visible position 5 leaves it alone. A non-zero offset, such as
                // 120, always puts row 1 at 120px from the top.
                if (headerOffset != 0 || listView.getRefreshableView().getFirstVisiblePosition() < 1) {
                    listView.getRefreshableView().setSelectionFromTop(1, headerOffset);
                }
            }
        }
    }

    @Override
    protected void setupListView() {
        setupFloatingHeader();
        super.setupListView();
    }

    protected void setupFloatingHeader() {
        // If the parent implements the refresh listener, itemListView must be a
        // FloatingHeaderPullToRefreshListView, because the cast below is unchecked.
        PullToRefreshBase.OnRefreshListener callback = getParentRefreshCallback();
        if (callback != null) {
            ((FloatingHeaderPullToRefreshListView) itemListView).setOnRefreshListener(callback);
        }

        FloatingHeaderFactory headerCallback = getParentHeaderCallback();
        if (headerCallback != null) {
            if (itemListView instanceof FloatingHeaderView) {
                FloatingHeaderView view = ((FloatingHeaderView) itemListView);
                // The header is built for this page's "_page_key" argument, so the arguments
                // bundle must be set before setup.
                FloatingHeader header = headerCallback.createHeader(view, getArguments().getString("_page_key"));
                view.attachHeader(header);

                headerOffset = header.getHeaderHeight();
            }
        }
    }

    /**
     * 计算PageFragment的头部偏移量
     */
    protected int computeHeaderOffset() {
        // Builds a fresh header from the parent factory only to read its height. It returns 0 when
        // the parent has no factory or the list is not a FloatingHeaderView.
        FloatingHeaderFactory headerCallback = getParentHeaderCallback();
        if (headerCallback != null) {
            if (itemListView instanceof FloatingHeaderView) {
                return headerCallback.createHeader((FloatingHeaderView) itemListView, getArguments().getString("_page_key")).getHeaderHeight();
            }
        }
        return 0;
    }


    /**
     * 父Fragment实现了刷新回调时返回它，否则返回null
     */
    protected PullToRefreshBase.OnRefreshListener getParentRefreshCallback() {
        // The parent fragment itself is the listener; this needs the page to be added as a child
        // fragment.
        final Fragment parent = getParentFragment();
        if (parent instanceof PullToRefreshBase.OnRefreshListener) {
            return (PullToRefreshBase.OnRefreshListener) parent;
        }
        return null;
    }

    /**
     * 父Fragment实现了头部回调时返回它，否则返回null
     */
    protected FloatingHeaderFactory getParentHeaderCallback() {
        final Fragment parent = getParentFragment();
        if (parent instanceof FloatingHeaderFactory) {
            return (FloatingHeaderFactory) parent;
        }
        return null;
    }

    /**
     * 跟踪布局以保持headerOffset值的正确性
     *
     * @param v
     */
    @Override
    protected void onContentViewCreated(final View v) {
        super.onContentViewCreated(v);
        v.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // This runs on every layout of the content view for as long as the view
                        // lives, keeping headerOffset current for later scrollToHeaderOffset
                        // calls.
                        final int offset = computeHeaderOffset();
                        //布局变化时重新计算并纠正headerOffset
                        if (offset != headerOffset) {
                            headerOffset = offset;
                        }
                    }
                }
        );

    }
}
