/*
 * Shows the battle overview for one zone as a tab page. onCreate reads the zone id, zone name and
 * player ids from the arguments ZonePagerAdapter sets, and onCreateView inflates the page and at
 * once starts the request in clearChildFragmentManager, which the empty view's retry also calls. A
 * non-empty result is handed to BattleOverviewBinder with the container inside the scroll view;
 * otherwise the scroll view is swapped for the empty view in no-data or error mode.
 */
package com.tencent.wegame.game_data;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.callback.SuccessCallback;
import com.tencent.wegame.common.fragment.FragmentEx;
import com.tencent.wegame.common.ui.WGEmptyView;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.player.PlayerOverviewBattleProtocol;
import com.tencent.wegame.game_data.pb.ZoneIdInfo;

public class OverviewBattleFragment extends FragmentEx {

    private int zoneId;
    private String userId;
    private String roleId;
    private LinearLayout container;
    private ScrollView scrollView;
    private WGEmptyView emptyView;
    private String zoneName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument keys match those written in ZonePagerAdapter.getItem, and this code expects
        // the arguments to be present.
        zoneId = getArguments().getInt("zoneId");
        userId = getArguments().getString("userId");
        roleId = getArguments().getString("roleId");
        zoneName = getArguments().getString("zoneName");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_overview_battle, container, false);
        this.container = (LinearLayout) rootView.findViewById(R.id.container);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        emptyView = (WGEmptyView) rootView.findViewById(R.id.emptyview);
        emptyView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);

        emptyView.setOnRetryListener(new WGEmptyView.OnRetryListener() {
            @Override
            public void onRetry() {
                clearChildFragmentManager();
            }
        });
        // Runs on each view creation, so a page whose view is rebuilt requests its data again.
        clearChildFragmentManager();
        return rootView;
    }


    /**
     * Fetches the overview for the stored zone and switches between the scroll view and the empty
     * view depending on the outcome.
     */
    private void clearChildFragmentManager() {

        PlayerOverviewBattleProtocol.PlayerOverviewBattleParam param = new PlayerOverviewBattleProtocol.PlayerOverviewBattleParam(
                userId,
                roleId,
                zoneId);

        new PlayerOverviewBattleProtocol().request(param,
                new SuccessCallback<PlayerOverviewBattleProtocol.PlayerOverviewBattleResult>() {
                    @Override
                    public void onSuccess(PlayerOverviewBattleProtocol.PlayerOverviewBattleResult rsp) {


                        // Drops the result if the host activity is gone, since the views below can
                        // no longer be updated.
                        if (isActivityGone()) {
                            return;
                        }

                        if (null != rsp && rsp.matchList.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);
                            // The zone is rebuilt from the id and name passed in the arguments, as
                            // the fragment holds no ZoneIdInfo of its own.
                            BattleOverviewBinder.bind(
                                    getActivity(),
                                    userId,
                                    roleId,
                                    new ZoneIdInfo(zoneId, StringUtils.safe(zoneName)),
                                    container,
                                    rsp.matchList);

                        } else {
                            emptyView.setMode(WGEmptyView.WGEmptyMode.WGEmptyMode_NODATA.getValue());
                            emptyView.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {
                        TLog.e("alex|OverviewBattleFragment",
                                "GetPlayerOverviewBattleProtocol Failed, errorCode:" + errorCode
                                        + "_errMsg:" + errMsg);
                        // On failure this page uses error mode and shows the empty view itself
                        // while hiding the scroll view.
                        emptyView.setMode(WGEmptyView.WGEmptyMode.WGEmptyMode_ERROR.getValue());
                        emptyView.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);

                    }
                });


    }
}
