/*
 * Drives the app from its start into a game's toolbox tab, with rows served from a seed file, and
 * follows rows into other activities. tapRow finds a row by its text inside the toolbox's scroll
 * view and clicks the view that holds that text. After each tap, the test hands control back to
 * runUntil to catch the next activity. Each test launches and signs in afresh, and tearDown
 * finishes whatever activities the test opened.
 */
package com.tencent.gamehelper.ui.toolbox;

import android.app.Activity;
import android.view.View;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.about.AboutActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.HomeConfigManager;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.SetActivity;
import com.tencent.gamehelper.ui.smoba.BattleDetailActivity;
import com.tencent.gamehelper.webview.WebViewActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A game's toolbox tab (type 10030) from the app's start: its rows, from the server, open what they name; its role card reads. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        // game 20005 with the tabs 资讯, 辅助, 防打扰 and 工具箱, and the toolbox's rows
        AppDriver.startServer("src/test/resources/toolbox-seed.json");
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

    @Test
    public void theToolboxTabListsItsRowsAndEachOpensWhatItNames() {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickText("工具箱");
        // waitFor checks the condition again until all three row names are on screen. The
        // description names the step being waited on.
        app.waitFor("the toolbox's rows", () -> app.shownTexts().containsAll(java.util.Arrays.asList("设置", "关于", "活动中心")));
        assertTrue(HomeConfigManager.getInstance().getCurrentTabState().fragment instanceof ToolboxFragment);
        // no empty-state tips over the rows, and the main role's card puts its server under its name
        app.waitFor("the role card", () -> app.shownTexts().contains("微信一区"));
        // Running 300 ms more gives an empty-state tip that appears late the chance to show before
        // the check.
        app.run(300);
        assertFalse(app.dump(), app.shownTexts().contains("暂无内容"));
        // getLocationInWindow fills each array with {x, y}. For example, a name at y=100 with
        // height 40 needs its server at y≥140, that is below the name and not beside it.
        int[] name = new int[2];
        int[] server = new int[2];
        app.current().findViewById(R.id.dc_role_name).getLocationInWindow(name);
        app.current().findViewById(R.id.role_server).getLocationInWindow(server);
        assertTrue(app.dump(), server[1] >= name[1] + app.current().findViewById(R.id.dc_role_name).getHeight());

        tapRow("关于");
        // Finishing AboutActivity and waiting for MainActivity puts the toolbox back on top before
        // the next row is tapped.
        app.runUntil(AboutActivity.class, 5000).finish();
        app.runUntil(MainActivity.class, 5000);
        tapRow("活动中心");
        Activity page = app.runUntil(WebViewActivity.class, 5000);
        // The web row hands its page address to WebViewActivity in the open_url extra.
        assertEquals("https://h5.example/event.html", page.getIntent().getStringExtra("open_url"));
    }

    @Test
    public void aRowToABattlesDetailOpensItForItsRoleEvenPastTheIntRange() {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickText("工具箱");
        app.waitFor("the toolbox's rows", () -> app.shownTexts().contains("对局详情"));
        tapRow("对局详情");
        Activity detail = app.runUntil(BattleDetailActivity.class, 5000);
        // The expected role id is above Integer.MAX_VALUE (2147483647), so this holds only if the
        // id travels as a long from the server row to the intent extra.
        assertEquals(4294967396L, detail.getIntent().getLongExtra("roleId", 0));
    }

    /** Taps the toolbox row that shows the name: the row takes the tap on its name. */
    private void tapRow(String name) {
        // Searching only under R.id.scrollView keeps the same text elsewhere on screen, such as
        // the tab bar, from matching.
        View list = app.current().findViewById(R.id.scrollView);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a row name that appears twice fails here with a dump
        // of the screen.
        assertEquals(app.dump(), 1, found.size());
        ((View) found.get(0).getParent()).performClick();
        // Running 300 ms lets the click's navigation start before the caller waits for the next
        // activity.
        app.run(300);
    }
}
