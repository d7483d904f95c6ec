package com.tencent.wegame.common.floatingheaderfragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.handmark.pulltorefresh.floating_header.b_2;
import com.handmark.pulltorefresh.floating_header.c_2;
import com.handmark.pulltorefresh.floating_header.e;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.dslist.BaseItemListFragment;

public class FloatingHeaderBaseListPageFragment extends BaseItemListFragment {

    protected int headerOffset;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (itemListView != null) {
            // Re-sends the visibility hint to the list view on every change; skipped before the
            // list view exists.
            e.b_2.a(itemListView.asView(), getUserVisibleHint());
        }
    }

    /**
     * 设置列表偏移量
     */
    public void scrollToHeaderOffset(int headerOffset) {
        if (itemListView instanceof FloatingHeaderPullToRefreshListView) {
            FloatingHeaderPullToRefreshListView listView = ((FloatingHeaderPullToRefreshListView) itemListView);
            if (listView.l() != null) {
                // A zero offset is applied only while the list is still at its top (first visible
                // position 0), so a page the user has already scrolled is not yanked back; any
                // non-zero offset is always applied.
                if (headerOffset != 0 || ((ListView) listView.l()).getFirstVisiblePosition() < 1) {
                    ((ListView) listView.l()).setSelectionFromTop(1, headerOffset);
                }
            }
        }
    }

    @Override
    protected void setupListView() {
        // The floating header and parent callbacks are attached before the base class builds the
        // list, so they are in place before the list is set up.
        setupFloatingHeader();
        super.setupListView();
    }

    protected void setupFloatingHeader() {
        PullToRefreshBase.c_2 callback = getParentRefreshCallback();
        // This cast assumes the list view is a FloatingHeaderPullToRefreshListView whenever the
        // parent fragment provides a refresh callback.
        if (callback != null) {
            ((FloatingHeaderPullToRefreshListView) itemListView).a(callback);
        }

        c_2 headerCallback = getParentHeaderCallback();
        if (headerCallback != null) {
            if (itemListView instanceof e) {
                e view = ((e) itemListView);
                // The page key comes from the fragment arguments, so arguments must be set before
                // setup or getArguments() returns null here.
                b_2 header = headerCallback.a(view, getArguments().getString("_page_key"));
                view.a(header);

                // The header's own value becomes the starting offset; the layout listener keeps it
                // current afterwards.
                headerOffset = header.a();
            }
        }
    }

    /**
     * 计算PageFragment的头部偏移量
     */
    protected int computeHeaderOffset() {
        c_2 headerCallback = getParentHeaderCallback();
        if (headerCallback != null) {
            if (itemListView instanceof e) {
                // Asks the parent for a header each time, so this depends on the parent's current
                // layout; returns 0 when there is no parent callback or the list view is not a
                // floating-header view.
                return headerCallback.a((e) itemListView, getArguments().getString("_page_key")).a();
            }
        }
        return 0;
    }


    /**
     * 父Fragment实现了刷新回调时返回它，否则返回null
     */
    protected PullToRefreshBase.c_2 getParentRefreshCallback() {
        final Fragment parent = getParentFragment();
        if (parent instanceof PullToRefreshBase.c_2) {
            return (PullToRefreshBase.c_2) parent;
        }
        return null;
    }

    /**
     * 父Fragment实现了头部回调时返回它，否则返回null
     */
    protected c_2 getParentHeaderCallback() {
        final Fragment parent = getParentFragment();
        if (parent instanceof c_2) {
            return (c_2) parent;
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
        // The listener is never removed, so it runs on every layout pass of this view tree for as
        // long as the view lives.
        v.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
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
