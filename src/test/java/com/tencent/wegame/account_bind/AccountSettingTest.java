package com.tencent.wegame.account_bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.wegame.PbTestServer;
import com.tencent.wegame.account_bind.pb.CancelUserGameProfileReq;
import com.tencent.wegame.account_bind.pb.CancelUserGameProfileRsp;
import com.tencent.wegame.account_bind.pb.GetUserGameProfileStateReq;
import com.tencent.wegame.account_bind.pb.GetUserGameProfileStateRsp;
import com.tencent.wegame.account_bind.pb.subcmd_types;
import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.callback.WireHolder;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.eventbus.EventSubscribe;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okio.ByteString;

/**
 * Account binding: the settings page shows the game role and Steam account the server has bound
 * to the signed-in user, and unbinding them, once confirmed, switches the page to "not bound".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSettingTest {

    private PbTestServer server;

    /** The login module's session, as the app registers it. */
    public static class Session implements ServiceProvider {
        @ServiceReturn(name = "service_login_get_session")
        public Object session(Map<String, Object> params) {
            Map<String, Object> out = new HashMap<>();
            out.put("param_user_id", "u42");
            return out;
        }
    }

    public static class UnbindListener {
        int unbound;

        @EventSubscribe(topic = "Account_Bind_Delete_Bind")
        public void onUnbound() {
            unbound++;
        }
    }

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ServiceCenter.getInstance().register("service_login_get_session", new Session());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void boundAccountIsShownAndUnbound() throws Exception {
        final String[] cancelledFor = new String[1];
        server = new PbTestServer()
                .on(subcmd_types.SUBCMD_GET_USER_GAME_PROFILE_STATE.getValue(), request -> {
                    GetUserGameProfileStateReq req = WireHolder.getWire().parseFrom(request, GetUserGameProfileStateReq.class);
                    assertEquals("u42", req.user_id.utf8());
                    return new GetUserGameProfileStateRsp.Builder().result(0).gamename_bind_flag(1).steam_bind_flag(1)
                            .role_name(ByteString.encodeUtf8("ChickenHunter")).role_id(ByteString.encodeUtf8("r1"))
                            .steam_id(ByteString.encodeUtf8("7656")).steam_name(ByteString.encodeUtf8("hunter_steam"))
                            .game_pic_url(ByteString.encodeUtf8("")).build();
                })
                .on(subcmd_types.SUBCMD_CANCEL_USER_GAME_PROFILE.getValue(), request -> {
                    cancelledFor[0] = WireHolder.getWire().parseFrom(request, CancelUserGameProfileReq.class).user_id.utf8();
                    return new CancelUserGameProfileRsp.Builder().result(0).build();
                })
                .start();
        UnbindListener listener = new UnbindListener();
        EventBus.getInstance().register(listener);

        AccountSettingActivity activity = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        final View bound = activity.findViewById(R.id.has_bind_area_ll);
        waitFor(() -> bound.getVisibility() == View.VISIBLE);
        assertEquals("ChickenHunter", ((TextView) activity.findViewById(R.id.user_role_name_tv)).getText().toString());
        assertEquals("Steam nickname: hunter_steam", ((TextView) activity.findViewById(R.id.user_steam_info_tv)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.not_bind_area_ll).getVisibility());

        activity.findViewById(R.id.unbind_account_tv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final View notBound = activity.findViewById(R.id.not_bind_area_ll);
        waitFor(() -> notBound.getVisibility() == View.VISIBLE);
        EventBus.getInstance().unregister(listener);

        assertEquals("u42", cancelledFor[0]);
        assertEquals(View.GONE, bound.getVisibility());
        assertEquals(1, listener.unbound);
    }

    @Test
    public void serverErrorLeavesThePageUntouched() throws Exception {
        server = new PbTestServer()
                .on(subcmd_types.SUBCMD_GET_USER_GAME_PROFILE_STATE.getValue(), request -> new GetUserGameProfileStateRsp.Builder()
                        .result(3).error_msg(ByteString.encodeUtf8("token expired")).build())
                .start();
        AccountSettingActivity activity = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        waitFor(() -> server.heads.size() == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.has_bind_area_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.not_bind_area_ll).getVisibility());
    }
}
