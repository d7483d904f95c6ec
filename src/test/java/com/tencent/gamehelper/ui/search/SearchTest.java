/*
 * Drives the whole app through AppDriver under Robolectric against a local BackendServer, which is
 * started once for the class and stopped after it. Each UI test launches the app, signs in and
 * opens search through openSearch. It then types into the box, waits in simulated time, and checks
 * the request lines recorded by BackendServer.posted() together with the texts on screen. Search
 * keys can be placed straight into SearchKeyStorage to stand for a recent history. The last test
 * builds SearchResultAdapter by hand to check its row types and its "more" callback.
 */
package com.tencent.gamehelper.ui.search;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.SearchKeyStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: a typed key is searched after a pause, recent keys are offered, an empty box shows them again. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Set by each test that launches the app so tearDown can finish its activities; it stays null
     * in the adapter-only test.
     */
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start(0);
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
     * Counts recorded /search/getresults requests whose keyword is exactly the key; the key goes
     * into the regex unescaped, so it must hold no regex metacharacters.
     */
    private static int searches(String key) {
        int count = 0;
        for (String line : BackendServer.posted()) {
            // The keyword must sit between "{" or a space and "," or "}", so counting "海" does not
            // match a request for "海岛".
            if (line.startsWith("/search/getresults") && line.matches(".*[{ ]keyword=" + key + "[,}].*")) {
                count++;
            }
        }
        return count;
    }

    /** Signs in and taps the search icon of the message tab. */
    private SearchActivity openSearch() {
        app.signIn("10001");
        app.clickText("消息").run(1000);
        app.click(R.id.message_iv_search);
        // Waits up to 5000 ms for SearchActivity to come up, then 500 ms more so its history can
        // load before the test types.
        SearchActivity search = app.runUntil(SearchActivity.class, 5000);
        app.run(500);
        return search;
    }

    /**
     * Writes a key with its game and time straight to storage, as if it had been searched before.
     */
    private static void saveKey(String key, int gameId, long time) {
        SearchKey k = new SearchKey();
        k.f_key = key;
        k.f_gameId = gameId;
        k.f_searchTime = time;
        SearchKeyStorage.getInstance().addOrUpdate(k);
    }

    @Test
    public void aTypedKeyIsSearchedOnceTheTypingStopsAndItsResultsShow() {
        app = new AppDriver().launch();
        SearchActivity search = openSearch();
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("海");
        app.run(300);
        box.setText("海岛");
        // "海" is replaced after only 300 ms, and 2500 ms is then enough for the pause to end and
        // the answer to arrive.
        app.run(2500);

        // The pause before searching is longer than 300 ms, so the replaced text never reaches the
        // server.
        assertEquals(0, searches("海"));
        assertEquals(1, searches("海岛"));
        // the server's column of players whose role name holds the key
        assertTrue(app.shownTexts().containsAll(Arrays.asList("玩家", "海岛飞鹰")));
        assertTrue(search.findViewById(R.id.content_list_view).getVisibility() == View.VISIBLE);
        // The history list is hidden as INVISIBLE, not GONE, while results show.
        assertTrue(search.findViewById(R.id.history_list_view).getVisibility() == View.INVISIBLE);
        assertTrue("the box is editable again", box.isFocusableInTouchMode());
    }

    @Test
    public void aKeyActedOnIsKeptAndTheGamesKeysHoldingTheTextAreOffered() {
        app = new AppDriver().launch();
        SearchActivity search = openSearch();
        int gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        saveKey("海岛地图", gameId, 1000);
        // The second key belongs to another game id and must not be offered for the current one.
        saveKey("赛季奖励", gameId + 1, 1000);
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("赛季");
        app.run(2500);
        // opening a found news item keeps the key
        app.clickItem(R.id.content_list_view, "赛季结算说明").run(1500);
        assertFalse(app.current() instanceof SearchActivity);
        // Closing the opened item returns to the same SearchActivity, so the box reference stays
        // valid.
        app.current().finish();
        app.runUntil(SearchActivity.class, 2000);

        box.setText("");
        app.run(300);
        // "赛季" was stored by opening a result, and "海岛地图" was saved for this game; "赛季奖励" is
        // filtered out because it belongs to the other game.
        assertTrue(app.shownTexts().containsAll(Arrays.asList("赛季", "海岛地图")));
        assertFalse(app.shownTexts().contains("赛季奖励"));

        box.setText("海");
        // After only 100 ms the history is already filtered to keys containing "海", so this
        // filtering does not wait for the search pause.
        app.run(100);
        assertTrue(app.shownTexts().contains("海岛地图"));
        assertFalse(app.shownTexts().contains("赛季"));
    }

    @Test
    public void clearingTheBoxShowsTheHistoryAgainAndSearchesNothing() {
        app = new AppDriver().launch();
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search)).setText("荒野");
        app.run(2500);
        // Only requests sent after this point, that is after clearing, are checked below.
        int before = BackendServer.posted().size();

        app.click(R.id.iv_clean).run(2000);
        assertEquals("", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        assertTrue(search.findViewById(R.id.history_list_view).getVisibility() == View.VISIBLE);
        assertTrue(search.findViewById(R.id.content_list_view).getVisibility() == View.INVISIBLE);
        for (String line : BackendServer.posted().subList(before, BackendServer.posted().size())) {
            assertFalse(line, line.startsWith("/search/getresults"));
        }
    }

    @Test
    public void aRecentKeyTappedAfterTheBoxWasClearedDuringASearchIsSearched() {
        app = new AppDriver().launch();
        SearchActivity search = openSearch();
        saveKey("海岛", AccountMgr.getInstance().getCurrentGameInfo().f_gameId, 1000);
        ((EditText) search.findViewById(R.id.et_search)).setText("荒野");
        // the pause after typing starts the search, and the box is cleared before its answer comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        app.click(R.id.iv_clean).run(2000);

        // A baseline count is taken because the pending "荒野" search and earlier activity may
        // already have logged lines; the tap must add exactly one search for "海岛".
        int before = searches("海岛");
        app.clickItem(R.id.history_list_view, "海岛").run(2500);
        assertEquals(before + 1, searches("海岛"));
        assertTrue(app.dump(), app.shownTexts().contains("海岛飞鹰"));
    }

    @Test
    public void aQuickSearchKindUnderTheHistoryOpensTheSearchOfThatKind() {
        app = new AppDriver().launch();
        openSearch();
        // the server's kinds (seed.json): 玩家 opens the search of players alone
        app.clickText("玩家");
        ChildSearchActivity child = app.runUntil(ChildSearchActivity.class, 5000);
        EditText box = (EditText) child.findViewById(R.id.et_search);
        // The child search shows the kind's title as its hint.
        assertEquals("玩家", box.getHint().toString());
        box.setText("海岛");
        // Submits through the keyboard's search action instead of waiting for the typing pause.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        app.waitFor("the players found", () -> app.shownTexts().contains("海岛飞鹰"));
        // The child search asks for its kind alone, sending the kind's type.
        assertTrue(BackendServer.posted().toString(), BackendServer.posted().toString().contains("type=stranger"));
    }

    @Test
    public void eachResultKindHasItsOwnRowAndAColumnOpensItsTypeAlone() throws Exception {
        // showMore is 1, so the column row below shows its "more" link.
        ColumnItem column = new ColumnItem(new JSONObject("{\"title\":\"玩家\",\"type\":\"stranger\",\"showMore\":1}"));
        List<Object> items = new ArrayList<>();
        items.add(column);
        items.add(new GroupItem(new JSONObject("{\"name\":\"车队\"}"), "group"));
        items.add(new ButtonItem(new JSONObject("{\"name\":\"战绩\"}"), "button"));
        items.add(new SearchItemBean(new JSONObject("{\"name\":\"圈子\",\"avatars\":[\"a.png\",\"b.png\"]}"), "circle"));
        SearchResultAdapter adapter = new SearchResultAdapter(RuntimeEnvironment.getApplication(),
                SearchHistoryExAdapter.HISTORY_TYPE.HISTORY_TYPE_ALL);
        adapter.setItems("玩", items);
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(3, adapter.getItemViewType(1));
        assertEquals(5, adapter.getItemViewType(2));
        // The view types 0, 3, 5 and 7 are fixed per item class, so renumbering them in the
        // adapter breaks this test.
        assertEquals(7, adapter.getItemViewType(3));

        final List<String> opened = new ArrayList<>();
        adapter.setListener(new SearchResultAdapter.SearchListener() {
            @Override
            public void onReport(String tab, String keyword) {
            }

            @Override
            public void onMoreClick(String tab, String keyword) {
                opened.add(tab);
                opened.add(keyword);
            }
        });
        View row = adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
        View more = row.findViewById(R.id.tv_right_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The callback gets the column's type and its title "玩家", not the typed key "玩" passed to
        // setItems.
        assertEquals(Arrays.asList("stranger", "玩家"), opened);
        // a circle with two members shows two member heads, the third slot is hidden
        ViewGroup members = (ViewGroup) adapter.getView(3, null, new ListView(RuntimeEnvironment.getApplication()))
                .findViewById(R.id.circle_member);
        assertEquals(View.VISIBLE, members.getChildAt(1).getVisibility());
        // Member head slots beyond the number of avatars are GONE, not merely invisible.
        assertEquals(View.GONE, members.getChildAt(2).getVisibility());
        adapter.unregister();
    }
}
