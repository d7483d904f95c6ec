package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.personcenter.battle.common.CommonBattleAdapter;
import com.tencent.gamehelper.personcenter.battle.common.base.BaseAdapterItemData;
import com.tencent.gamehelper.personcenter.battle.common.seasonoverview.RadarView;
import com.tencent.gamehelper.personcenter.battle.common.seasonoverview.SeasonOverviewLayout;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageRefreshLayout;
import com.tencent.gamehelper.ui.personhomepage.view.pubgview.RoleBindActivity;
import com.tencent.wegame.common.res.ResourceIds;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The person centre's battle records, from a signed-in app against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonCentreJobsTest {
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        // account 10005's only role is in game 20001, whose community feed holds a moment of 老鹰 (100990)
        AppDriver.startServer("src/test/resources/head-seed.json");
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

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The radar's axes, each as its label and its values (this season's, then the compared one's). */
    private static List<String> axes(RadarView radar) throws ReflectiveOperationException {
        List<String> axes = new ArrayList<>();
        List<?> items = (List<?>) field(radar, "items");
        if (items == null) {
            return axes;
        }
        for (Object item : items) {
            StringBuilder axis = new StringBuilder(((RadarView.RadarItem) item).name);
            for (Object value : (Object[]) field(item, "values")) {
                axis.append(' ').append(field(value, "value"));
            }
            axes.add(axis.toString());
        }
        return axes;
    }

    @Test
    public void onesOwnRecordTabShowsTheSeasonRadarOfTheServersModeAndItsTip() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.click(R.id.slide_left_avatar);
        app.runUntil(HomePageActivity.class, 5000);
        // the seeded role card of 10001's role (seed.json "roles" 90001, its season "info")
        app.waitFor("the role card's season", () -> app.allTexts().contains("皇冠III"));

        List<SeasonOverviewLayout> cards = new ArrayList<>();
        app.waitFor("the season card", () -> {
            cards.clear();
            collect(app.current().getWindow().getDecorView(), SeasonOverviewLayout.class, cards);
            return !cards.isEmpty() && !axes(cards.get(0).findViewById(R.id.llMain).findViewById(R.id.rv)).isEmpty();
        });
        RadarView radar = cards.get(0).findViewById(R.id.llMain).findViewById(R.id.rv);
        // this season's and last season's values, scaled to the radar's 15 against the mode's max of 100
        assertEquals(Arrays.asList("击杀 9.0 4.5", "生存 12.0 9.0", "救援 6.0 7.5", "吃鸡 3.0 1.5", "输出 15.0 10.5"),
                axes(radar));
        app.waitFor("the mode and its seasons", () -> app.shownTexts().containsAll(Arrays.asList("四排", "本赛季", "上赛季", "86", "场次")));

        // a tap on the radar tells each axis's own value and its text
        radar.performClick();
        app.waitFor("the axes' values", () -> app.shownTexts().containsAll(Arrays.asList("击杀", "60.0分", "3.2", "生存", "80.0分", "21分钟")));
    }

    /** A role card with one season row of these modes, in the server's shape (seed.json "roles" 90001). */
    private static String roleCard(String... modes) {
        StringBuilder info = new StringBuilder();
        for (int i = 0; i < modes.length; i += 2) {
            info.append(i == 0 ? "" : ",").append("{\"mode\":1,\"title\":\"").append(modes[i])
                    .append("\",\"now\":{\"title\":\"本赛季\",\"max\":100,\"data\":[{\"k\":\"击杀\",\"v\":60}]},")
                    .append("\"pro\":[{\"k\":\"场次\",\"v\":{\"v\":\"86\"}}],\"divName\":\"").append(modes[i + 1]).append("\"}");
        }
        return "{\"data\":{\"mainRecord\":[{\"type\":1,\"season\":\"S5赛季\",\"roleArea\":\"微信一区\",\"roleAreaId\":1,\"info\":[" + info + "]}]}}";
    }

    @Test
    public void aSeasonCardTurnedToItsSecondModeShowsTheOnlyModeOfTheNextCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the battle tab's adapter (CommonBattleTabFragment's); its constructors are package-private
        CommonBattleAdapter adapter = ReflectionHelpers.callConstructor(CommonBattleAdapter.class,
                ReflectionHelpers.ClassParameter.from(Context.class, activity));
        ListView list = new ListView(activity);
        adapter.addAll(BaseAdapterItemData.parseFromString(roleCard("四排", "皇冠III", "单排", "王牌"), 90001, "", "", false, true, 0));
        View row = adapter.getView(0, null, list);
        row.findViewById(R.id.llRight).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // the row is bound again to a card (another role or area) with one mode only
        adapter.clear();
        adapter.addAll(BaseAdapterItemData.parseFromString(roleCard("四排", "钻石"), 90001, "", "", false, true, 0));
        row = adapter.getView(0, row, list);
        assertEquals("钻石", ((TextView) row.findViewById(R.id.vg_season_overview).findViewById(R.id.tv_grade_name)).getText().toString());
    }

    /** A battle tab's weapon section of n weapons, each opening its own page, in the server's shape. */
    private static String weaponSection(String title, int n) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < n; i++) {
            list.append(i == 0 ? "" : ",").append("{\"level\":1,\"v\":10,\"jump\":{\"type\":10003,\"uri\":\"https://h5.example/")
                    .append(title).append(i).append("\"}}");
        }
        return "{\"data\":{\"mainRecord\":[{\"type\":4,\"info\":{\"title\":\"" + title + "\",\"list\":[" + list + "]}}]}}";
    }

    @Test
    public void aWeaponOfASectionShownAgainInTheSameRowOpensItsOwnPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonBattleAdapter adapter = ReflectionHelpers.callConstructor(CommonBattleAdapter.class,
                ReflectionHelpers.ClassParameter.from(Context.class, activity));
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(adapter);
        // the row shows a role's four weapons, then another role's two, then the four again
        for (String section : Arrays.asList(weaponSection("a", 4), weaponSection("b", 2), weaponSection("a", 4))) {
            adapter.clear();
            adapter.addAll(BaseAdapterItemData.parseFromString(section, 90001, "", "", false, true, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        // a tap on the third weapon opens the third weapon's page
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.pack_item_grid_view)).getChildAt(2).performClick();
        assertEquals("https://h5.example/a2", shadowOf(activity).getNextStartedActivity().getStringExtra("open_url"));
    }

    @Test
    public void anUnboundSteamRoleIsBoundByTheRoleNameFromOnesOwnBattleTab() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10006");
        // 10006's only role: a Steam-type role in game 10034 with no Steam role id (head-seed.json)
        app.waitFor("the game's role", () -> AccountMgr.getInstance().getCurrentGameId() == 10034
                && AccountMgr.getInstance().getCurrentRoleId() == 90011);
        app.clickText("我");
        app.waitFor("the offer to bind", () -> app.shownTexts().contains("绑定"));
        int sentBefore = BackendServer.posted().size();
        app.clickText("绑定");
        app.runUntil(RoleBindActivity.class, 5000);
        app.type(0, "沙漠之狐");
        app.click(R.id.fast_bind_tv);

        // the role of that name is found among other users' roles, bound and reported to the server; the screen closes
        app.waitFor("the bound role reported", () -> !(app.current() instanceof RoleBindActivity)
                && BackendServer.posted().subList(sentBefore, BackendServer.posted().size()).stream()
                .anyMatch(entry -> entry.startsWith("/steam/setpubgtmprole {") && entry.contains("roleId=90003")));
        String sent = BackendServer.posted().subList(sentBefore, BackendServer.posted().size()).toString();
        assertTrue(sent, sent.contains("/search/getresultbytype {") && sent.contains("keyword=沙漠之狐")
                && sent.contains("type=stranger"));
        // and the tab, reloaded from the server after that report, shows the bound role
        app.waitFor("the bound role reloaded", () -> BackendServer.posted().subList(sentBefore, BackendServer.posted().size())
                .stream().anyMatch(entry -> entry.startsWith("/steam/getpubgtmprole {")));
        app.run(1000);
        app.waitFor("the bound role on the tab", () -> app.shownTexts().contains("沙漠之狐") && !app.shownTexts().contains("绑定"));
    }

    @Test
    public void theRoleBindScreensSteamEntryOpensTheSteamBindPage() {
        app = new AppDriver().launch();
        app.signIn("10006");
        app.chooseGame(10034); // 10006's Steam-type game (head-seed.json)
        app.startActivity(RoleBindActivity.class.getName(), null);
        app.clickText("Steam绑定");
        // the web view opens at the Steam bind page that the server's settings name (steamAuthUrl)
        assertEquals("https://h5.example/steam/bind.html",
                app.runUntil(WebViewActivity.class, 5000).getIntent().getStringExtra("open_url"));
    }

    @Test
    public void aUsersOwnSteamBindPageInTheirSettingsIsTheOneTheAppKeeps() throws Exception {
        // 10008's settings row names its own Steam bind page, stored from another phone
        AppDriver.post(AppDriver.otherPhone("10008"), "/user/setconfig", "steamAuthUrl", "https://h5.example/steam/own.html");
        app = new AppDriver().launch();
        app.signIn("10008");
        app.waitFor("the own Steam bind page", () -> "https://h5.example/steam/own.html"
                .equals(com.tencent.gamehelper.global.GlobalPrefs.getInstance().getString2("STEAM_BIND_URL")));
    }

    /** The text of the toast last shown, or null when none was. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(ResourceIds.ViewIds.tv_toast_msg)).getText().toString();
    }

    @Test
    public void bindingARoleToastsHowItWent() {
        app = new AppDriver().launch();
        app.signIn("10006");
        app.chooseGame(10034); // 10006's Steam-type game, where the role 沙漠之狐 plays (head-seed.json)
        app.startActivity(RoleBindActivity.class.getName(), null);
        // the bind button, the name input's hint and the Steam entry show their words
        assertTrue(app.dump(), app.shownTexts().containsAll(Arrays.asList("绑定", "Steam绑定")));
        assertEquals("请输入角色名", String.valueOf(((TextView) app.current().findViewById(R.id.role_name_input_et)).getHint()));
        // a name nobody has: the failure toast (the server's empty message), and the screen stays for another name
        app.type(0, "查无此名");
        app.click(R.id.fast_bind_tv);
        app.waitFor("the failure toast", () -> "".equals(toastText()));
        assertTrue(app.current() instanceof RoleBindActivity);
        app.type(0, "沙漠之狐");
        app.run(600).click(R.id.fast_bind_tv); // past the button's double-tap guard
        app.waitFor("the success toast", () -> "角色绑定成功".equals(toastText()));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void inGame20001OnesOwnBattleTabShowsTheRoleCardUnderThePagesOneName() {
        app = new AppDriver().launch();
        app.signIn("10005");
        app.chooseGame(20001);
        app.click(R.id.slide_left_avatar);
        app.runUntil(HomePageActivity.class, 5000);
        // the battle tab, a home page nested in the page, lists 10005's main role in game 20001 (head-seed.json)
        app.waitFor("the battle tab's role card", () -> app.shownTexts().contains("主角色"));
        app.run(500);
        // under the page's own name and counts, without a second header of the nested page
        assertEquals(app.dump(), 1, Collections.frequency(app.shownTexts(), "今日访客"));
        // the card shows the role's name and its 职业/游龄/胜率/场次 from its row (head-seed.json)
        assertTrue(app.dump(), app.shownTexts().containsAll(Arrays.asList("峡谷刺客", "刺客", "3年", "56%", "1208")));
    }

    @Test
    public void onesOwnEmptyMomentsAndAlbumTabsShowTheirMessagesAboveTheTabBar() {
        app = new AppDriver().launch();
        app.signIn("10004");
        app.waitFor("the 我 tab", () -> app.shownTexts().contains("我"));
        app.clickText("我");
        // 10004 has posted nothing: each tab's message lies whole above the main screen's tab bar, not below it
        int[] bar = new int[2];
        for (String[] tab : new String[][] {{"动态", "暂无动态"}, {"相册", "分享下你有趣的游戏经历！"}}) {
            app.waitFor("the tab " + tab[0], () -> app.shownTexts().contains(tab[0]));
            app.clickText(tab[0]);
            app.waitFor(tab[1] + " above the tab bar", () -> {
                ArrayList<View> found = new ArrayList<>();
                app.current().getWindow().getDecorView().findViewsWithText(found, tab[1], View.FIND_VIEWS_WITH_TEXT);
                app.current().findViewById(R.id.main_tab).getLocationInWindow(bar);
                int[] at = new int[2];
                return found.stream().anyMatch(view -> {
                    view.getLocationInWindow(at);
                    return view.isShown() && at[1] + view.getHeight() <= bar[1];
                });
            });
        }
    }

    @Test
    public void onesOwnPageShowsItsHeaderAgainWhenThePanelComesDownOnAnotherTab() {
        SlidingUpPanelLayout panel = openOwnPagesPanel("10004");
        // up, onto the 动态 tab, and down again: the panel rests collapsed under the header's body
        panel.setPanelState(PanelState.EXPANDED);
        // the panel slides as its window draws: each frame's computeScroll moves it on
        app.waitFor("the panel up", () -> {
            panel.computeScroll();
            return panel.getPanelState() == PanelState.EXPANDED;
        });
        app.clickText("动态");
        app.run(500);
        panel.setPanelState(PanelState.COLLAPSED);
        app.waitFor("the panel down", () -> {
            panel.computeScroll();
            return panel.getPanelState() != PanelState.EXPANDED && panel.getPanelState() != PanelState.DRAGGING;
        });
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertTrue(app.dump(), app.current().findViewById(R.id.home_header_body).isShown());
    }

    /** The account's own page, opened from the menu's avatar, once its tab panel shows. */
    private SlidingUpPanelLayout openOwnPagesPanel(String account) {
        app = new AppDriver().launch();
        app.signIn(account);
        app.click(R.id.slide_left_avatar);
        app.runUntil(HomePageActivity.class, 5000);
        List<SlidingUpPanelLayout> panels = new ArrayList<>();
        app.waitFor("the tab panel", () -> {
            panels.clear();
            collect(app.current().getWindow().getDecorView(), SlidingUpPanelLayout.class, panels);
            return !panels.isEmpty() && panels.get(0).isShown();
        });
        return panels.get(0);
    }

    @Test
    public void onesOwnPagesPanelComesDownByAFingerAndThePageThenPullsToRefresh() {
        SlidingUpPanelLayout panel = openOwnPagesPanel("10001");
        app.run(500);
        app.frame();
        // up and down by the tab strip, twice: the panel rests collapsed and the header's body shows
        for (PanelState state : new PanelState[] {PanelState.EXPANDED, PanelState.COLLAPSED, PanelState.EXPANDED, PanelState.COLLAPSED}) {
            app.drag(panel.findViewById(R.id.tab_view), state == PanelState.EXPANDED ? -600 : 600);
            app.waitFor("the panel at rest", () -> {
                app.frame();
                return panel.getPanelState() != PanelState.DRAGGING;
            });
            assertEquals(state, panel.getPanelState());
        }
        assertTrue(app.dump(), app.current().findViewById(R.id.home_header_body).isShown());
        // a pull down on the page's header refreshes the page
        app.drag(app.current().findViewById(R.id.nick_name_layout), 600);
        assertTrue(((HomePageRefreshLayout) app.current().findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void onesOwnRecordTabOfARoleWithNoGamesTellsSoInAColourThatReadsOnItsGround() throws Exception {
        app = new AppDriver().launch();
        // 10002's only role, 海岛飞鹰, has no records this season (seed.json)
        app.signIn("10002");
        app.click(R.id.slide_left_avatar);
        app.runUntil(HomePageActivity.class, 5000);
        app.waitFor("the empty prompt", () -> app.shownTexts().contains("本赛季还没打过比赛"));
        ArrayList<View> found = new ArrayList<>();
        app.current().getWindow().getDecorView().findViewsWithText(found, "本赛季还没打过比赛", View.FIND_VIEWS_WITH_TEXT);
        // the prompt's colour against the ground it is drawn on (the empty view's c1)
        View ground = found.get(0);
        while (!(ground.getBackground() instanceof ColorDrawable)) {
            ground = (View) ground.getParent();
        }
        assertNotEquals(((ColorDrawable) ground.getBackground()).getColor(), ((TextView) found.get(0)).getCurrentTextColor());
    }

    /** The row, as its list makes it, of a shown list of the screen in front that shows the text, or null. */
    private View rowShowing(String text) {
        List<AdapterView> lists = new ArrayList<>();
        collect(app.current().getWindow().getDecorView(), AdapterView.class, lists);
        for (AdapterView<?> list : lists) {
            for (int i = 0; list.isShown() && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                ArrayList<View> found = new ArrayList<>();
                row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) {
                    return row;
                }
            }
        }
        return null;
    }

    @Test
    public void inGame20001AnotherUsersHeadPicturesOpenInTheSharablePager() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10005");
        app.chooseGame(20001);
        assertEquals(20001, AccountMgr.getInstance().getCurrentGameId());
        // the game's only tab, the community feed, with the seeded moment of 老鹰
        app.waitFor("the feed's moment", () -> rowShowing("峡谷今晚开黑") != null);
        rowShowing("峡谷今晚开黑").findViewById(R.id.feed_title_avatar).findViewById(R.id.avatar).performClick();
        app.runUntil(HomePageActivity.class, 5000);
        app.waitFor("the author's name", () -> app.allTexts().contains("老鹰"));
        app.waitFor("both head pictures", () -> AppContactManager.getInstance().getAppContactAvatars(100990L).length() >= 2);
        app.run(500);
        app.current().findViewById(R.id.nick_name_layout).findViewById(R.id.avatar).performClick();
        HeadPagerExActivity pager = app.runUntil(HeadPagerExActivity.class, 5000);

        // the seeded two head pictures of that user: another's pictures are shared, saved or reported, not deleted
        app.waitFor("the first of two pictures", () -> app.shownTexts().contains("1 / 2"));
        assertTrue(app.dump(), app.shownTexts().containsAll(Arrays.asList("分享", "保存", "举报"))
                && pager.findViewById(R.id.rl_share).getHeight() > 0);
        assertFalse(app.dump(), pager.findViewById(R.id.rl_del).isShown());
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        app.waitFor("the second of two pictures", () -> app.shownTexts().contains("2 / 2"));
        assertEquals(app.dump(), Arrays.asList("2 / 2"), app.countersOverAPicture());
    }

    @Test
    public void anAccountWithNoRoleInTheGameAsksAGameFriendOnAnotherUsersPageAndBlacklistsNobody() {
        app = new AppDriver().launch();
        app.signIn("10005");
        // 10005 has no role in the app's game 20005, whose friends' feed holds 老鹰's picture moment (seed.json)
        app.chooseGame(20005);
        app.waitFor("the game's tabs", () -> app.shownTexts().contains("社区"));
        app.clickText("社区");
        app.waitFor("the feed's moment", () -> rowShowing("跳伞落点两张图") != null);
        rowShowing("跳伞落点两张图").findViewById(R.id.feed_title_avatar).findViewById(R.id.avatar).performClick();
        app.runUntil(HomePageActivity.class, 5000);
        app.waitFor("the add game friend button", () -> app.current().findViewById(R.id.add_game_friend_btn).isShown());
        int sentBefore = BackendServer.posted().size();
        app.click(R.id.add_game_friend_btn);
        app.waitFor("the request", () -> AppDriver.sentSince(sentBefore).toString().contains("/game/sendproposefriend")
                || AppDriver.sentSince(sentBefore).toString().contains("/user/addblacklist"));
        String sent = AppDriver.sentSince(sentBefore).toString();
        assertTrue(sent, sent.contains("respondentRoleId=90006") && !sent.contains("/user/addblacklist"));
    }
}
