package com.tencent.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RNHostActivityTest {

    @Test
    public void aPageIsOpenedWithItsComponentBundleAndParam() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RNHostActivity.start(activity, "BattleList", "assets://Base.jsbundle", "{\"a\":1}");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RNHostActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("BattleList", started.getStringExtra("mainComponent"));
        assertEquals("assets://Base.jsbundle", started.getStringExtra("moduleUri"));
        assertEquals("{\"a\":1}", started.getStringExtra("param"));
    }

    @Test
    public void aPageWithoutAComponentOrBundleIsNotOpened() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            RNHostActivity.start(activity, "", "assets://Base.jsbundle", null);
            fail();
        } catch (AssertionError expected) {
            assertEquals(" mainComponentName can not be empty", expected.getMessage());
        }
        try {
            RNHostActivity.start(activity, "BattleList", null, null);
            fail();
        } catch (AssertionError expected) {
            assertEquals(" moduleUri can not be empty", expected.getMessage());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
