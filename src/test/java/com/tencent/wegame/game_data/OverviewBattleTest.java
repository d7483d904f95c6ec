/*
 * Covers the battle-overview pages against a protobuf test server that answers selected
 * subcommands: the area list, the per-zone overview, the current season, the match types of a
 * season and zone, and the overview detail. openOverview launches through
 * OverviewBattleActivity.start and resolves the started intent before building the activity, so
 * the launch path is checked too. The overview helper fills every stat of one match type, and
 * tests copy it through a Builder to clear single fields and see the screen still render. The
 * filter test records each detail request so it can check which zone and mode were asked for after
 * the selection changes.
 */
package com.tencent.wegame.game_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.wegame.PbTestServer;
import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.callback.WireHolder;
import com.tencent.wegame.game_data.pb.GetPlayerAreaListReq;
import com.tencent.wegame.game_data.pb.GetPlayerAreaListRsp;
import com.tencent.wegame.game_data.pb.GetPlayerOverviewBattleReq;
import com.tencent.wegame.game_data.pb.GetPlayerOverviewBattleRsp;
import com.tencent.wegame.game_data.pb.MatchTypeInfo;
import com.tencent.wegame.game_data.pb.OverviewBattleByMatchType;
import com.tencent.wegame.game_data.pb.ZoneIdInfo;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_subcmd_types;
import com.tencent.wegame.game_data.overview.PUBGBattleOverviewDetailActivity;
import com.tencent.wegame.game_data.overview.PUBGFilterWindowSectionView;
import com.tencent.wegame.game_data.pb.GetPlayerCurrSeasonIdRsp;
import com.tencent.wegame.game_data.pb.GetPlayerMatchTypeBySeasonZoneRsp;
import com.tencent.wegame.game_data.pb.GetPlayerOverviewBattleDetailReq;
import com.tencent.wegame.game_data.pb.GetPlayerOverviewBattleDetailRsp;
import com.tencent.wegame.game_data.pb.OverviewBattleDetail;

