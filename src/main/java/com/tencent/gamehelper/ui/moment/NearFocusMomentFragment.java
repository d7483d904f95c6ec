/*
 * Shows a nearby-feed list that depends on the location permission. Once the view exists it asks
 * for the permission, and the permission callbacks either reveal the list or swap in a
 * no-permission panel with a retry button. On a grant it fetches the device location and reports
 * it to the server through AddLocationNetScene. Only when that call succeeds does it build the
 * list's header, adapter, refresh layout and empty view on the UI thread. listView and
 * noPermissionView are shared by these paths, and each path shows one of them and hides the other.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.AddLocationNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.header.SuggestHeaderFactory;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.utils.LocationHelper;
import com.tencent.gamehelper.view.pagerlistview.EmptyRefreshCallback;
import com.tencent.skin.SkinButton;

import org.json.JSONObject;

/**
 * 赛风天地广场附近fragment
 */
public class NearFocusMomentFragment extends FocusMomentFragment {

    /**
     * Stays null until the first denial inflates it from its ViewStub, which is why every caller
     * checks it before hiding it.
     */
    protected View                                  noPermissionView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The answer comes back later through one of the onLocationPermission callbacks below, so
        // nothing is shown from here.
        requestLocationPermission();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nearby_btn:
                // The retry button on the no-permission view asks for the permission again, so a
                // later grant leads back through onLocationPermissionGot.
                requestLocationPermission();
                break;
            case R.id.moment_create_float:
                GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                // Opening the editor needs a current game and a true result from
                // RoleBindAlertActivity.checkRoleBind for that game; with no current game the tap
                // does nothing.
                if (currentGameInfo != null && RoleBindAlertActivity.checkRoleBind(currentGameInfo.f_gameId, getActivity())) {
                    Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs only from the network success path, posted to the UI thread. The getActivity check
     * covers a fragment that was detached before the server answered, and in that case the list is
     * left unbuilt.
     */
    private void openSubmitMoment() {
        if (getActivity() != null) {
            listView.setVisibility(View.VISIBLE);
            if (noPermissionView != null) {
                noPermissionView.setVisibility(View.GONE);
            }
            listView.setActivity(getActivity());
            // The suggest header may come back null, and then the list gets no header at all.
            header = new SuggestHeaderFactory(getActivity());
            View vSuggest = header.createSuggestHeaderView(suggest, feedParams);
            if (vSuggest != null)
                listView.addHeaderView(vSuggest);
            adapter = createAdapter(tagType);
            listView.setFeedAdapter(adapter);

            SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
            listView.setRefreshLayout(mSwipeRefreshLayout);

            final View emptyView = getView().findViewById(R.id.empty_view);
            listView.setEmptyView(emptyView);
            // The empty view starts in its loading state. The callback ignores isLoading and
            // switches to the nothing state on the first change it is told about.
            emptyView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.nothing).setVisibility(View.GONE);
            listView.setPageState(new EmptyRefreshCallback(){
                @Override
                public void onLoadingChanged(boolean isLoading) {
                    emptyView.findViewById(R.id.loading).setVisibility(View.GONE);
                    emptyView.findViewById(R.id.nothing).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onLocationPermissionGot()
    {
        // The base class handles the grant first, then the list is shown and the location and feed
        // chain starts.
        super.onLocationPermissionGot();
        listView.setVisibility(View.VISIBLE);
        if (noPermissionView != null) {
            noPermissionView.setVisibility(View.GONE);
        }
        requestNearbyFeeds();
    }

    /**
     * A plain denial and a permanent denial are handled the same way: the panel appears and any
     * progress dialog is dismissed.
     */
    @Override
    public void onLocationPermissionDenied()
    {
        showNoPermission();
        hideProgressDialog();
    }

    @Override
    public void onLocationPermissionDeniedForever()
    {
        showNoPermission();
        hideProgressDialog();
    }

    /**
     * A ViewStub can be inflated only once, so the inflated panel is cached in noPermissionView.
     * Its text and click listener are set again on every call.
     */
    private void showNoPermission() {
        if (noPermissionView == null) {
            noPermissionView = ((ViewStub) getView().findViewById(R.id.nearby_no_permission)).inflate();
        }

        ((TextView)noPermissionView.findViewById(R.id.nearby_text)).setText(getResources().getString(R.string.moment_nearby_tips));
        ((SkinButton)noPermissionView.findViewById(R.id.nearby_btn)).setOnClickListener(this);

        noPermissionView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Chain: device location, then AddLocationNetScene with latitude and longitude, then
     * openSubmitMoment on success. Nothing runs if the fragment has no activity.
     */
    private void requestNearbyFeeds() {
        if (getActivity() != null) {
            LocationHelper lbsHelper = new LocationHelper(getActivity());
            lbsHelper.requestLocation(new LocationHelper.LocationCallback() {
                @Override
                public void onLocationReceived(double lat, double lgt) {
                    AddLocationNetScene addLocationNetScene = new AddLocationNetScene(lat, lgt);
                    addLocationNetScene.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseJson, Object userData) {
                            // Any non-zero flag or errCode shows a toast and leaves the list as it
                            // was. Concatenating with "" turns a null errMsg into the text "null"
                            // instead of throwing.
                            if(flag != 0 || errCode != 0){
                                showToast("" + errMsg);
                                return;
                            }
                            if (getActivity() != null) {
                                // The list is built through runOnUiThread because it touches
                                // views. The activity is checked again because the request may
                                // finish after detachment.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        openSubmitMoment();
                                    }
                                });
                            }
                        }
                    });
                    SceneCenter.getInstance().send(addLocationNetScene);
                }

                @Override
                public void onFailure() {
                    // A failed location lookup only dismisses the dialog; it neither shows the
                    // panel nor retries.
                    hideProgressDialog();
                }
            });
        }
    }
}
