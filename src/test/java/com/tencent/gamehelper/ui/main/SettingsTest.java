package com.tencent.gamehelper.ui.main;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.BuildConfig;
import com.tencent.gamehelper.about.AboutActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.window.AuthorityGuideActivity;
import com.tencent.gamehelper.ui.window.PreventActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.BackendServer;

import static org.junit.Assert.assertTrue;

/**
 * The settings, opened from the drawer's menu, show the signed-in account and lead to about; the
 * drawer's 防打扰 row (src/test/resources/prevent-seed.json) opens the assist page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("backend.seed.more", "src/test/resources/prevent-seed.json");
        BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
        System.clearProperty("backend.seed.more");
    }

    @After
    public void tearDown() {
        if (app != null) {
            app.finishAll();
        }
    }

    @Test
    public void theDrawersSettingsShowTheAccountAndLeadToAboutWithTheVersion() {
        app = new AppDriver().launch();
        app.signIn("10001");

        app.clickItem(R.id.lv_slider_menu, "设置");
        app.runUntil(SetActivity.class, 5000);
        assertTrue(app.dump(), app.shownTexts().contains("10001"));

        app.click(R.id.tgt_setting_about);
        app.runUntil(AboutActivity.class, 5000);
        assertTrue(app.dump(), app.shownTexts().contains("V" + BuildConfig.VERSION_NAME));
    }

    @Test
    public void theDrawersPreventRowOpensItsSwitchesAndTheNotificationSwitchLeadsToTheGuide() {
        app = new AppDriver().launch();
        app.signIn("10001");

        app.clickItem(R.id.lv_slider_menu, "防打扰");
        app.runUntil(PreventActivity.class, 5000);
        assertTrue(app.dump(), app.shownTexts().containsAll(Arrays.asList("游戏时屏蔽通知", "游戏时屏蔽来电", "启动游戏")));

        // the listener permission is off, so the system's settings open with the guide over them
        app.click(R.id.prevent_notification);
        app.runUntil(AuthorityGuideActivity.class, 5000);
    }
}
