/*
 * Drives the whole app through AppDriver against BackendServer, which is seeded from
 * games-seed.json once for the class and stopped after it, so both tests share what their posts
 * leave on it. The first test picks another game in the drawer's game list and compares the
 * current game, the drawer's role row and the visible tabs with AccountMgr and HomeConfigManager.
 * The second follows game 10039 from the add-game screen, checks the drawer lists it after the
 * screen is opened again, and again after the app is launched anew and asks for the user's
 * accounts.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.game.AddGameActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Switching the game in the drawer switches the current game and the main screen's tabs; a game
 * added from the drawer (荒野行动, a game of roles without chat: src/test/resources/games-seed.json) stays in its list,
 * and after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSwitchTest {
    /**
     * Set by each test; stays null if a test fails before launching, which tearDown checks.
     */
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer("src/test/resources/games-seed.json");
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

    /**
     * Collects the label of each RadioButton child of main_tab whose visibility is VISIBLE, in
     * child order; hidden tabs and children of other types are skipped, so the list holds only
     * what the user sees.
     */
    private static List<String> visibleTabs(Activity main) {
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab instanceof RadioButton && tab.getVisibility() == View.VISIBLE) {
                names.add(((RadioButton) tab).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void choosingAnotherGameInTheDrawerSwitchesTheGameAndItsTabs() {
        app = new AppDriver().launch();
        Activity main = app.signIn("10001");
        GameItem before = AccountMgr.getInstance().getCurrentGameInfo();
        assertNotNull(before);

        ListView games = (ListView) main.findViewById(R.id.lv_slider_game);
        // -1 marks that no game other than the current one is listed; the assertion below turns
        // that into a failure with a message.
        int other = -1;
        for (int i = 0; i < games.getAdapter().getCount(); i++) {
            GameItem game = (GameItem) games.getAdapter().getItem(i);
            if (game.f_gameId != before.f_gameId) {
                other = i;
                break;
            }
        }
        assertTrue("the user follows a second game", other >= 0);
        int otherId = ((GameItem) games.getAdapter().getItem(other)).f_gameId;
        // The row is built anew from the adapter with no view to reuse and clicked directly, so
        // only a click listener on the row itself reacts, not the list's item click.
        games.getAdapter().getView(other, null, games).performClick();
        // Gives the switch 2000 ms of app time before the current game is checked.
        app.run(2000);

        assertEquals(otherId, AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
        assertNotEquals(before.f_gameId, otherId);
        // the drawer's role row shows the new game's role
        TextView roleName = (TextView) main.findViewById(R.id.current_role).findViewById(R.id.tv_role_name);
        assertEquals(AccountMgr.getInstance().getCurrentRole().f_roleName, roleName.getText().toString());
        assertEquals(otherId, AccountMgr.getInstance().getCurrentRole().f_gameId);
        List<String> expected = new ArrayList<>();
        for (ButtonInfo tab : HomeConfigManager.getInstance().getTabInfos(otherId)) {
            expected.add(tab.name);
        }
        // With one tab or none the bar may be hidden, so an empty label list or a bar that is not
        // VISIBLE both pass; with two or more, the visible labels must equal the config's names in
        // the same order.
        if (expected.size() > 1) {
            assertEquals(expected, visibleTabs(main));
        } else {
            assertTrue(visibleTabs(main).isEmpty()
                    || main.findViewById(R.id.main_tab).getVisibility() != View.VISIBLE);
        }
        assertNotNull("the new game's page is shown", HomeConfigManager.getInstance().getCurrentTabState());
    }

    /** The names of the games the drawer lists. */
    private static List<String> drawerGames(Activity main) {
        ListView games = (ListView) main.findViewById(R.id.lv_slider_game);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < games.getAdapter().getCount(); i++) {
            names.add(((GameItem) games.getAdapter().getItem(i)).f_gameName);
        }
        return names;
    }

    /** Opens the drawer's game adding screen and waits for its games. */
    private GridView openAddGame() {
        app.click(R.id.ll_game_manager);
        // Waits up to 5000 ms for AddGameActivity; its grid is filled from the server afterwards,
        // hence the wait below for more than one game.
        GridView grid = (GridView) app.runUntil(AddGameActivity.class, 5000).findViewById(R.id.select_game_gridview);
        app.waitFor("the games", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        return grid;
    }

    @Test
    public void aGameAddedFromTheDrawerStaysInItsList() {
        app = new AppDriver().launch();
        // 10002 has a role in game 20005 only
        Activity main = app.signIn("10002");
        assertEquals(Arrays.asList("绝地求生：刺激战场"), drawerGames(main));

        GridView grid = openAddGame();
        // Clicks every grid entry whose game id is 10039; the seed must list that id, or nothing
        // is followed and the wait below times out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GameItem) grid.getAdapter().getItem(i)).f_gameId == 10039) {
                grid.getAdapter().getView(i, null, grid).performClick();
            }
        }
        // The follow is confirmed from BackendServer's log of posted requests rather than from the
        // screen.
        app.waitFor("the game followed", () -> BackendServer.posted().toString().contains("/user/addgames {"));
        // the screen opened again reloads the followed games from the server
        app.current().onBackPressed();
        app.runUntil(MainActivity.class, 5000);
        openAddGame();
        app.current().onBackPressed();
        app.runUntil(MainActivity.class, 5000);
        app.run(1000);
        assertEquals(Arrays.asList("绝地求生：刺激战场", "荒野行动"), drawerGames(main));

        // a restart asks for the user's accounts anew (/user/alluin), which name the followed game too
        app.finishAll();
        app = new AppDriver().launch();
        // The log's size before the relaunch, so sentSince(restartAt) sees only the new launch's
        // requests.
        int restartAt = BackendServer.posted().size();
        Activity again = app.runUntil(MainActivity.class, 15000);
        app.waitFor("the accounts asked for", () -> AppDriver.sentSince(restartAt).toString().contains("/user/alluin"));
        app.run(1500);
        assertEquals(Arrays.asList("绝地求生：刺激战场", "荒野行动"), drawerGames(again));
    }
}
