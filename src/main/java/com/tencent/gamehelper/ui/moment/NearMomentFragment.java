/*
 * Nearby-feed fragment that builds its whole list up front in initViews and uses the location
 * permission only to choose what is visible. A grant reveals the list without fetching a location
 * or calling the server. A denial hides the list and shows a no-permission panel whose button asks
 * again. The list header is one vertical container holding a region header and a suggest header,
 * either of which may be absent.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.header.SuggestHeaderFactory;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.view.pagerlistview.EmptyRefreshCallback;
import com.tencent.skin.SkinButton;

/**
 * 赛风天地广场附近fragment
 */
public class NearMomentFragment extends FocusMomentFragment {
    /**
     * Null until the first denial inflates the ViewStub; it is reused after that.
     */
    protected View                                  noPermissionView;
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The result arrives through the onLocationPermission callbacks, which only toggle
        // visibility here.
        requestLocationPermission();
    }

    /**
     * Builds the list, its header container, the adapter, the refresh layout and the empty view in
     * one pass. The floating create button is made visible and routed to onClick.
     */
    @Override
    public void initViews(View view) {
        final View emptyView;

        view.findViewById(R.id.moment_create_float).setVisibility(View.VISIBLE);
        view.findViewById(R.id.moment_create_float).setOnClickListener(this);

        listView = (FeedPageListView) view.findViewById(R.id.moment_listview);
        listView.setVisibility(View.VISIBLE);
        // On the first build the panel has not been inflated yet, so only an existing panel is
        // hidden.
        if (noPermissionView != null) {
            noPermissionView.setVisibility(View.GONE);
        }
        listView.setActivity(getActivity());

        header = new SuggestHeaderFactory(getActivity());
        // Direct children of a list view take AbsListView.LayoutParams, hence the header container
        // uses them; it is added even if both child headers are null.
        LinearLayout vHeader = new LinearLayout(getActivity());
        vHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        vHeader.setOrientation(LinearLayout.VERTICAL);

        // Each header factory call may return null, and a null header is simply skipped.
        View vRegion = header.createRegionHeaderView(100, feedParams);
        if (vRegion != null)
            vHeader.addView(vRegion);

        View vSuggest = header.createSuggestHeaderView(suggest, feedParams);
        if (vSuggest != null)
            vHeader.addView(vSuggest);

        listView.addHeaderView(vHeader);
        adapter = createAdapter(tagType);
        listView.setFeedAdapter(adapter);

        SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        listView.setRefreshLayout(mSwipeRefreshLayout);

        emptyView = view.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        emptyView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.nothing).setVisibility(View.GONE);
        // Starts in the loading state. Any loading change, whatever isLoading says, switches the
        // empty view to nothing.
        listView.setPageState(new EmptyRefreshCallback(){
            @Override
            public void onLoadingChanged(boolean isLoading) {
                emptyView.findViewById(R.id.loading).setVisibility(View.GONE);
                emptyView.findViewById(R.id.nothing).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onLocationPermissionGot()
    {
        // The list already exists from initViews, so a grant only swaps visibility back from the
        // panel.
        super.onLocationPermissionGot();
        listView.setVisibility(View.VISIBLE);
        if (noPermissionView != null) {
            noPermissionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLocationPermissionDenied()
    {
        // Despite its name, openSubmitMoment shows the no-permission panel and hides the list.
        // Both denial kinds behave the same.
        openSubmitMoment();
        hideProgressDialog();
    }

    @Override
    public void onLocationPermissionDeniedForever()
    {
        openSubmitMoment();
        hideProgressDialog();
    }

    /**
     * Inflates the ViewStub once and caches it, because a stub cannot be inflated a second time.
     * Text and click listener are reapplied on each call.
     */
    private void openSubmitMoment() {
        if (noPermissionView == null) {
            noPermissionView = ((ViewStub) getView().findViewById(R.id.nearby_no_permission)).inflate();
        }

        ((TextView)noPermissionView.findViewById(R.id.nearby_text)).setText(getResources().getString(R.string.moment_nearby_tips));
        ((SkinButton)noPermissionView.findViewById(R.id.nearby_btn)).setOnClickListener(this);

        noPermissionView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry: requests the permission again, so a grant then runs onLocationPermissionGot.
            case R.id.nearby_btn:
                requestLocationPermission();
                break;
            case R.id.moment_create_float:
                GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                // The editor opens only with a current game and a true result from
                // RoleBindAlertActivity.checkRoleBind; otherwise the tap does nothing.
                if (currentGameInfo != null && RoleBindAlertActivity.checkRoleBind(currentGameInfo.f_gameId, getActivity())) {
                    Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
