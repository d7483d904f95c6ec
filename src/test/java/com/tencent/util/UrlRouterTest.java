/*
 * Checks that UrlRouter.openUrl starts a VIEW intent and returns true only when the Robolectric
 * package manager resolves a handler for the URL's scheme. It also checks that a plain Context
 * adds FLAG_ACTIVITY_NEW_TASK and an Activity does not. A second test checks that MapUtil getters
 * return defaults for missing or unparsable values.
 */
package com.tencent.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlRouterTest {

    /**
     * The filter needs ACTION_VIEW and CATEGORY_DEFAULT so that implicit view intents for the
     * scheme resolve to the fake activity, which is added first so the filter attaches to a known
     * component.
     */
    private void registerHandler(String scheme) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName handler = new ComponentName(app, "com.example.Handler");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    @Test
    public void opensUrlsThatSomethingHandles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        registerHandler("pubgm");

        assertTrue(UrlRouter.openUrl(app, "pubgm://rank?type=friend"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("pubgm://rank?type=friend"), started.getData());
        // Started from the application rather than an activity, the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UrlRouter.openUrl(activity, "pubgm://moment"));
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // An unhandled scheme and an empty URL both return false; the null on the next line shows
        // that neither started anything, since the earlier intents were already taken.
        assertFalse(UrlRouter.openUrl(app, "nohandler://x"));
        assertFalse(UrlRouter.openUrl(app, ""));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mapValuesFallBackToDefaultsWhenMissingOrUnreadable() {
        Map<String, Object> map = new HashMap<>();
        map.put("count", "12");
        map.put("bad", "twelve");
        map.put("name", 7);

        // "12" parses to 12, "twelve" and a missing key give the default -1, the Integer 7 reads
        // as "7", a missing string gives "", and a missing list gives an empty list.
        assertEquals(12, MapUtil.getInt(map, "count", -1));
        assertEquals(-1, MapUtil.getInt(map, "bad", -1));
        assertEquals(-1, MapUtil.getInt(map, "missing", -1));
        assertEquals("7", MapUtil.getString(map, "name"));
        assertEquals("", MapUtil.getString(map, "missing"));
        assertTrue(MapUtil.getList(map, "missing").isEmpty());
    }
}
