package com.tencent.game.pluginmanager.notification;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.game.pluginmanager.GameContext;
import com.tencent.game.pluginmanager.MultiProcessPrefUtil;
import com.tencent.game.pluginmanager.service.AIDLRemoteService;
import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.auxiliary.ShieldAppListActivity;
import com.tencent.gamehelper.ui.main.SetActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.region.PlayTogetherProxy;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * During a game the notification shield blocks other apps' notifications, except those of apps the user took off its list;
 * the game tells the helper's service (AIDLRemoteService, which the app keeps bound while the game's process runs) when
 * it is in a game.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationShieldTest {
    /**
     * Only the driving test sets this, and reset finishes the activities it opened.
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
    public void reset() {
        // Clears the flag that the list test sets, so it does not carry over to later tests.
        WelcomeActivity.isCreated = false;
        if (app != null) {
            app.finishAll();
        }
    }

    @Test
    public void anAppTakenOffTheListKeepsItsNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        // Two apps with a MAIN/LAUNCHER filter, so they show up as rows of the shield's app list.
        for (String pkg : new String[]{"com.example.chat", "com.example.mail"}) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        WelcomeActivity.isCreated = true;
        ShieldAppListActivity list = Robolectric.buildActivity(ShieldAppListActivity.class).setup().get();
        ListView apps = list.findViewById(R.id.shield_app_list);
        ListAdapter adapter = apps.getAdapter();
        // Finds the mail app's row and clicks its check box, which takes that app off the shield's
        // list.
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("com.example.mail".equals(((ResolveInfo) adapter.getItem(i)).activityInfo.packageName)) {
                ((CheckBox) adapter.getView(i, null, apps)).performClick();
            }
        }

        MultiProcessPrefUtil.putValue("shield_notification", true);
        // the shield works in the game's process, which keeps what it knows of the game
        MainApplication.getMainApplication().gGameContext = new GameContext();
        MainApplication.getMainApplication().gGameContext.isInGame = true;
        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        service.onListenerConnected();
        // The cancelled count is static and keeps growing across tests, so the check compares
        // against its value before the posts.
        int before = NotificationMonitorService.getCancelledCount();
        // The mail app was taken off the list, so its notification is not cancelled.
        service.onNotificationPosted(posted("com.example.mail"));
        assertEquals(before, NotificationMonitorService.getCancelledCount());
        service.onNotificationPosted(posted("com.example.chat"));
        // The chat app is still on the list, so exactly one more notification is cancelled.
        assertEquals(before + 1, NotificationMonitorService.getCancelledCount());
    }

    @Test
    public void theGameSaysOverItsServiceWhenItIsInAGameAndTheShieldFollows() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        Application application = RuntimeEnvironment.getApplication();
        MultiProcessPrefUtil.putValue("shield_notification", true);
        // the game's process runs (the service's process in the manifest), whose application keeps what it knows of the game
        String pkg = application.getPackageName();
        // The process list includes a ":game" process next to the main one, as when the game's
        // process is running.
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo(pkg, Process.myPid(), new String[]{pkg}),
                new ActivityManager.RunningAppProcessInfo(pkg + ":game", Process.myPid() + 1, new String[]{pkg})));
        // The game state starts fresh, and only the binder calls below change isInGame.
        MainApplication.getMainApplication().gGameContext = new GameContext();
        Intent bind = new Intent(application, AIDLRemoteService.class);
        // The service's own binder is handed to any bindService call for this intent, so the app
        // talks to the real service object.
        IBinder binder = Robolectric.setupService(AIDLRemoteService.class).onBind(bind);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);

        // a screen coming to the front keeps the game's service bound
        app.clickItem(R.id.lv_slider_menu, "设置");
        app.runUntil(SetActivity.class, 5000);
        // Matching by name prefix also finds PlayTogetherProxy's inner and anonymous connection
        // classes.
        assertTrue(shadowOf(application).getBoundServiceConnections().stream()
                .anyMatch(c -> c.getClass().getName().startsWith(PlayTogetherProxy.class.getName())));

        NotificationMonitorService shield = Robolectric.setupService(NotificationMonitorService.class);
        shield.onListenerConnected();
        int before = NotificationMonitorService.getCancelledCount();
        // The state change is delivered over the binder, and the following run lets the app act on
        // it before the notification is posted.
        notifyState(binder, true);
        app.run(200);
        shield.onNotificationPosted(posted("com.example.chat"));
        assertEquals(before + 1, NotificationMonitorService.getCancelledCount());
        notifyState(binder, false);
        app.run(200);
        shield.onNotificationPosted(posted("com.example.chat"));
        // Out of the game the shield lets the notification through, so the count stays at before +
        // 1.
        assertEquals(before + 1, NotificationMonitorService.getCancelledCount());
    }

    /** The game's SDK telling its state over the service's contract (transaction 1, notifyState). */
    private static void notifyState(IBinder service, boolean inGame) throws Exception {
        // The transaction carries the interface token, the game id "20005", an openid and the
        // in-game flag as 1 or 0, in that order, under code 1.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.tencent.tgp.wzry.service.IRemoteService");
        data.writeString("20005");
        data.writeString("openid-10001");
        data.writeInt(inGame ? 1 : 0);
        service.transact(1, data, reply, 0);
        // Rethrows any exception that the service wrote into the reply, so a failed call fails the
        // test.
        reply.readException();
        data.recycle();
        reply.recycle();
    }

    /**
     * Makes a notification from that package, with id 1, no tag and the current user, posted now.
     */
    private static StatusBarNotification posted(String pkg) {
        return new StatusBarNotification(pkg, pkg, 1, null, 10001, 0, new Notification(),
                Process.myUserHandle(), null, System.currentTimeMillis());
    }
}
