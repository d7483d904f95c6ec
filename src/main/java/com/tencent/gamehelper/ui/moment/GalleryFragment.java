/*
 * Shows one user's moment gallery as a list. initData picks the owner from the friendUserId
 * argument, defaulting to the signed-in account, and builds a ContextWrapper whose tab id is 1 for
 * the user's own gallery and 2 for anyone else's. initViews wires a MomentFeedAdapter, swipe
 * refresh and an empty view shifted by topOffset. Three storage event bindings keep the adapter in
 * step with added, edited and deleted feeds until onDestroyView. ON_GALLERY_TAB_CHANGE is posted
 * with 0 when the view is created and whenever the fragment becomes visible, and DataHolder is a
 * separate one-shot slot for a feed list.
 */
package com.tencent.gamehelper.ui.moment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.pagerlistview.EmptyRefreshCallback;

import java.util.List;

public class GalleryFragment extends BaseContentFragment implements EventListener, BaseTabHomeView.ContentViewProvider {

    private FeedPageListView listView;
    private MomentFeedAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ContextWrapper dataHolder;
    private EventBinder eventBus;
    private String tips;
    private int topOffset;
    private View rootView;

    /**
     * Must be set before onCreateView, because initViews subtracts it from the empty view's top
     * margin once; for example, a 200 margin with an offset of 50 becomes 150.
     */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    /**
     * Single-instance holder. setData stores a list and hasData checks for it without consuming
     * it, while getData returns the list and clears the slot, so a second getData returns null
     * until setData runs again.
     */
    public enum DataHolder {
        INSTANCE;

        private List<FeedItem> data;

        public static boolean hasData() {
            return INSTANCE.data != null;
        }

        public static void setData(List<FeedItem> data) {
            INSTANCE.data = data;
        }

        public static List<FeedItem> getData() {
            List<FeedItem> result = INSTANCE.data;
            INSTANCE.data = null;
            return result;
        }
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gallery, null);
        // initData runs first because the adapter created in initViews takes dataHolder and tips.
        initData();
        initViews(rootView);
        eventBus = new EventBinder();
        eventBus.bind(EventId.ON_STG_FEED_ITEM_ADD, this);
        eventBus.bind(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventBus.bind(EventId.ON_STG_FEED_ITEM_DEL, this);
        return rootView;
    }

    private void initData() {
        // userId is parsed from the platform account info and becomes the owner when no arguments
        // are given.
        long currentUserId = JsonUtils.parseLong(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        long friendUserId = currentUserId;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // When arguments are present but friendUserId is absent, Bundle.getLong returns 0, so
            // the owner becomes 0 rather than the current user.
            friendUserId = bundle.getLong("friendUserId");
            tips = bundle.getString("param_tips");
        }
        int tabId;
        // For example, signed-in id 1001 with friendUserId 1001 gives tabId 1, and any other owner
        // id gives 2.
        if (friendUserId == currentUserId) {
            tabId = 1;
        } else {
            tabId = 2;
        }
        dataHolder = new ContextWrapper();
        dataHolder.init(friendUserId, 0, tabId);
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipe_container);
        listView = view.findViewById(R.id.gallery_list);
        listView.setActivity(getActivity());
        listView.setBackgroundColor(getResources().getColor(R.color.c6));
        adapter = new MomentFeedAdapter(getActivity(), listView, dataHolder, tips);
        listView.setFeedAdapter(adapter);
        listView.setRefreshLayout(refreshLayout);

        View emptyView = view.findViewById(R.id.empty_view);
        ((TextView) emptyView.findViewById(R.id.tv_empty_tip)).setText("分享下你有趣的游戏经历！");
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        params.topMargin -= topOffset;
        emptyView.setLayoutParams(params);

        listView.setEmptyView(emptyView);
        emptyView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.nothing).setVisibility(View.GONE);
        listView.setPageState(new EmptyRefreshCallback() {
            // Whatever isLoading holds, any callback swaps the spinner for the nothing message.
            @Override
            public void onLoadingChanged(boolean isLoading) {
                emptyView.findViewById(R.id.loading).setVisibility(View.GONE);
                emptyView.findViewById(R.id.nothing).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast makes the boxed event argument a Long rather than an Integer.
        EventManager.getInstance().post(EventId.ON_GALLERY_TAB_CHANGE, (long) 0);
    }

    @Override
    public void eventProc(EventId eventId, final Object arg) {
        switch (eventId) {
            case ON_STG_FEED_ITEM_ADD:
            case ON_STG_FEED_ITEM_MOD: {
                FeedItem feedItem = (FeedItem) arg;
                // Additions and edits both go through updateFeed with 1, and only for feeds whose
                // author is the gallery owner. Deletes below are applied to any feed.
                if (feedItem.f_userId == dataHolder.friendUserId) {
                    if (getActivity() == null || adapter == null) {
                        return;
                    }
                    adapter.updateFeed(feedItem, 1);
                }
                break;
            }
            case ON_STG_FEED_ITEM_DEL: {
                if (getActivity() == null || adapter == null) {
                    return;
                }
                adapter.removeFeed((FeedItem) arg);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventBus.unbindAll();
    }

    @Override
    public View getContentView() {
        // Looks the list up from rootView once it is inflated; before onCreateView both rootView
        // and listView are null.
        return rootView != null ? rootView.findViewById(R.id.gallery_list) : listView;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Posts only when the view exists, so becoming visible before onCreateView sends nothing.
        if (getView() != null) {
            EventManager.getInstance().post(EventId.ON_GALLERY_TAB_CHANGE, (long)0);
        }
    }
}
