/*
 * Checks that SettingsStore keeps values per uin and under plain keys, returns the given default
 * for anything unset, and that a store built anew reads back what the first one wrote.
 */
package com.tencent.common.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsStoreTest {

    @Test
    public void valuesAreKeptPerUinAndSurviveANewStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a store left by an earlier test writes to that test's database
        Field instance = SettingsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the static singleton by reflection so getInstance builds a fresh store for this
        // application.
        instance.set(null, null);
        SettingsStore store = SettingsStore.getInstance(app);
        store.setValue("1001", "sound", true);
        // The second write to the same uin and key replaces the first.
        store.setValue("1001", "sound", false);
        store.setValue("last_login", 1234L);

        assertFalse(store.getBoolean("1001", "sound", true));
        // Another uin with the same key has nothing set, so the default comes back.
        assertTrue(store.getBoolean("1002", "sound", true));
        assertEquals(1234L, store.getLong("last_login", 0));
        assertEquals("none", store.getString("missing", "none"));

        // a new store reads what the old one wrote to the database
        instance.set(null, null);
        SettingsStore reopened = SettingsStore.getInstance(app);
        assertFalse(reopened.getBoolean("1001", "sound", true));
        assertEquals(1234L, reopened.getLong("last_login", 0));
    }
}
