/*
 * Shows a player's battle overview split by zone. start opens an overview_battle URI carrying
 * user_id and role_id; onCreate reads them back, binds the views and, when both are non-empty,
 * requests the player's zone list. An empty list shows the no-data prompt, a single zone is
 * fetched and bound straight into the container, and several zones get one tab each through
 * ZonePagerAdapter, where each OverviewBattleFragment loads its own zone. The empty view's retry
 * repeats the zone-list request.
 */
package com.tencent.wegame.game_data;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.util.UrlRouter;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.callback.SuccessCallback;
import com.tencent.wegame.common.pageindicator.StandOutTabPageIndicator;
import com.tencent.wegame.common.ui.ViewPagerFixed;
import com.tencent.wegame.common.ui.WGEmptyView;
import com.tencent.wegame.game_data.player.PlayerAreaListProtocol;
import com.tencent.wegame.game_data.player.PlayerOverviewBattleProtocol;
import com.tencent.wegame.game_data.pb.ZoneIdInfo;

import java.util.List;

public class OverviewBattleActivity extends WGActivity {

    /**
     * Built on the first multi-zone load and kept afterwards, together with the zone list it was
     * given then.
     */
    private ZonePagerAdapter pagerAdapter;
    private WGEmptyView emptyView3;
    private ViewPagerFixed viewPager;
    private StandOutTabPageIndicator pagerIndicator;
    private ViewGroup container;
    private String userId;
    private String roleId;

    /**
     * Opens the page through UrlRouter, so onCreate has to read the ids back as query parameters.
     */
    public static void start(Context host, String userId, String roleId) {
        UrlRouter.openUrl(host, buildOverviewUri(host, userId, roleId));
    }

    private static String buildOverviewUri(Context host, String userId, String roleId) {
        return new Uri.Builder()
                .scheme(AppConfig.SCHEME)
                .authority("overview_battle")
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("role_id", roleId)
                .build()
                .toString();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_overview_battle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupNavBar();

        addBackButton();
        setTitle(getResources().getString(R.string.wording_battle_overview));

        userId = getIntentParam("user_id");
        roleId = getIntentParam("role_id");


        // Without both ids no request is made and the empty view stays hidden, leaving only the
        // title bar.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(roleId)) {
            addEmptyView();
        }
    }

    private void setupNavBar() {


        container = (ViewGroup) findViewById(R.id.container);
        pagerIndicator = (StandOutTabPageIndicator) findViewById(R.id.pager_indicator);
        viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);

        // Starts hidden; the request callbacks decide whether to switch it to no-data or
        // no-network mode.
        emptyView3 = (WGEmptyView) findViewById(R.id.empty_view);
        emptyView3.setVisibility(View.GONE);

        emptyView3.setOnRetryListener(new WGEmptyView.OnRetryListener() {
            @Override
            public void onRetry() {
                addEmptyView();
            }

        });
    }


    /**
     * Requests the zone list for the stored ids and routes the result: onZoneListLoaded for a
     * non-empty list, no-data mode with the pager hidden otherwise, no-network mode on failure.
     */
    private void addEmptyView() {
        PlayerAreaListProtocol.PlayerAreaListParam param = new PlayerAreaListProtocol.PlayerAreaListParam(
                userId,
                roleId,
                0);

        new PlayerAreaListProtocol().sendRequest(true, param,
                new SuccessCallback<PlayerAreaListProtocol.PlayerAreaListResult>() {
                    @Override
                    public void onSuccess(PlayerAreaListProtocol.PlayerAreaListResult rsp) {
                        // The activity may have closed while the request was in flight, and its
                        // views must not be touched then.
                        if (isDestroyed()) {
                            return;
                        }

                        if (rsp.zoneList == null || rsp.zoneList.size() == 0) {
                            emptyView3.setMode(WGEmptyView.WGEmptyMode.WGEmptyMode_NODATA.getValue());
                            emptyView3.setPrompt(OverviewBattleActivity.this.getResources().getString(R.string.pubg_battle_overview_nodata));
                            viewPager.setVisibility(View.GONE);
                            pagerIndicator.setVisibility(View.GONE);
                            return;
                        }

                        onZoneListLoaded(rsp.zoneList);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (isDestroyed()) {
                            return;
                        }

                        TLog.w("alex|OverviewBattleActivity", "GetPlayerAreaListProtocol Failed errCode:" + errCode
                                + "_errMsg:" + errMsg);

                        // Setting the no-network mode also shows the view, so retry is reachable.
                        emptyView3.setMode(WGEmptyView.WGEmptyMode.WGEmptyMode_NONET.getValue());
                    }

                });


    }

    /**
     * Used for the single-zone case: fetches that zone's per-mode overview and hands the match
     * list to BattleOverviewBinder with the activity's container.
     */
    private void loadZoneOverview(final ZoneIdInfo zoneInfo) {
        PlayerOverviewBattleProtocol.PlayerOverviewBattleParam param = new PlayerOverviewBattleProtocol.PlayerOverviewBattleParam(
                userId,
                roleId,
                zoneInfo.zone_id);

        new PlayerOverviewBattleProtocol().sendRequest(true, param,
                new SuccessCallback<PlayerOverviewBattleProtocol.PlayerOverviewBattleResult>() {
                    @Override
                    public void onSuccess(PlayerOverviewBattleProtocol.PlayerOverviewBattleResult rsp) {
                        if (null != rsp.matchList && rsp.matchList.size() > 0) {
                            BattleOverviewBinder.bind(
                                    host,
                                    userId,
                                    roleId,
                                    zoneInfo,
                                    container,
                                    rsp.matchList);
                            emptyView3.setVisibility(View.GONE);

                        } else {
                            // A missing or empty match list switches the empty view to no-data
                            // mode with the overview prompt.
                            emptyView3.setMode(WGEmptyView.WGEmptyMode.WGEmptyMode_NODATA.getValue());
                            emptyView3.setPrompt(getResources().getString(R.string.pubg_battle_overview_nodata));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {
                        TLog.e("alex|OverviewBattleActivity",
                                "GetPlayerOverviewBattleProtocol Failed, errorCode:" + errorCode
                                        + "_errMsg:" + errMsg);
                        emptyView3.setMode(WGEmptyView.WGEmptyMode.WGEmptyMode_NONET.getValue());


                    }
                });


    }

    private void onZoneListLoaded(List<ZoneIdInfo> zoneList) {
        // Exactly one zone skips the tab strip; an empty list never reaches here because
        // addEmptyView handles it before calling.
        if (1 == zoneList.size()) {
            showSingleZone(zoneList.get(0));
        } else {
            showZoneTabs(zoneList);
        }
    }

    private void showSingleZone(ZoneIdInfo zoneInfo) {

        emptyView3.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        pagerIndicator.setVisibility(View.GONE);
        loadZoneOverview(zoneInfo);
    }

    private void showZoneTabs(List<ZoneIdInfo> zones) {

        emptyView3.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        pagerIndicator.setVisibility(View.VISIBLE);

        // A later load that again finds several zones reuses the existing adapter rather than
        // building a new one.
        if (pagerAdapter == null) {
            pagerAdapter = new ZonePagerAdapter(getSupportFragmentManager());
            pagerAdapter.setUserAndRole(userId, roleId);
            pagerAdapter.setZones(zones);
        }

        viewPager.setAdapter(pagerAdapter);
        pagerIndicator.setViewPager(viewPager);
        // Keeps up to two pages on each side of the current tab alive, so swiping back does not
        // rebuild those fragments' views and repeat their requests.
        viewPager.setOffscreenPageLimit(2);
    }
}
