package com.tencent.wegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.map.WGMapMainActivity;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.profile.common.CommonProfileActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.stat.StatService;
import com.tencent.wegame.account_bind.AccountSettingActivity;
import com.tencent.wegame.common.res.ResourceIds;
import com.tencent.wegame.game_data.OverviewBattleActivity;
import com.tencent.wegame.game_data.main.PUBGBattleBasicStatView;
import com.tencent.wegame.game_data.main.PUBGBattleDetailActivity;
import com.tencent.wegame.game_data.overview.PUBGBattleOverviewDetailActivity;
import com.tencent.wegame.game_data.overview.PUBGFilterWindowSectionView;
import com.tencent.wegame.greendao.dao.MapOffLineInfo;
import com.tencent.wegame.map.MapOffLineManager;
import com.tencent.wegame.map.WGMapDownloadActivity;
import com.tencent.wegame.map.WGMapGuideActivity;
import com.tencent.wegame.map.service.WGMapDownloadService;
import com.tencent.wegame.pubg.profile.PUBGWeaponCompareActivity;
import com.tencent.wegame.pubg.profile.PUBGWeaponCompareSelectActivity;
import com.tencent.wegame.pubg.profile.PUBGRecommendDetailActivity;
import com.tencent.wegame.pubg.profile.PUBGWeaponDetailActivity;
import com.tencent.wegame.pubg.profile.uicomponents.radarview.RadarView;
import com.tencent.wegame.videoplayer.common.player.TVKVideoPlayer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.BackendServer;

