/*
 * Shows one circle's page: a CircleHead with the circle's details above a paged feed list, plus
 * buttons to post, join, manage the circle and open a NetbarDetailDialog. onCreateView binds feed
 * and circle events, and the circle_id and BAR_ID extras from the host intent are read into the
 * shared feedParams. onActivityCreated wires the views, adapter and header, then asks the header
 * to load the circle info. When that info arrives, the header's callback stores it, copies the
 * admin and membership flags into feedParams on BackgroundExecutor and recomputes the join
 * controls. Feed events patch or remove adapter items, and successful returns from the three child
 * activities scroll the list to the top and reload the header.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.listener.FeedListListener;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.netbar.NetbarDetailDialog;
import com.tencent.gamehelper.ui.region.location.LocationCallback2;
import com.tencent.gamehelper.ui.region.location.RegionLocationReporter;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerlistview.EmptyRefreshCallback;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.skin.SkinButton;
import com.tencent.skin.SkinImageView;
import com.tencent.skin.SkinManager;

import java.util.HashMap;

import org.json.JSONObject;

public class CircleFragment extends MomentBaseFragment implements View.OnClickListener, EventListener, FeedListListener {
    private CircleFeedListAdapter feedAdapter;
    private EventBinder eventManager;
    private CircleHead head;
    private SwipeRefreshLayout refreshLayout;

    private View rootView;
    private SkinImageView createFloatButton;
    private LinearLayout joinLayout;
    private SkinButton joinButton;
    private FeedPageListView feedList;
    /**
     * Last header JSON from CircleHead. It stays null until the first successful load, and while
     * it is null updateJoinState hides both the post button and the join layout, and tapping the
     * post button does nothing.
     */
    private JSONObject circleInfo;
    private String circleName;
    /**
     * Set only by a successful location request in onLazyLoad. Otherwise it stays null and is
     * handed to the details dialog as is.
     */
    private LatLng location;

    public CircleFragment() {
        super();
        // feedParams is inherited and is created here so that it exists before any view work. The
        // header, adapter and list all receive this same object, and circleId, barid, isAdmin and
        // isJoint are written into it later.
        feedParams = new ContextWrapper();
        feedParams.init(1L, 0, 6);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_circle, container, false);
        eventManager = new EventBinder();
        // Every id bound here is delivered to eventProc. onDestroyView calls unbindAll, so these
        // bindings last only as long as the view.
        eventManager.bind(EventId.ON_STG_FEED_LIKE_MOD, this);
        eventManager.bind(EventId.ON_STG_FEED_ITEM_ADD, this);
        eventManager.bind(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventManager.bind(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventManager.bind(EventId.ON_STG_FEED_COMMENT_ADD, this);
        eventManager.bind(EventId.ON_STG_FEED_COMMENT_DEL, this);
        eventManager.bind(EventId.ON_STG_CIRCLE_DATA_CHANGE, this);

        rootView.findViewById(R.id.back).setOnClickListener(this);
        View bottomView = rootView.findViewById(R.id.view_bottom);
        // findViewById returns null when the layout has no such view, so each background is
        // cleared only if the view exists.
        if (bottomView != null) {
            bottomView.setBackgroundDrawable(null);
        }
        View topView = rootView.findViewById(R.id.view_top);
        if (topView != null) {
            topView.setBackgroundDrawable(null);
        }
        // Runs again in onActivityCreated. A null activity leaves the previous ids in place, and a
        // missing extra gives 0.
        initStateFrame();
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initStateFrame();
        // These views are looked up through the activity rather than rootView, so their ids must
        // be reachable in the activity's view hierarchy.
        createFloatButton = (SkinImageView) getActivity().findViewById(R.id.clique_create_float);
        joinButton = (SkinButton) getActivity().findViewById(R.id.clique_join_btn);
        joinLayout = (LinearLayout) getActivity().findViewById(R.id.join_layout);

        feedList = (FeedPageListView) getActivity().findViewById(R.id.clique_listview);
        feedList.setActivity(getActivity());
        // The adapter, header and list share feedParams, so a flag set on it in one place is seen
        // by all three.
        feedAdapter = new CircleFeedListAdapter(getActivity(), feedList, feedParams);

        head = new CircleHead(getActivity());
        head.setContextWrapper(feedParams);
        head.getFilterBar().setFilterListener(new CircleFilterBar.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(int index) {
                // The filter index is passed straight through as the feed mode, then scrollToTop
                // scrolls the list and refreshes it.
                feedAdapter.setFeedMode(index);
                scrollToTop();
            }
        });
        head.setDataCallback(new CircleHead.HeadDataCallback() {
            @Override
            public void onDataLoaded(final JSONObject data) {
                // Skips responses that arrive after the fragment is gone, and skips null data.
                if (!isDestroyedOrFinishing() && data != null) {
                    if (getActivity() != null && getActivity().getIntent() != null) {
                        // Writes the category into the host intent so that later readers of that
                        // intent can see it.
                        getActivity().getIntent().putExtra("circle_category",
                                data.optString("category"));
                    }
                    circleInfo = data;
                    circleName = data.optString("name");
                    // circleInfo is assigned before this runs, and updateJoinState reads isIn from
                    // circleInfo rather than from feedParams.isJoint.
                    BackgroundExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            feedParams.isAdmin = data.optInt("isAdmin") == 1;
                            feedParams.isJoint = data.optInt("isIn") == 1;
                            updateJoinState();
                        }
                    });
                }
            }
        });
        // Must come after setContextWrapper, because loadCircleInfo reads gameId from that
        // wrapper.
        head.loadCircleInfo(feedParams.circleId);

        feedList.addHeaderView(head);
        feedList.setFeedAdapter(feedAdapter);
        feedParams.setListener(this, feedList);
        refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_container);
        feedList.setRefreshLayout(refreshLayout);
        feedList.setPageState(new EmptyRefreshCallback() {
            @Override
            public void onRefresh() {
                // A refresh from the empty state reloads only the header info.
                head.loadCircleInfo(feedParams.circleId);
            }

            @Override
            public void onLoadingChanged(boolean loading) {
                View view = getView();
                if (getActivity() == null || view == null) {
                    return;
                }
                View emptyView = head.findViewById(R.id.empty_view);
                if (loading) {
                    // The empty view is sized once to fill the space below the header. For
                    // example, a 1600 px list with a 600 px header gives 1000 px. A height already
                    // above 0 is kept.
                    ViewGroup.LayoutParams params = emptyView.getLayoutParams();
                    if (params.height <= 0) {
                        params.height = feedList.getHeight() - head.getHeight();
                        emptyView.setLayoutParams(params);
                    }
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
        createFloatButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        ImageView moreMenu = (ImageView) rootView.findViewById(R.id.more_menu);
        moreMenu.setVisibility(View.VISIBLE);
        moreMenu.setOnClickListener(this);
        moreMenu.setImageResource(SkinManager.getInstance().getResId(133));


        ImageView menu2nd = (ImageView) rootView.findViewById(R.id.menu_2nd);
        menu2nd.setImageResource(SkinManager.getInstance().getResId(179));
        menu2nd.setOnClickListener(this);
        // The second menu is shown here only for a positive BAR_ID. CircleHead also shows it when
        // the loaded data has a positive barId.
        if (feedParams.barid > 0) {
            menu2nd.setVisibility(View.VISIBLE);
        }

        // The first call runs with circleInfo still null, so both controls start hidden and the
        // bottom margin is 0.
        updateJoinState();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The callback only stores the coordinates. A failure leaves location unchanged.
        RegionLocationReporter locationReporter = new RegionLocationReporter(getContext());
        locationReporter.setListener(new LocationCallback2() {
            @Override
            public void onLocationSuccess(double latitude, double longitude) {
                location = new LatLng(latitude, longitude);
            }

            @Override
            public void onLocationFailed(int errorCode, String msg) {
                super.onLocationFailed(errorCode, msg);
            }
        }).requestLocation();
    }

    /**
     * Copies the host intent's circle_id and BAR_ID into feedParams, using 0 when an extra is
     * absent.
     */
    private void initStateFrame() {
        //读取圈子ID和网吧ID
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            feedParams.circleId = intent.getLongExtra("circle_id", 0);
            feedParams.barid = intent.getLongExtra("BAR_ID", 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title alpha is reset to 0 on every resume.
        feedList.setTitleAlpha(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                getActivity().finish();
            }
            break;
            case R.id.clique_create_float:
                //需要绑定角色后才能发帖
                GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
                if (item != null) {
                    if (RoleBindAlertActivity.checkRoleBound(item.f_gameId, getActivity()) && circleInfo != null) {
                        String limitDesc = circleInfo.optString("limitDesc");
                        if (TextUtils.isEmpty(limitDesc)) {
                            Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);
                            intent.putExtra("circle_id", feedParams.circleId);
                            // Request code 1, 2 and 3 each identify one child screen. A RESULT_OK
                            // for any of them is handled in onActivityResult.
                            startActivityForResult(intent, 1);
                            GameStatReporter.reportCreateMomentClick();
                        } else {
                            TGTToast.showToast(limitDesc);
                        }
                    }
                }
                break;
            case R.id.clique_join_btn: {
                Intent intent = new Intent(getActivity(), CircleJoinConfirmActivity.class);
                // circleName is null until the header has loaded.
                intent.putExtra("text", circleName);
                intent.putExtra("circleId", feedParams.circleId);
                startActivityForResult(intent, 2);
            }
            break;
            case R.id.more_menu:
                // The check also passes for 0, which is the default when circle_id was missing.
                if (feedParams.circleId >= 0) {
                    Intent intent = new Intent(getActivity(), CircleManagerActivity.class);
                    intent.putExtra("CIRCLE_MANAGER_KEY", feedParams.circleId);
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.menu_2nd:
                NetbarDetailDialog netbarDetailDialog = new NetbarDetailDialog(getActivity(), feedParams.barid, feedParams.circleId);
                netbarDetailDialog.setFromCircle(true);
                // location may still be null if no fix has arrived.
                netbarDetailDialog.setLocation(this.location);
                netbarDetailDialog.show();
                break;

        }
    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_STG_FEED_LIKE_MOD:
                // Events can arrive before onActivityCreated has built the adapter or after the
                // fragment detaches, so each branch checks for a null activity or a null adapter
                // first.
                if (getActivity() == null || feedAdapter == null) {
                    return;
                }
                // Likes use update mode 2, comment changes use mode 3, and added or edited items
                // use mode 1.
                feedAdapter.updateItem((FeedItem) param, 2);
                break;
            case ON_STG_FEED_COMMENT_ADD:
            case ON_STG_FEED_COMMENT_DEL:
                if (getActivity() == null || feedAdapter == null) {
                    return;
                }
                // Comment events carry a map, and the changed FeedItem sits under the "feed" key.
                HashMap<String, Object> paramMap = (HashMap<String, Object>) param;
                FeedItem commentFeedItem = (FeedItem) paramMap.get("feed");
                feedAdapter.updateItem(commentFeedItem, 3);
                break;
            case ON_STG_FEED_ITEM_DEL: {
                if (getActivity() == null || feedAdapter == null) {
                    return;
                }
                FeedItem feedItem = (FeedItem) param;
                feedAdapter.removeItem(feedItem);
            }
            break;
            case ON_STG_FEED_ITEM_ADD:
            case ON_STG_FEED_ITEM_MOD: {
                FeedItem feedItem = (FeedItem) param;
                // The cast runs before the guard, so param must be a FeedItem. The item is applied
                // only when its f_userId equals feedParams.friendUserId.
                if (feedItem.f_userId == feedParams.friendUserId && getActivity() != null && feedAdapter != null) {
                    feedAdapter.updateItem(feedItem, 1);
                }
            }
            break;
            case ON_STG_CIRCLE_DATA_CHANGE: {
                if (getActivity() == null) {
                    return;
                }
                // Only a positive circle id triggers a reload.
                if (feedParams.circleId > 0) {
                    head.loadCircleInfo(feedParams.circleId);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void scrollToTop() {
        // feedList is null until onActivityCreated has run.
        if (feedList != null) {
            feedList.scrollToTopAndRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here stops events from reaching this fragment's views after they are
        // destroyed.
        eventManager.unbindAll();
        if (feedList != null) {
            feedList.bindAdapter();
        }
        if (head != null) {
            head.release();
        }
    }

    private void updateJoinState() {
        // The cast requires swipe_container's parent to be a FrameLayout. refreshLayout must
        // already be set by onActivityCreated.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();
        if (circleInfo == null) {
            createFloatButton.setVisibility(View.GONE);
            joinLayout.setVisibility(View.GONE);
            params.bottomMargin = 0;
        } else {
            // For example, isIn 0 with verifyType 1 shows the join layout and sets a 60 dp bottom
            // margin for it. verifyType 2 hides both controls. Any other verifyType with isIn 0
            // leaves visibility unchanged but still reapplies the params.
            boolean isJoin = circleInfo.optInt("isIn") == 1;
            int verifyType = circleInfo.optInt("verifyType");
            if (isJoin) {
                createFloatButton.setVisibility(View.VISIBLE);
                joinLayout.setVisibility(View.GONE);
                params.bottomMargin = DisplayUtil.dp2px(getActivity(), 0);
            } else if (!isJoin && (verifyType == 0 || verifyType == 1)) {
                createFloatButton.setVisibility(View.GONE);
                joinLayout.setVisibility(View.VISIBLE);
                params.bottomMargin = DisplayUtil.dp2px(getActivity(), 60);
            } else if (!isJoin && verifyType == 2) {
                createFloatButton.setVisibility(View.GONE);
                joinLayout.setVisibility(View.GONE);
                params.bottomMargin = DisplayUtil.dp2px(getActivity(), 0);
            }
            refreshLayout.setLayoutParams(params);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TLog.i("CircleFragment", "requestCode:" + requestCode + ", resultCode:" + resultCode);
        // All three request codes react the same way, and other result codes are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            refreshCircle();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            refreshCircle();
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            refreshCircle();
        }
    }

    private void refreshCircle() {
        // Scrolls and refreshes the feed first, then requests fresh header info. That reload in
        // turn updates circleInfo and the join controls.
        scrollToTop();
        head.loadCircleInfo(feedParams.circleId);
    }
}
