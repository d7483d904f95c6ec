package com.tencent.gamehelper.ui.main;

import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.game.pluginmanager.MultiProcessPrefUtil;
import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.BuildConfig;
import com.tencent.gamehelper.about.AboutActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.service.HelperService;
import com.tencent.gamehelper.service.PreventService;
import com.tencent.gamehelper.ui.window.AuthorityGuideActivity;
import com.tencent.gamehelper.ui.window.PreventActivity;

import android.view.View;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings, opened from the drawer's menu, show the signed-in account and lead to about; the
 * drawer's 防打扰 row (src/test/resources/prevent-seed.json) opens the assist page, whose 启动游戏 starts the helper
 * service: in a battle that the server pushes, the prevent service blocks notifications and tells their count at its end.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer("src/test/resources/prevent-seed.json");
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
    public void theDrawersSettingsShowTheAccountAndLeadToAboutWithTheVersion() {
        app = new AppDriver().launch();
        app.signIn("10001");

        app.clickItem(R.id.lv_slider_menu, "设置");
        app.runUntil(SetActivity.class, 5000);
        assertTrue(app.dump(), app.shownTexts().containsAll(Arrays.asList("10001", "助手帐号")));
        // 退出当前帐号 ends the list, below every other row
        android.view.ViewGroup rows = (android.view.ViewGroup) app.current().findViewById(R.id.tgt_btn_logout).getParent();
        assertEquals(R.id.tgt_btn_logout, rows.getChildAt(rows.getChildCount() - 1).getId());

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
        // the page's own bar: the back arrow beside its title, on one row
        View page = app.current().findViewById(R.id.content_frame);
        int[] back = new int[2];
        int[] title = new int[2];
        page.findViewById(R.id.back).getLocationInWindow(back);
        page.findViewById(R.id.title).getLocationInWindow(title);
        assertTrue(app.dump(), back[0] + page.findViewById(R.id.back).getWidth() <= title[0] && title[1] < back[1] + page.findViewById(R.id.back).getHeight());

        // the listener permission is off, so the system's settings open with the guide over them
        app.click(R.id.prevent_notification);
        app.runUntil(AuthorityGuideActivity.class, 5000);
    }

    @Test
    public void aGameStartedFromThePreventPageHasItsNotificationsBlockedInABattleAndToldAfterIt() {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickItem(R.id.lv_slider_menu, "防打扰");
        app.runUntil(PreventActivity.class, 5000);
        // the assist tab's call shield is on too (AuxiliaryFragmentTest turns it on there): it comes on in the battle
        MultiProcessPrefUtil.putValue("shield_phone", true);
        app.click(R.id.bt_start_game);
        Robolectric.buildService(HelperService.class, waitForStart(HelperService.class)).create().startCommand(0, 1);
        app.run(500);

        // the server pushes the user's battle start; with the game in front, another app's notification comes in
        String userId = AccountMgr.getInstance().getPlatformAccountInfo().userId;
        TCloudPushMgr.getInstance().deliver(userId, battle(1));
        Intent started = waitForStart(PreventService.class);
        ServiceController<PreventService> prevent = Robolectric.buildService(PreventService.class, started).create().startCommand(0, 1);
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo("com.tencent.tmgp.pubgmhd", 4321,
                new String[]{"com.tencent.tmgp.pubgmhd"});
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Application application = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(game));
        prevent.get().onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 1, null, 10001, 0,
                new Notification(), Process.myUserHandle(), null, System.currentTimeMillis()));

        TCloudPushMgr.getInstance().deliver(userId, battle(2));
        prevent.withIntent(waitForStart(PreventService.class)).startCommand(0, 2);
        assertEquals("游戏中已拦截1条通知", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoppedHelperServiceNoLongerFollowsTheBattlePushes() throws Exception {
        // a fresh process's NetTools: an earlier test's one holds a receiver of that test's application
        java.lang.reflect.Field net = com.tencent.gamehelper.global.NetTools.class.getDeclaredField("sInstance");
        net.setAccessible(true);
        net.set(null, null);
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickItem(R.id.lv_slider_menu, "防打扰");
        app.runUntil(PreventActivity.class, 5000);
        app.click(R.id.bt_start_game);
        Robolectric.buildService(HelperService.class, waitForStart(HelperService.class)).create().startCommand(0, 1).destroy();
        app.run(500);

        // the service is stopped: a battle the server pushes afterwards starts no notification blocking
        TCloudPushMgr.getInstance().deliver(AccountMgr.getInstance().getPlatformAccountInfo().userId, battle(1));
        app.run(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    private static String battle(int state) {
        return "{\"action\":\"battleNotify\",\"gameId\":20005,\"param\":[{\"battleId\":\"b7\",\"battleState\":" + state + "}]}";
    }

    private Intent waitForStart(final Class<?> service) {
        final Intent[] found = new Intent[1];
        app.waitFor(service.getSimpleName() + " started", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            while (next != null && (next.getComponent() == null || !service.getName().equals(next.getComponent().getClassName()))) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            }
            found[0] = next;
            return next != null;
        });
        return found[0];
    }
}