import okio.ByteString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The battle overview's branches (WegameJobsTest drives the pages from the app's start): several
 * zones get a tab each, and the detail's filter window reloads a zone's match types when the zone
 * changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverviewBattleTest {
    /** Runs the main looper while the screens the tests build themselves wait for the server. */
    private final AppDriver driver = new AppDriver();

    /**
     * tearDown stops this only when a test has assigned it.
     */
    private PbTestServer server;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds one match-type overview from the given zone, mode, rating, chicken rate and kd, with
     * fixed values for everything else and the zone name always "Asia". The kd is in hundredths:
     * 200 is shown as "2.00" in a later test.
     */
    private static OverviewBattleByMatchType overview(int zone, int mode, String modeName, int rating, int chickenRate, int kd) {
        return new OverviewBattleByMatchType.Builder()
                .zone_id(new ZoneIdInfo(zone, "Asia")).match_type(new MatchTypeInfo(mode, modeName))
                .rating(rating).rating_trend(1).rating_rank(57).rating_rank_trend(2)
                .kills(300).chicken_num(12).chicken_rate(chickenRate).chicken_rate_trend(0)
                .top10s(40).top10s_rate(3300).top10_rate_trend(0).total_num(97)
                .kd(kd).kd_trend(0).per_kills(310).per_kills_trend(0).per_damage(25050).heads_shot_rate(1850)
                .build();
    }

    private static OverviewBattleActivity openOverview(String userId, String roleId) {
        Application app = RuntimeEnvironment.getApplication();
        // start only queues an intent on the shadow application, and getNextStartedActivity takes
        // it back.
        OverviewBattleActivity.start(app, userId, roleId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving the intent through the package manager checks that it really targets
        // OverviewBattleActivity before the activity is built from it.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(OverviewBattleActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(OverviewBattleActivity.class, intent).setup().get();
    }

    @Test
    public void severalZonesGetATabEach() throws Exception {
        // Three zones are returned, and the third, "EU", should become the title of page 2.
        final List<ZoneIdInfo> zones = Arrays.asList(new ZoneIdInfo(1, "NA"), new ZoneIdInfo(2, "Asia"), new ZoneIdInfo(3, "EU"));
        server = new PbTestServer()
                .on(pubg_battle_proxy_subcmd_types.SUBCMD_GET_PLAYER_AREA_LIST.getValue(),
                        request -> new GetPlayerAreaListRsp.Builder().result(0).zone_list(zones).build())
                .start();

        OverviewBattleActivity activity = openOverview("u1", "r9");
        final View pager = activity.findViewById(R.id.viewpager);
        // The test waits for the pager to become visible, which marks the area-list reply as
        // handled.
        driver.waitFor(() -> pager.getVisibility() == View.VISIBLE);
        android.support.v4.view.ViewPager viewPager = (android.support.v4.view.ViewPager) pager;
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals("EU", viewPager.getAdapter().getPageTitle(2).toString());
    }

    @Test
    public void aModeWithoutItsTypeStillShowsItsStats() throws Exception {
        // This copies a full overview with match_type cleared, so the screen receives stats with
        // no mode information.
        final OverviewBattleByMatchType untyped = new OverviewBattleByMatchType.Builder(overview(2, 1, "Solo", 1830, 1000, 200))
                .match_type(null).build();
        server = new PbTestServer()
                .on(pubg_battle_proxy_subcmd_types.SUBCMD_GET_PLAYER_AREA_LIST.getValue(), request ->
                        new GetPlayerAreaListRsp.Builder().result(0).zone_list(Collections.singletonList(new ZoneIdInfo(2, "Asia"))).build())
                .on(pubg_battle_proxy_subcmd_types.SUBCMD_GET_PLAYER_OVERVIEW_BATTLE.getValue(), request ->
                        new GetPlayerOverviewBattleRsp.Builder().result(0).battle_match_list(Collections.singletonList(untyped)).build())
                .start();

        final OverviewBattleActivity activity = openOverview("u1", "r9");
        // The rating view only exists once the zone page has been built from the replies, so the
        // test polls for it.
        driver.waitFor(() -> activity.findViewById(R.id.rating_tv) != null);
        // The rating 1830 is shown as given, without the grouping comma the detail page uses
        // ("1,830").
        assertEquals("1830", text(activity.getWindow().getDecorView(), R.id.rating_tv));
    }

    @Test
    public void aModeWithoutItsTrendsStillShowsItsStats() throws Exception {
        // This copy clears the rating and kd trends and keeps every other stat.
        final OverviewBattleByMatchType noTrend = new OverviewBattleByMatchType.Builder(overview(2, 1, "Solo", 1830, 1000, 200))
                .rating_trend(null).kd_trend(null).build();
        server = new PbTestServer()
                .on(pubg_battle_proxy_subcmd_types.SUBCMD_GET_PLAYER_AREA_LIST.getValue(), request ->
                        new GetPlayerAreaListRsp.Builder().result(0).zone_list(Collections.singletonList(new ZoneIdInfo(2, "Asia"))).build())
                .on(pubg_battle_proxy_subcmd_types.SUBCMD_GET_PLAYER_OVERVIEW_BATTLE.getValue(), request ->
                        new GetPlayerOverviewBattleRsp.Builder().result(0).battle_match_list(Collections.singletonList(noTrend)).build())
                .start();

        final OverviewBattleActivity activity = openOverview("u1", "r9");
        driver.waitFor(() -> activity.findViewById(R.id.average_kd_tv) != null);
        // A kd of 200 read as hundredths gives "2.00".
        assertEquals("2.00", text(activity.getWindow().getDecorView(), R.id.average_kd_tv));
    }

    @Test
    public void filterSwitchesZoneAndModeOfTheDetail() throws Exception {
        // A CopyOnWriteArrayList is used because the server handler adds to it on its own thread
        // while the test thread reads it.
        final List<GetPlayerOverviewBattleDetailReq> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        server = new PbTestServer()
                .on(pubg_battle_proxy_subcmd_types.SUBCMD_GET_CURRENT_SEASON_ID.getValue(), request ->
                        new GetPlayerCurrSeasonIdRsp.Builder().result(0).season_id(7).season_name(ByteString.encodeUtf8("Season 7")).build())
                .on(pubg_battle_proxy_subcmd_types.SUBCMD_GET_PLAYER_OVERVIEW_BATTLE_DETAIL.getValue(), request -> {
                    // The handler parses the raw request bytes with the shared Wire instance so
                    // the reply can echo the zone and mode the screen asked for.
                    GetPlayerOverviewBattleDetailReq req = WireHolder.getWire().parseFrom(request, GetPlayerOverviewBattleDetailReq.class);
                    asked.add(req);
                    // Zone 3 is answered with rating 1502 and any other zone with 1830, so the
                    // shown rating tells which zone's reply arrived last.
                    OverviewBattleByMatchType overview = new OverviewBattleByMatchType.Builder(
                            overview(req.zone_id, req.match_type, "any", req.zone_id == 3 ? 1502 : 1830, 1000, 200))
                            .overview_battle_detail(new OverviewBattleDetail.Builder().best_rating(1900).build()).build();
                    return new GetPlayerOverviewBattleDetailRsp.Builder().result(0).over_battle(overview).build();
                })
                .on(pubg_battle_proxy_subcmd_types.SUBCMD_GET_PLAYER_AREA_LIST.getValue(), request ->
                        new GetPlayerAreaListRsp.Builder().result(0)
                                .zone_list(Arrays.asList(new ZoneIdInfo(2, "Asia"), new ZoneIdInfo(3, "EU"))).build())
                .on(pubg_battle_proxy_subcmd_types.SUBCMD_GET_PLAYER_MATCH_TYPE_BY_SEASONZONE.getValue(), request ->
                        new GetPlayerMatchTypeBySeasonZoneRsp.Builder().result(0)
                                .match_type_list(Arrays.asList(new MatchTypeInfo(1, "Solo"), new MatchTypeInfo(4, "Squad FPP"))).build())
                .start();

        Application app = RuntimeEnvironment.getApplication();
        // launch only queues the intent. The strings are zone id "2", zone name "Asia", mode id
        // "1" and mode name "Solo".
        PUBGBattleOverviewDetailActivity.launch(app, "u1", "r9", "2", "Asia", "1", "Solo");
        final PUBGBattleOverviewDetailActivity activity = Robolectric.buildActivity(PUBGBattleOverviewDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final TextView rating = activity.findViewById(R.id.layout_rating_value).findViewById(R.id.tv_item_value);
        final TextView season = activity.findViewById(R.id.tv_battle_season);
        // Both the grouped rating "1,830" for zone 2 and the season name from the season reply
        // must appear before the filter is opened.
        driver.waitFor(() -> "1,830".equals(rating.getText().toString()) && "Season 7".equals(season.getText().toString()));

        // Clicking the top bar opens the filter popup, whose content view holds the zone and mode
        // sections.
        activity.findViewById(R.id.rl_top_bar).performClick();
        View window = shadowOf(app).getLatestPopupWindow().getContentView();
        final PUBGFilterWindowSectionView zones = window.findViewById(R.id.sv_zone_section);
        final PUBGFilterWindowSectionView modes = window.findViewById(R.id.sv_mode_section);
        // Index 0 is Asia, the launch zone and the first entry of the area list.
        driver.waitFor(() -> zones.getSelectedIndex() == 0);
        // Picking EU makes the filter load that zone's match types. Waiting for the visible "Squad
        // FPP" button waits for that reply.
        button(zones, "EU").performClick();
        driver.waitFor(() -> button(modes, "Squad FPP") != null);
        button(modes, "Squad FPP").performClick();
        // Confirming the filter reloads the detail. Only zone 3 yields 1502, so "1,502" shows the
        // EU reply has landed.
        window.findViewById(R.id.bn_confirm_selection).performClick();

        driver.waitFor(() -> "1,502".equals(rating.getText().toString()));
        assertEquals("EU", ((TextView) activity.findViewById(R.id.tv_battle_zone)).getText().toString());
        assertEquals("Squad FPP", ((TextView) activity.findViewById(R.id.tv_battle_mode)).getText().toString());
        // The last recorded request must carry zone 3 and match type 4, which is Squad FPP in the
        // match-type reply.
        GetPlayerOverviewBattleDetailReq last = asked.get(asked.size() - 1);
        assertEquals(Integer.valueOf(3), last.zone_id);
        assertEquals(Integer.valueOf(4), last.match_type);
    }

    /** The shown option button with the text. */
    private static View button(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Several views can carry the same text, so the loop takes only a visible Button.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof android.widget.Button && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        // Returns null while no such button is shown yet, and the filter test's waits poll on
        // exactly that.
        return null;
    }

    private static String text(View root, int id) {
        // The cast throws if the id is missing or the view holds no text.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
