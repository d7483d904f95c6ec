/*
 * Shows one user's game video feed as a paged, pull-to-refresh list inside a gallery tab, and
 * reloads it when that user's role changes. onCreateView inflates the root view once and keeps it,
 * then on every call rebuilds the ContextWrapper query from the arguments and reconnects a
 * FeedPageListView to a new VideoFeedAdapter, the swipe layout and a loading-then-empty
 * placeholder. Role events are registered in onCreate and removed in onDestroy. eventProc ignores
 * them until a query and adapter exist, keeps only those for this fragment's user, and passes the
 * new role to onRoleChanged, which updates the adapter and queues a scroll-to-top refresh.
 * Lifecycle steps are logged under TAG.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.tencent.mars.xlog.Log;

public class GalleryGameVideoFragment extends BaseContentFragment implements EventListener, BaseTabHomeView.ContentViewProvider {
    private static final String TAG = GalleryGameVideoFragment.class.getSimpleName();
    private ContextWrapper feedQuery;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Not assigned in this class, so it stays 0 and subtracting it from the empty view's top
     * margin changes nothing.
     */
    private int emptyTopOffset;
    private VideoFeedAdapter presenter;
    private FeedPageListView listView;
    private View rootView;
    private String tips;
    /**
     * The role currently displayed. It is seeded from the arguments and compared in onRoleChanged
     * so that unchanged roles cause no refresh.
     */
    private long roleId;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events can arrive from onCreate onward, before any view exists; eventProc guards against
        // that.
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
        Log.v(TAG, "onCreateView");
        // The inflated root survives onDestroyView and is reused on the next onCreateView.
        // readArguments and initViews still run every time, so each recreation gets a new query
        // and adapter bound to the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gallery, null);
        }
        readArguments();
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventManager.getInstance().post(EventId.ON_GALLERY_TAB_CHANGE, Long.valueOf(0L));
        Log.v(TAG, "onViewCreated");
    }

    private void readArguments() {
        // Defaults to the logged-in account's user id. Any arguments Bundle replaces it, and a
        // missing "friendUserId" key yields 0 through Bundle.getLong.
        long friendUserId = JsonUtils.parseLong(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        Bundle bd = getArguments();
        if (bd != null) {
            friendUserId = bd.getLong("friendUserId");
            tips = bd.getString("param_tips");
            roleId = bd.getLong("roleId");
        }
        feedQuery = new ContextWrapper();
        // Rebuilt on every onCreateView. It picks up a roleId that onRoleChanged stored in the
        // arguments.
        feedQuery.init(friendUserId, 0, 2);
    }

    private void initViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        listView = (FeedPageListView) rootView.findViewById(R.id.gallery_list);

        listView.setActivity(getActivity());
        // tips is passed unchanged, so it is null when the arguments lacked "param_tips". roleId
        // comes from readArguments, which must run first.
        presenter = new VideoFeedAdapter(getActivity(), listView, feedQuery, tips, roleId);
        listView.setFeedAdapter(presenter);
        listView.setRefreshLayout(refreshLayout);
        listView.setBackgroundColor(getResources().getColor(R.color.c6));
        View emptyView = rootView.findViewById(R.id.empty_view);
        TextView emptyTip = (TextView) emptyView.findViewById(R.id.tv_empty_tip);
        emptyTip.setText("暂时还没有精彩的游戏时刻，加油！");

        // This cast relies on the empty view's parent providing margin layout params.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        marginLayoutParams.topMargin -= emptyTopOffset;
        emptyView.setLayoutParams(marginLayoutParams);
        listView.setEmptyView(emptyView);

        View loading = emptyView.findViewById(R.id.loading);
        // The placeholder starts with only the loading indicator visible.
        loading.setVisibility(View.VISIBLE);
        View nothing = emptyView.findViewById(R.id.nothing);
        nothing.setVisibility(View.GONE);
        listView.setPageState(new EmptyRefreshCallback() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                // Whatever isLoading says, the first callback hides the loading indicator and
                // shows the "nothing" panel for good.
                loading.setVisibility(View.GONE);
                nothing.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void updateView() {
        Log.v(TAG, "updateView");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v(TAG, "onDestroyView");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.v(TAG, "OnAttach");
    }

    @Override
    public View getContentView() {
        // Returns null before the first onCreateView. Afterwards it looks the list up from the
        // kept root view.
        return rootView == null ? listView : rootView.findViewById(R.id.gallery_list);
    }

    @Override
    protected void onTabShow() {
        super.onTabShow();
        // Only posts when a view exists, so a hidden or destroyed fragment sends no tab-change
        // event.
        if (getView() != null) {
            EventManager.getInstance().post(EventId.ON_GALLERY_TAB_CHANGE, Long.valueOf(0L));
        }
    }

    @Override
    public void eventProc(EventId id, Object param) {
        // Until onCreateView has built both the query and the adapter, events are dropped. This
        // also keeps onRoleChanged from touching a null presenter.
        if (feedQuery == null || presenter == null) {
            return;
        }
        switch (id) {
            // This case needs an array of at least 4 elements with Longs at 0 to 2, the role at 0
            // and the user at 2. For example, {7L, 3L, 42L, x} with friendUserId 42 switches to
            // role 7.
            case ON_ROLE_AREA_CHANGED:
                if(param != null){
                    Object[] args = (Object[]) param;
                    if(args.length > 3) {
                        if(args[0] instanceof Long && args[1] instanceof Long && args[2] instanceof Long){
                            long friendId = (Long) args[2];
                            if(friendId == feedQuery.friendUserId){
                                onRoleChanged((Long) args[0]);
                            }
                        }
                    }
                }
                break;
            // This case needs at least 2 Long elements, the role at 0 and the user at 1.
            // Mismatched users or element types are ignored.
            case ON_ROLE_LIST_CHANGE_ROLE:
                if(param != null){
                    Object[] args = (Object[]) param;
                    if(args.length > 1) {
                        if(args[0] instanceof Long && args[1] instanceof Long){
                            long friendId = (Long) args[1];
                            if(friendId == feedQuery.friendUserId){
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
                // Storing the role back into the arguments means the next readArguments, after
                // view recreation, starts from it.
                bd.putLong("roleId", roleId);
            }
            presenter.setRoleId(this.roleId);
            // The refresh is posted to the GameInitializer handler rather than run inline in event
            // handling. The adapter already holds the new role at that point.
            GameInitializer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listView.scrollToTopAndRefresh();
                }
            });
        }
    }
}
