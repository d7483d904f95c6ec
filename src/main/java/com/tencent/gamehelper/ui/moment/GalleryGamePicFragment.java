/*
 * Shows one user's game screenshot feed as a paged, pull-to-refresh list inside a gallery tab, and
 * reloads it when that user's role changes. onCreateView builds a ContextWrapper query from the
 * arguments, or from the current account when there are none, and then initViews wires a
 * FeedPageListView to a PhotoFeedAdapter, the swipe layout and an empty view that starts in a
 * loading state. Role events are registered in onCreate and removed in onDestroy. eventProc keeps
 * only those aimed at this fragment's user and passes the new role to onRoleChanged, which updates
 * the adapter and queues a scroll-to-top refresh.
 */
package com.tencent.gamehelper.ui.moment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.pagerlistview.EmptyRefreshCallback;

public class GalleryGamePicFragment extends BaseContentFragment implements EventListener, BaseTabHomeView.ContentViewProvider {
    /**
     * Created in readArguments, so it is null until onCreateView runs. eventProc compares its
     * friendUserId with the user id carried by each event.
     */
    private ContextWrapper feedQuery;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Not assigned in this class, so it stays 0 and the margin adjustment in initViews leaves the
     * top margin unchanged.
     */
    private int emptyTopOffset;
    private PhotoFeedAdapter presenter;
    private FeedPageListView listView;
    private View rootView;
    private String tips;
    /**
     * The role the list currently shows, seeded from the arguments. onRoleChanged compares against
     * it so that a repeated event for the same role does not refresh the list.
     */
    private long roleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView means events can arrive before any view or
        // query exists, which is why eventProc checks feedQuery.
        EventManager.getInstance().register(EventId.ON_ROLE_AREA_CHANGED, this);
        EventManager.getInstance().register(EventId.ON_ROLE_LIST_CHANGE_ROLE, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().unregister(EventId.ON_ROLE_AREA_CHANGED, this);
        EventManager.getInstance().unregister(EventId.ON_ROLE_LIST_CHANGE_ROLE, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        rootView = inflater.inflate(R.layout.fragment_gallery, null);
        // Must run before initViews, because the adapter is constructed from the feedQuery, tips
        // and roleId that this call sets.
        readArguments();
        initViews(rootView);
        return rootView;
    }

    private void readArguments() {
        // The default is the logged-in account's own user id. A Bundle without "friendUserId"
        // still overrides it with 0, because Bundle.getLong returns 0 for a missing key, and
        // roleId likewise becomes 0.
        long friendUserId = JsonUtils.parseLong(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        Bundle bd = getArguments();
        if (bd != null) {
            friendUserId = bd.getLong("friendUserId");
            tips = bd.getString("param_tips");
            roleId = bd.getLong("roleId");
        }
        feedQuery = new ContextWrapper();
        // A new query is built on every view creation. Since onRoleChanged writes the latest role
        // back into the arguments, a recreated view starts from that role.
        feedQuery.init(friendUserId, 0, 2);
    }

    private void initViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        listView = (FeedPageListView) rootView.findViewById(R.id.gallery_list);
        listView.setActivity(getActivity());
        listView.setBackgroundColor(getResources().getColor(R.color.c6));
        // Falls back to a built-in hint when the arguments carried no tips or an empty string.
        if (TextUtils.isEmpty(tips)) {
            tips = "游戏截图仅保留最近300张，快点分享到动态吧";
        }
        presenter = new PhotoFeedAdapter(getActivity(), listView, feedQuery, tips, roleId);
        listView.setFeedAdapter(presenter);
        listView.setRefreshLayout(refreshLayout);
        View emptyView = rootView.findViewById(R.id.empty_view);
        TextView emptyTip = (TextView) emptyView.findViewById(R.id.tv_empty_tip);
        emptyTip.setText("暂时还没有精彩的游戏截图，加油！");
        // This assumes the empty view's parent supplies margin-capable layout params; the cast
        // fails otherwise.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        marginLayoutParams.topMargin -= emptyTopOffset;
        emptyView.setLayoutParams(marginLayoutParams);
        listView.setEmptyView(emptyView);
        // The empty view first shows only its loading indicator. The callback below swaps it for
        // the "nothing" panel.
        View loading = emptyView.findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);
        View nothing = emptyView.findViewById(R.id.nothing);
        nothing.setVisibility(View.GONE);
        listView.setPageState(new EmptyRefreshCallback() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                // isLoading is ignored: the first callback of either kind switches to the
                // "nothing" panel, and nothing switches it back.
                loading.setVisibility(View.GONE);
                nothing.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells listeners the gallery tab changed, always with the value 0. onTabShow repeats this
        // when the tab becomes visible again.
        EventManager.getInstance().post(EventId.ON_GALLERY_TAB_CHANGE, Long.valueOf(0L));
    }

    @Override
    public void updateView() {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View getContentView() {
        // Returns null before onCreateView, since listView is set only in initViews.
        return rootView == null ? listView : rootView.findViewById(R.id.gallery_list);
    }

    @Override
    protected void onTabShow() {
        super.onTabShow();
        // Skips the post while no view exists, for example before creation or after the view has
        // been destroyed.
        if (getView() != null) {
            EventManager.getInstance().post(EventId.ON_GALLERY_TAB_CHANGE, Long.valueOf(0L));
        }
    }

    @Override
    public void eventProc(EventId id, Object param) {
        // Payloads are Object arrays. For ON_ROLE_AREA_CHANGED, at least 4 elements are needed,
        // with the role at 0 and the user at 2, and elements 0 to 2 must all be Long. For example,
        // {5L, 9L, 1234L, x} with friendUserId 1234 calls onRoleChanged(5).
        switch (id) {
            case ON_ROLE_AREA_CHANGED:
                if(param != null){
                    Object[] args = (Object[]) param;
                    if(args.length > 3) {
                        if(args[0] instanceof Long && args[1] instanceof Long && args[2] instanceof Long){
                            long friendId = (Long) args[2];
                            // feedQuery can still be null here, because events are received from
                            // onCreate onward.
                            if(feedQuery != null && friendId == feedQuery.friendUserId){
                                onRoleChanged((Long) args[0]);
                            }
                        }
                    }
                }
                break;
            case ON_ROLE_LIST_CHANGE_ROLE:
                // For ON_ROLE_LIST_CHANGE_ROLE, at least 2 elements are needed, with the role at 0
                // and the user at 1. Events for other users are dropped.
                if(param != null){
                    Object[] args = (Object[]) param;
                    if(args.length > 1) {
                        if(args[0] instanceof Long && args[1] instanceof Long){
                            long friendId = (Long) args[1];
                            if(feedQuery != null && friendId == feedQuery.friendUserId){
                                onRoleChanged((Long) args[0]);
                            }
                        }
                    }
                }
                break;
        }
    }

    private void onRoleChanged(long roleId) {
        //不同的角色时刷新首页
        if(roleId != this.roleId){
            this.roleId = roleId;
            Bundle bd = getArguments();
            if (bd != null) {
                // Persisting the role in the arguments lets readArguments restore it if the view
                // is recreated.
                bd.putLong("roleId", roleId);
            }
            presenter.setRoleId(this.roleId);
            // The refresh is queued on the GameInitializer handler instead of running inside
            // eventProc. The adapter already holds the new role by the time it runs.
            GameInitializer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listView.scrollToTopAndRefresh();
                }
            });
        }
    }
}
