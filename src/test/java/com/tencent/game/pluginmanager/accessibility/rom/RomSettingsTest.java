/*
 * Tracks the answers that SecondaryRomPermission gives to a PermissionCallback. A step whose
 * settings screen the phone lacks answers false at once. The phone step opens the maker's
 * permission screen and gives no answer yet. MyAccessibilityService then posts AccessibilityEvent
 * objects through NotificationCenter, and needBack changes once both phone permissions are
 * granted. Building a new activity stands for the user's return to the app, which brings the
 * answer.
 */
package com.tencent.game.pluginmanager.accessibility.rom;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;

import com.tencent.base.notification.Callback;
import com.tencent.base.notification.NotificationCenter;
import com.tencent.game.pluginmanager.accessibility.AccessibilityEvent;
import com.tencent.game.pluginmanager.accessibility.MyAccessibilityService;
import com.tencent.game.pluginmanager.accessibility.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A permission step sends the user to the phone's settings screen and answers once they are back
 * in the app; while they are away, the accessibility service asks to go back only once the
 * permission is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class RomSettingsTest {
    /**
     * JUnit makes a new test object for each test, so every test starts with an empty list of
     * answers.
     */
    private final List<Boolean> results = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onResult(boolean success, int code) {
            results.add(success);
        }
    };

    @Test
    public void aStepWithoutItsScreenFailsAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // No activity is registered for this step's screen, so the callback runs before the call
        // returns, with false.
        SecondaryRomPermission.grantNotificationShield(app, callback);
        assertEquals(1, results.size());
        assertFalse(results.get(0));
    }

    @Test
    public void thePhoneStepAnswersOnReturnAndTheServiceGoesBackOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // Registering this component lets the phone step resolve the settings screen it starts.
        ComponentName manager = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(manager);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SecondaryRomPermission.grantPhoneShield(activity, callback);
        assertEquals(manager, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue("no answer while the user is in the settings", results.isEmpty());

        final List<AccessibilityEvent> events = new ArrayList<>();
        Callback<AccessibilityEvent> listener = new Callback<AccessibilityEvent>() {
            @Override
            public void onEvent(AccessibilityEvent event) {
                events.add(event);
            }
        };
        // NotificationCenter is process-wide, so the listener is removed again once its events
        // have been checked.
        NotificationCenter.getInstance().register(AccessibilityEvent.class, listener);
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        service.onAccessibilityEvent(windowOf(manager.getPackageName()));
        // The service's events reach listeners through the main looper, hence the idle before
        // reading them.
        ShadowLooper.idleMainLooper();
        // The window belongs to the settings package, but the permissions are not yet granted, so
        // needBack is false.
        assertFalse(events.get(events.size() - 1).needBack);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
        service.onAccessibilityEvent(windowOf(manager.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertTrue(events.get(events.size() - 1).needBack);
        NotificationCenter.getInstance().unregister(AccessibilityEvent.class, listener);

        // A new activity set up in the app counts as the user's return, and the pending step then
        // answers true.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, results.size());
        assertTrue(results.get(0));
    }

    /**
     * Builds a window-state-changed event with the given package, as the system sends when a
     * settings window comes up.
     */
    private static android.view.accessibility.AccessibilityEvent windowOf(String pkg) {
        android.view.accessibility.AccessibilityEvent event = android.view.accessibility.AccessibilityEvent.obtain(
                android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName("SettingsActivity");
        return event;
    }
}
