/*
 * Checks that the account-setting screen hides both its bound and unbound areas when the
 * profile-state request returns a server error. setUp registers a login-session provider that
 * hands back a user id, which the screen needs to build its request. The test starts a protobuf
 * test server that answers the profile-state subcommand with result 3, builds the activity, and
 * waits until one request has arrived. It then drains the main looper and checks visibility, and
 * tearDown stops the server.
 */
package com.tencent.wegame.account_bind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.wegame.PbTestServer;
import com.tencent.wegame.account_bind.pb.GetUserGameProfileStateRsp;
import com.tencent.wegame.account_bind.pb.subcmd_types;
import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.wegame.common.servicecenter.ServiceProvider;
import com.tencent.wegame.common.servicecenter.ServiceReturn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import okio.ByteString;

/**
 * Account binding's error path (WegameJobsTest shows and unbinds a bound account from the app's
 * start): a server error leaves both areas of the page hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSettingTest {
    /** Runs the main looper while the screens the tests build themselves wait for the server. */
    private final AppDriver driver = new AppDriver();

    /**
     * Each test assigns this itself; tearDown calls stop on it without a null check.
     */
    private PbTestServer server;

    /** The login module's session, as the app registers it. */
    public static class Session implements ServiceProvider {
        /**
         * The name matches the one setUp registers under, so a lookup of the session reaches this
         * method and gets a map with param_user_id set to "u42".
         */
        @ServiceReturn(name = "service_login_get_session")
        public Object session(Map<String, Object> params) {
            Map<String, Object> out = new HashMap<>();
            out.put("param_user_id", "u42");
            return out;
        }
    }

    @Before
    public void setUp() {
        // Points AppContext at Robolectric's application before any screen is built.
        AppContext.init(RuntimeEnvironment.getApplication());
        // Registration is repeated before each test, under the same key as the @ServiceReturn name
        // on Session.session.
        ServiceCenter.getInstance().register("service_login_get_session", new Session());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serverErrorLeavesThePageUntouched() throws Exception {
        // The reply carries result 3 and an error message, which is the failure case under test.
        server = new PbTestServer()
                .on(subcmd_types.SUBCMD_GET_USER_GAME_PROFILE_STATE.getValue(), request -> new GetUserGameProfileStateRsp.Builder()
                        .result(3).error_msg(ByteString.encodeUtf8("token expired")).build())
                .start();
        AccountSettingActivity activity = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        // The test waits until the server has recorded exactly one request, meaning the screen has
        // sent its profile-state query.
        driver.waitFor(() -> server.heads.size() == 1);
        // The sleep lets the reply travel back from the server's thread. idle then runs the queued
        // callback that would update the views.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Both areas are GONE, so the error reply showed neither the bound layout nor the unbound
        // one.
        assertEquals(View.GONE, activity.findViewById(R.id.has_bind_area_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.not_bind_area_ll).getVisibility());
    }
}
