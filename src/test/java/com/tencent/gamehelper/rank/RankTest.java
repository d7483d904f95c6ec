package com.tencent.gamehelper.rank;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.webview.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rank page, and how a rank row shows its place. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        // game 10034's side menu with the rank page, and the friends' and global ranks of 10001's Steam role (90003)
        AppDriver.startServer("src/test/resources/rank-seed.json");
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    /** The names of the rows of the rank page's list of the given type, in their order. */
    private List<String> rows(Class<? extends Fragment> list) {
        List<String> names = new ArrayList<>();
        for (Fragment fragment : ((PUBGRankActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (list.isInstance(fragment) && fragment.getView() != null) {
                ListView view = ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv_view)).getRefreshableView();
                for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
                    if (view.getAdapter().getItemViewType(i) >= 0) {
                        TextView name = view.getAdapter().getView(i, null, view).findViewById(R.id.tv_rolename);
                        names.add(name == null ? "" : name.getText().toString());
                    }
                }
            }
        }
        return names;
    }

    private static float centreX(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0] + view.getWidth() / 2f;
    }

    @After
    public void tearDown() {
        if (app != null) {
            app.finishAll();
        }
    }

    @Test
    public void theRankPageFromTheMenuOffersBothListsAndAsksARoleWithoutSteamToBind() {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickItem(R.id.lv_slider_menu, "排行榜");
        app.runUntil(PUBGRankActivity.class, 5000);
        // the prompt comes once the game profile has been looked up
        String goSteam = app.current().getString(R.string.rank_go_stream);
        app.waitFor("the prompt", () -> app.shownTexts().contains(goSteam));

        List<String> texts = app.shownTexts();
        assertTrue(app.dump(), texts.contains(app.current().getString(R.string.title_rank_friend)));
        assertTrue(app.dump(), texts.contains(app.current().getString(R.string.title_rank_global)));
        // the signed-in user's role has no Steam id: the friend list asks for one first
        assertTrue(app.dump(), texts.contains(app.current().getString(R.string.rank_go_stream)));
    }

    @Test
    public void aNewAccountWithoutARoleOpensTheSteamBindPageFromTheRankPage() {
        app = new AppDriver().launch();
        app.signIn("10078"); // a new account: no role in the game
        app.clickItem(R.id.lv_slider_menu, "排行榜");
        app.runUntil(PUBGRankActivity.class, 5000);
        String goSteam = app.current().getString(R.string.rank_go_stream);
        app.waitFor("the prompt", () -> app.shownTexts().contains(goSteam));
        app.clickText(goSteam);
        // the web page opens at the settings' Steam address and stays open
        assertEquals("https://h5.example/steam/bind.html",
                app.runUntil(WebViewActivity.class, 5000).getIntent().getStringExtra("open_url"));
        app.run(1000);
        assertTrue(app.current() instanceof WebViewActivity && !app.current().isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSteamRolesRanksListTheServersOrderOfTheChosenColumnAndTheGlobalRating() {
        app = new AppDriver().launch();
        app.signIn("10001");
        ListView games = (ListView) app.current().findViewById(R.id.lv_slider_game);
        for (int i = 0; i < games.getAdapter().getCount(); i++) {
            if (((GameItem) games.getAdapter().getItem(i)).f_gameId == 10034) {
                games.getAdapter().getView(i, null, games).performClick();
            }
        }
        // the page closes when a role is stored: it opens once the game's Steam role is in
        app.waitFor("the game's Steam role", () -> AccountMgr.getInstance().getCurrentRole() != null
                && AccountMgr.getInstance().getCurrentRole().f_roleId == 90003);
        app.run(1000);
        int sentBefore = BackendServer.posted().size();
        app.clickItem(R.id.lv_slider_menu, "排行榜");
        app.runUntil(PUBGRankActivity.class, 5000);

        // friends by rating, the server's order, with one's own row among them
        app.waitFor("the friends by rating", () -> rows(RankFriendListFragment.class).size() == 4);
        assertEquals(Arrays.asList("毒圈老六", "沙漠之狐", "空投猎人", "伏地魔"), rows(RankFriendListFragment.class));
        assertTrue(AppDriver.sentSince(sentBefore).toString(), AppDriver.sentSince(sentBefore).toString().contains("/steam/getfriendrank {")
                && AppDriver.sentSince(sentBefore).toString().contains("rankType=1"));
        // one's own place over the list
        String me = app.current().getString(R.string.rank_self_name);
        app.waitFor("one's own row", () -> app.shownTexts().contains(me));
        // each number of a friend's row stands under its column's head
        app.run(500);
        View list = null;
        for (Fragment fragment : ((PUBGRankActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RankFriendListFragment) {
                list = fragment.getView();
            }
        }
        ListView friends = ((PullToRefreshListView) list.findViewById(R.id.lv_view)).getRefreshableView();
        View row = friends.getChildAt(friends.getChildCount() - 1);
        int[] heads = {R.id.fl_column_rate, R.id.fl_column_chicken, R.id.fl_column_kd, R.id.fl_column_kills, R.id.fl_column_top10rate};
        int[] cells = {R.id.tv_rate, R.id.tv_chickennum, R.id.tv_kd, R.id.tv_kills, R.id.tv_top10rate};
        for (int i = 0; i < heads.length; i++) {
            assertEquals(app.dump(), centreX(list.findViewById(heads[i])), centreX(row.findViewById(cells[i])), 2);
        }
        // the last head keeps 2dp clear of the screen's edge (text is measured in native graphics)
        View top10 = list.findViewById(R.id.tv_column_top10rate);
        assertTrue(app.dump(), centreX(top10) + top10.getWidth() / 2f
                <= app.current().getWindow().getDecorView().getWidth() - 2 * app.current().getResources().getDisplayMetrics().density);

        // another column asks for its ranking and lists only that order
        int beforeColumn = BackendServer.posted().size();
        app.click(R.id.fl_column_chicken);
        app.waitFor("the friends by chicken dinners", () -> rows(RankFriendListFragment.class)
                .equals(Arrays.asList("空投猎人", "毒圈老六", "沙漠之狐", "伏地魔")));
        assertTrue(AppDriver.sentSince(beforeColumn).toString(), AppDriver.sentSince(beforeColumn).toString().contains("rankType=2"));
        // a column tapped again before the other one's answer came lists only its own order, once
        app.run(600);
        app.click(R.id.fl_column_rate);
        app.click(R.id.fl_column_chicken);
        app.waitFor("the friends by chicken dinners again", () -> rows(RankFriendListFragment.class).size() >= 4);
        app.run(1000);
        assertEquals(Arrays.asList("空投猎人", "毒圈老六", "沙漠之狐", "伏地魔"), rows(RankFriendListFragment.class));

        // the global list is the rating ranking
        app.waitFor("the global list", () -> rows(RankGlobalListFragment.class).equals(Arrays.asList("全服第一", "全服第二")));
        // its rows are shown, under heads of their own columns
        app.waitFor("the global rows and heads", () -> app.shownTexts().containsAll(Arrays.asList("全服第一", "吃鸡率", "场均击杀")));
        assertTrue(AppDriver.sentSince(sentBefore).toString(), AppDriver.sentSince(sentBefore).toString().contains("/steam/getglobalrank {")
                && AppDriver.sentSince(sentBefore).toString().contains("ranking_type=1"));
        // each value of a row reads whole, 100.0% too
        ArrayList<View> named = new ArrayList<>();
        app.current().getWindow().getDecorView().findViewsWithText(named, "全服第一", View.FIND_VIEWS_WITH_TEXT);
        View first = named.get(0);
        while (first.findViewById(R.id.tv_top10rate) == null) {
            first = (View) first.getParent();
        }
        for (int cell : cells) {
            assertEquals(app.dump(), 0, ((TextView) first.findViewById(cell)).getLayout().getEllipsisCount(0));
        }
    }

    @Test
    public void theTopThreeGetAMedalAndTheRestTheirNumber() throws Exception {
        RankInfoItemView row = new RankInfoItemView(RuntimeEnvironment.getApplication(), false);
        TextView index = (TextView) row.findViewById(R.id.tv_index);

        row.bindData(new RankInfo(new JSONObject("{\"rank\":2,\"total\":9,\"value\":1800}")), RankInfoItemView.ItemType.ITEM_TYPE_FRIEND);
        assertEquals("", index.getText().toString());
        assertNotNull(index.getBackground());

        row.bindData(new RankInfo(new JSONObject("{\"rank\":4}")), RankInfoItemView.ItemType.ITEM_TYPE_FRIEND);
        assertEquals("4", index.getText().toString());
        assertNull(index.getBackground());
    }
}