/**
 * The jobs of battle data, weapon profiles, offline maps and account binding, each from the app's
 * start: signed in as 10001 (or as another user of wegame-seed.json), then the drawer's menu, the
 * game switch and the links the app's own screens open, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WegameJobsTest {
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        // other users' Steam roles, one with battles and a bound account of its own, one with none
        AppDriver.startServer("src/test/resources/wegame-seed.json");
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @After
    public void tearDown() {
        if (app != null) {
            app.finishAll();
        }
    }

    private Activity signIn() {
        app = new AppDriver().launch();
        return app.signIn("10001");
    }

    /** Picks the game in the drawer's game list, as GameSwitchTest does. */
    private void switchGame(int gameId) {
        ListView games = (ListView) app.current().findViewById(R.id.lv_slider_game);
        for (int i = 0; i < games.getAdapter().getCount(); i++) {
            if (((GameItem) games.getAdapter().getItem(i)).f_gameId == gameId) {
                games.getAdapter().getView(i, null, games).performClick();
            }
        }
        app.run(2000);
        assertEquals(gameId, AccountMgr.getInstance().getCurrentGameId());
    }

    /** Scrolls the drawer's menu to the item and taps it. */
    private void openMenu(String name) {
        ListView menu = (ListView) app.current().findViewById(R.id.lv_slider_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (name.equals(((ButtonInfo) menu.getAdapter().getItem(i)).name)) {
                menu.setSelection(i);
            }
        }
        app.run(300);
        app.clickItem(R.id.lv_slider_menu, name);
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static boolean shows(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (View view : views) {
            if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return true;
            }
        }
        return false;
    }

    private boolean shows(String text) {
        return shows(app.current().getWindow().getDecorView(), text);
    }

    /** The shown text view of that text. */
    private View shown(String text) {
        List<View> views = new ArrayList<>();
        collect(app.current().getWindow().getDecorView(), TextView.class, views);
        for (View view : views) {
            if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no " + text + " shown\n" + app.dump());
    }

    /** The left edge on screen of the shown text of that text. */
    private int left(String text) {
        View view = shown(text);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0] + view.getPaddingLeft();
    }

    /** Taps the row that shows the text in whichever list of the screen holds it (the innermost one). */
    private void tapRow(String text) {
        List<View> lists = new ArrayList<>();
        collect(app.current().getWindow().getDecorView(), AdapterView.class, lists);
        Collections.reverse(lists);
        for (View view : lists) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    int position = list.getFirstVisiblePosition() + i;
                    list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                    app.run(300);
                    return;
                }
            }
        }
        throw new AssertionError("no row " + text + "\n" + app.dump());
    }

    /** The last button of the screen's navigation bar (compare, OK). */
    private void tapNavButton() {
        ViewGroup buttons = app.current().findViewById(ResourceIds.ViewIds.nav_right_buttons);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        app.run(300);
    }

    /** What the server stand-in got for the common module's subcommand, newest last. */
    private static List<String> bizPosted(int subCmd) {
        List<String> asked = new ArrayList<>();
        for (String entry : BackendServer.posted()) {
            if (entry.startsWith(String.format("/biz_req cmd=0x5b1&subcmd=0x%x ", subCmd))) {
                asked.add(entry);
            }
        }
        return asked;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void battleOverviewShowsEachModeAndItsDetailFollowsTheFilter() throws Exception {
        // the seeded battle data of 10001's PUBG role (seed.json "bizReplies")
        String userId = String.valueOf(openOwnBattleRecords());

        // the season card of the battle page links here
        List<View> cards = new ArrayList<>();
        collect(app.current().getWindow().getDecorView(), PUBGBattleBasicStatView.class, cards);
        cards.get(0).findViewById(R.id.layout_basic_overview).performClick();
        final OverviewBattleActivity overview = app.runUntil(OverviewBattleActivity.class, 5000);
        final ViewGroup modes = overview.findViewById(R.id.container);
        app.waitFor("the modes", () -> modes.getChildCount() == 2);
        String asked = bizPosted(2).get(0);
        assertTrue(asked, asked.contains("\"user_id\":\"" + userId + "\"") && asked.contains("\"role_id\":\"steam-90003\""));
        assertTrue(shows(modes.getChildAt(0), "Solo") && shows(modes.getChildAt(0), "1830"));
        assertTrue(shows(modes.getChildAt(1), "Squad FPP") && shows(modes.getChildAt(1), "1502"));
        // win rate, K/D and damage per game
        assertTrue(shows(modes.getChildAt(0), "12.34%") && shows(modes.getChildAt(0), "2.35")
                && shows(modes.getChildAt(0), "250.50"));
        // the rating's trend dot fits its line, clear of the kills beside it
        app.run(200);
        TextView rating = modes.getChildAt(0).findViewById(R.id.rating_tv);
        View kills = modes.getChildAt(0).findViewById(R.id.kill_num_tv);
        int[] ratingAt = new int[2];
        int[] killsAt = new int[2];
        rating.getLocationInWindow(ratingAt);
        kills.getLocationInWindow(killsAt);
        assertTrue(app.dump(), rating.getCompoundDrawables()[2] != null
                && rating.getCompoundDrawables()[2].getBounds().height() <= rating.getLineHeight()
                && ratingAt[0] + rating.getWidth() < killsAt[0]);

        modes.getChildAt(1).findViewById(R.id.more_data_tv).performClick();
        final PUBGBattleOverviewDetailActivity detail = app.runUntil(PUBGBattleOverviewDetailActivity.class, 5000);
        app.waitFor("the mode's detail", () -> shows("1,502") && shows("Season 7"));
        assertEquals("Squad FPP", ((TextView) detail.findViewById(R.id.tv_battle_mode)).getText().toString());
        // the 战斗能力 card's seven values have the room to read on one line each (爆头率 18.50%; text is measured in native graphics)
        app.waitFor("the ability cards", () -> shows("18.50%"));
        app.run(200);
        assertEquals(app.dump(), 1, ((TextView) shown("18.50%")).getLineCount());

        // the filter window: the season and the zone's match types; another type reloads the page
        detail.findViewById(R.id.rl_top_bar).performClick();
        final View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(shows(window.findViewById(R.id.sv_season_section), "Season 7"));
        final PUBGFilterWindowSectionView types = window.findViewById(R.id.sv_mode_section);
        app.waitFor("the match types", () -> shows(types, "Solo"));
        ArrayList<View> buttons = new ArrayList<>();
        types.findViewsWithText(buttons, "Solo", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        window.findViewById(R.id.bn_confirm_selection).performClick();
        app.waitFor("the other type's detail", () -> shows("1,830"));
        assertEquals("Solo", ((TextView) detail.findViewById(R.id.tv_battle_mode)).getText().toString());
        List<String> details = bizPosted(3);
        asked = details.get(details.size() - 1);
        assertTrue(asked, asked.contains("\"match_type\":\"1\"") && asked.contains("\"zone_id\":\"2\""));
    }

    /**
     * Signed in, the PUBG game chosen (its roles sync: the Steam role, uinType 3, becomes the
     * current one), one's own page on that role from the game's "我" tab (the page of the bottom
     * tab takes the current role's account type), its record tab listing the battles; gives one's
     * user id.
     */
    private long openOwnBattleRecords() throws Exception {
        signIn();
        switchGame(10034);
        long me = Long.parseLong(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        app.clickText("我");
        app.waitFor("the battle list", () -> shows("1,510(+25)") && shows("沙漠之狐"));
        return me;
    }

    @Test
    public void ownBattleRecordsListTheSeededBattlesAndABattleOpensItsDetail() throws Exception {
        long me = openOwnBattleRecords();
        String asked = bizPosted(4).get(0);
        assertTrue(asked, asked.contains("\"user_id\":\"" + me + "\"") && asked.contains("\"role_id\":\"steam-90003\""));

        // the common module's requests are reported as a signed-in user's
        String reported = "";
        for (String event : StatService.getRecordedEvents()) {
            reported = event.startsWith("event protocol_req ") ? event : reported;
        }
        assertTrue(reported, reported.endsWith("has_account=true}"));

        tapRow("1,510(+25)");
        app.runUntil(PUBGBattleDetailActivity.class, 5000);
        app.waitFor("the battle's detail", () -> shows("1,510") && shows("+25") && shows("Winner winner"));
    }

    @Test
    public void anotherUsersSteamRoleListsItsOwnBattles() throws Exception {
        // wegame-seed.json: 10007's only role, a Steam role, has one battle and its summary of its own
        app = new AppDriver().launch();
        app.signIn("10007");
        switchGame(10034);
        app.waitFor("the game's role", () -> AccountMgr.getInstance().getCurrentRoleId() == 92501);
        app.clickText("我");
        app.waitFor("the role's own battle and count", () -> shows("1,620(+8)") && shows("23"));
        assertFalse(shows("1,510(+25)") || shows("159"));
    }

    @Test
    public void weaponProfileOpensADetailAndComparesTwoWeapons() throws Exception {
        signIn();
        switchGame(10034);
        openMenu("武器资料");
        app.runUntil(CommonProfileActivity.class, 5000);
        app.waitFor("the weapon list", () -> shows("M416"));
        // the column headers stand over M416's values (威力 43 ... 射速 70)
        assertEquals(left("威力"), left("43"));
        assertEquals(left("射速"), left("70"));
        // the list starts below the header bar: its first group's label is not under it
        View bar = (View) shown("威力").getParent();
        int[] barAt = new int[2];
        int[] labelAt = new int[2];
        bar.getLocationInWindow(barAt);
        shown("AR").getLocationInWindow(labelAt);
        assertTrue(app.dump(), labelAt[1] >= barAt[1] + bar.getHeight());
        tapRow("M416");
        app.runUntil(PUBGWeaponDetailActivity.class, 5000);
        app.waitFor("the weapon's detail", () -> shows("M416"));

        tapNavButton();
        app.runUntil(PUBGWeaponCompareSelectActivity.class, 5000);
        app.waitFor("the weapons to compare with", () -> shows("AKM"));
        tapRow("AKM");
        tapNavButton();
        final PUBGWeaponCompareActivity compare = app.runUntil(PUBGWeaponCompareActivity.class, 5000);
        final List<View> radars = new ArrayList<>();
        app.waitFor("the radar of both weapons", () -> {
            radars.clear();
            collect(compare.getWindow().getDecorView(), RadarView.class, radars);
            return !radars.isEmpty() && ((RadarView) radars.get(0)).getSeries().size() >= 2;
        });
        // Hit Damage, Firing rate, Stability, Ammo Per Mag, Range
        assertEquals(Arrays.asList(43f, 70f, 55f, 30f, 60f), ((RadarView) radars.get(0)).getSeries().get(0).getValues());
        assertEquals(Arrays.asList(49f, 60f, 40f, 30f, 55f), ((RadarView) radars.get(0)).getSeries().get(1).getValues());

        app.waitFor("the votes", () -> shows("赞"));
        app.clickText("赞");
        app.waitFor("the vote counted", () -> shows("已赞"));
        String sent = BackendServer.posted().toString();
        assertTrue(sent, sent.contains("vote=M416") || sent.contains("vote=AKM"));
    }

    private static void setNetwork(int type) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Whether the video player's own NetworkBroadcastReceiver is registered. */
    private static boolean playerWatchesTheNetwork() {
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))) {
            if (receiver.getClass().getEnclosingClass() == TVKVideoPlayer.class) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void weaponVideoPlaysOnWifiAndPausesWhenThePhoneMovesToMobileData() throws Exception {
        // on Wi-Fi a tap on the video plays it (on mobile data it shows the title only)
        setNetwork(ConnectivityManager.TYPE_WIFI);
        signIn();
        switchGame(10034);
        openMenu("武器资料");
        app.runUntil(CommonProfileActivity.class, 5000);
        app.waitFor("the weapon list", () -> shows("Kar98k"));
        tapRow("Kar98k");
        PUBGWeaponDetailActivity detail = app.runUntil(PUBGWeaponDetailActivity.class, 5000);
        app.waitFor("the weapon's detail", () -> shows("Sniper"));
        // the video's cover heads the page, above the weapon's name and class (seed.json)
        ArrayList<View> type = new ArrayList<>();
        detail.getWindow().getDecorView().findViewsWithText(type, "Sniper", View.FIND_VIEWS_WITH_TEXT);
        ((ViewGroup) type.get(0).getParent()).getChildAt(0).performClick();
        Field field = PUBGWeaponDetailActivity.class.getDeclaredField("videoPlayer");
        field.setAccessible(true);
        final TVKVideoPlayer player = (TVKVideoPlayer) field.get(detail);
        // the loading view is shown while it prepares and gone once it plays
        app.waitFor("the video to play", () -> player.getPlayState() == TVKVideoPlayer.PLAY_STATE.VIDEO_PLAYING
                && player.isPlaying2() && !shows("加载中..."));
        assertTrue(playerWatchesTheNetwork());

        // moving to mobile data pauses it and asks before playing on
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        detail.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.waitFor("the question", () -> shows("正在使用移动网络，点击继续播放"));
        assertFalse(player.isPlaying2());
        assertFalse(playerWatchesTheNetwork());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void recommendedLoadoutOpensFromTheProfilePage() throws Exception {
        // the profile page offers loadouts to Chinese readers
        signIn();
        switchGame(10034);
        openMenu("武器资料");
        app.runUntil(CommonProfileActivity.class, 5000);
        app.waitFor("the recommended loadouts", () -> shows("Close combat loadout"));
        // the whole row is the link
        ArrayList<View> titles = new ArrayList<>();
        app.current().getWindow().getDecorView().findViewsWithText(titles, "Close combat loadout", View.FIND_VIEWS_WITH_TEXT);
        ((View) titles.get(0).getParent()).performClick();
        app.runUntil(PUBGRecommendDetailActivity.class, 5000);
        app.waitFor("the loadout's props", () -> shows("Red Dot") && shows("M416"));
    }

    @Test
    public void offlineMapShowsItsTagsAndTheGuideExplainsThem() throws Exception {
        signIn();
        openMenu("离线地图");
        app.runUntil(WGMapMainActivity.class, 5000);
        app.waitFor("the map's tags", () -> shows("空投") && shows("载具") && shows("Pochinki"));
        assertTrue(shows("海岛"));

        app.click(R.id.more_menu2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_map_desc).performClick();
        app.runUntil(WGMapGuideActivity.class, 5000);
        app.waitFor("the tags' descriptions", () -> shows("空投常落在这里") && shows("载具刷新点"));
    }

    @Test
    public void offlineMapDownloadsAndIsStored() throws Exception {
        // the phone is on mobile data
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        signIn();
        openMenu("离线地图");
        app.runUntil(WGMapMainActivity.class, 5000);
        app.waitFor("the map", () -> shows("空投"));
        app.click(R.id.more_menu2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_map_offline).performClick();
        app.runUntil(WGMapDownloadActivity.class, 5000);
        app.waitFor("the map to download", () -> shows("下载"));

        app.clickText("下载");
        // on mobile data the app asks first
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(300);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && (started.getComponent() == null
                || !WGMapDownloadService.class.getName().equals(started.getComponent().getClassName()))) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // the system runs the service the screen started, while the list's rows show (and store) its progress
        Robolectric.buildService(WGMapDownloadService.class, started).create().startCommand(0, 1);
        app.waitFor("the finished download", () -> shows("删除"));
        app.run(500);
        MapOffLineInfo stored = MapOffLineManager.getInstance().queryByMapId("erangel20005");
        assertEquals(Integer.valueOf(1), stored.getMapOffLineVersion());
        assertTrue(MapOffLineManager.getInstance().isDownloaded("erangel20005"));
        // its tiles are pictures, each of one colour
        Bitmap tile = BitmapFactory.decodeFile(DirManager.getMapDir("erangel20005") + "/map_res/erangel/weight_1/0_1.png");
        assertEquals(0xFFC8B27A, tile.getPixel(128, 128));

        // it stays finished when the list is opened again
        app.current().onBackPressed();
        app.runUntil(WGMapMainActivity.class, 5000);
        app.click(R.id.more_menu2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_map_offline).performClick();
        app.runUntil(WGMapDownloadActivity.class, 5000);
        app.waitFor("the downloaded map", () -> shows("删除"));
    }

    @Test
    public void accountSettingShowsTheUsersBoundAccountAndUnbindsIt() throws Exception {
        // 10007 bound its Steam role (wegame-seed.json)
        app = new AppDriver().launch();
        app.signIn("10007");
        // no screen of the app links to it: opened by name, as a route from outside would
        app.startActivity(AccountSettingActivity.class.getName(), null);
        final Activity settings = app.runUntil(AccountSettingActivity.class, 5000);
        app.waitFor("the bound account", () -> settings.findViewById(R.id.has_bind_area_ll).isShown());
        assertTrue(shows("沙丘之鹰") && shows("Steam昵称: dune_steam"));

        app.click(R.id.unbind_account_tv);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitFor("the unbound page", () -> settings.findViewById(R.id.not_bind_area_ll).isShown());

        // opened again: the server keeps no binding
        settings.finish();
        app.startActivity(AccountSettingActivity.class.getName(), null);
        final Activity again = app.runUntil(AccountSettingActivity.class, 5000);
        app.waitFor("the unbound page again", () -> again != settings && again.findViewById(R.id.not_bind_area_ll).isShown());
        assertFalse(again.findViewById(R.id.has_bind_area_ll).isShown());
    }
}
