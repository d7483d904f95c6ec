/*
 * Checks that HonorCaptureUtil keeps its switches separately for each openid, with setOpenId
 * loading that account's switches into the static fields. Switches are set and saved for openA.
 * Changing to openB shows them all off, and returning to openA brings them back.
 */
package com.tencent.honor_img;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HonorCaptureUtilTest {

    @Test
    public void switchesAreKeptPerGameAccount() {
        Application app = RuntimeEnvironment.getApplication();
        HonorCaptureUtil.setOpenId(app, "openA");
        HonorCaptureUtil.honorPicSwitch = true;
        HonorCaptureUtil.callShieldSwitch = true;
        // saveSwitches stores honorPicSwitch and callShieldSwitch under openA, and the later
        // setOpenId(app, "openA") reads them back.
        HonorCaptureUtil.saveSwitches(app, "openA");
        HonorCaptureUtil.setSwitch(app, "against_skill", true);
        HonorCaptureUtil.setTipSwitch(app, "hero_jiadian", true);

        // Setting against_skill also turns on the static matchSkillSwitch.
        assertTrue(HonorCaptureUtil.matchSkillSwitch);
        assertTrue(HonorCaptureUtil.getBoolean(app, "against_skill", false));
        assertTrue(HonorCaptureUtil.isHeroFeatureEnabled(app, "hero_jiadian", false));

        HonorCaptureUtil.setOpenId(app, "openB");
        assertFalse(HonorCaptureUtil.honorPicSwitch);
        // honorCapEnabled is checked together with honorPicSwitch: it is off for openB and on
        // again for openA.
        assertFalse(HonorCaptureUtil.honorCapEnabled);
        assertFalse(HonorCaptureUtil.matchSkillSwitch);
        assertFalse(HonorCaptureUtil.isCaptureEnabled(app, "against_skill", false));

        HonorCaptureUtil.setOpenId(app, "openA");
        assertTrue(HonorCaptureUtil.honorPicSwitch);
        assertTrue(HonorCaptureUtil.honorCapEnabled);
        assertTrue(HonorCaptureUtil.callShieldSwitch);
        assertTrue(HonorCaptureUtil.matchSkillSwitch);
        // smsShieldSwitch was never set, so it stays off for openA.
        assertFalse(HonorCaptureUtil.smsShieldSwitch);
    }
}
