package com.tencent.game.pluginmanager.notification;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.game.pluginmanager.GameContext;
import com.tencent.game.pluginmanager.MultiProcessPrefUtil;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.auxiliary.ShieldAppListActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** During a game the notification shield blocks other apps' notifications, except those of apps the user took off its list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationShieldTest {
    @After
    public void reset() {
        WelcomeActivity.isCreated = false;
    }

    @Test
    public void anAppTakenOffTheListKeepsItsNotifications() {
        Application app = RuntimeEnvironment.getApplication();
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
        int before = NotificationMonitorService.getCancelledCount();
        service.onNotificationPosted(posted("com.example.mail"));
        assertEquals(before, NotificationMonitorService.getCancelledCount());
        service.onNotificationPosted(posted("com.example.chat"));
        assertEquals(before + 1, NotificationMonitorService.getCancelledCount());
    }

    private static StatusBarNotification posted(String pkg) {
        return new StatusBarNotification(pkg, pkg, 1, null, 10001, 0, new Notification(),
                Process.myUserHandle(), null, System.currentTimeMillis());
    }
}
