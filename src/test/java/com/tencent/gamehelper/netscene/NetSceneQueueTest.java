/*
 * Sends scenes through SceneCenter to a BackendServer that is restarted for each test. It checks
 * what reaches NetSceneCallback.onNetEnd: error type, error code, message, JSON reply, and the
 * extra set on the scene. The cases cover a stored role, a comment posted and then listed, a
 * server error code, a repeated scene that gets two replies, a main-account answer handled
 * directly, no network, and a server that does not answer.
 */
package com.tencent.gamehelper.netscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.DataTestEnv;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.storage.StorageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

/**
 * Requests sent through NetSceneQueue to the server stand-in, as the app sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class NetSceneQueueTest {

    /** Collects the callbacks of one scene. */
    static class Results implements NetSceneCallback {
        /**
         * One array per callback in argument order, so result[1] is the error code and result[4]
         * the extra.
         */
        final List<Object[]> calls = new ArrayList<>();
        /**
         * Counts down once per callback, so await returns only when the expected number has
         * arrived.
         */
        private final CountDownLatch latch;

        Results(int expected) {
            latch = new CountDownLatch(expected);
        }

        @Override
        public synchronized void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object extra) {
            calls.add(new Object[]{errType, errCode, errMsg, json, extra});
            latch.countDown();
        }

        Object[] await() throws InterruptedException {
            // Fails with "no callback" if the expected callbacks do not all arrive within 20
            // seconds; otherwise returns the latest one.
            assertTrue("no callback", latch.await(20, TimeUnit.SECONDS));
            return calls.get(calls.size() - 1);
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceInfo.getInstance().init(app);
        GameInitializer.getInstance().init(app);
        // The queue and the database keep the context of the first test's application; each test
        // gets its own.
        ReflectionHelpers.setStaticField(NetSceneQueue.class, "instance", null);
        StorageManager.getInstance().close();
        BackendServer.start(0);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Expects exactly one callback, and sets the extra so a test can see it come back as
     * result[4].
     */
    private static Object[] send(BaseNetScene scene, Object extra) throws InterruptedException {
        Results results = new Results(1);
        scene.setListener(results);
        scene.setExtra(extra);
        SceneCenter.getInstance().send(scene);
        return results.await();
    }

    @Test
    public void requestReachesCallbackWithStoredData() throws Exception {
        Object[] result = send(new GetRoleInfoScene(90001), "tag");

        // Type 0 and code 0 mark success here; the role's fields sit under "data", and the extra
        // "tag" is passed through.
        assertEquals(0, result[0]);
        assertEquals(0, result[1]);
        JSONObject role = ((JSONObject) result[3]).getJSONObject("data");
        assertEquals("荒野猎手", role.getString("roleName"));
        assertEquals("tag", result[4]);
    }

    @Test
    public void postedCommentIsListedAfterwards() throws Exception {
        Object[] posted = send(new CommentSubmitScene(5001, 90001, "写得好"), null);
        assertEquals(0, posted[1]);

        Object[] page = send(new CommentPageScene(5001, 1), null);
        JSONArray list = ((JSONObject) page[3]).getJSONObject("data").getJSONArray("commentInfos");
        // The comment posted on 5001 is listed there, while the first page for 5002 stays empty.
        assertEquals(1, list.length());
        assertEquals("写得好", list.getJSONObject(0).getString("message"));
        Object[] other = send(new CommentPageScene(5002, 1), null);
        assertEquals(0, ((JSONObject) other[3]).getJSONObject("data").getJSONArray("commentInfos").length());
    }

    @Test
    public void serverErrorCodeReachesCallback() throws Exception {
        Object[] result = send(new GetRoleInfoScene(424242), null);

        assertEquals(0, result[0]);
        // The server's own code and message come back as errCode and errMsg, while errType stays
        // 0.
        assertEquals(-30010, result[1]);
        assertEquals("角色不存在", result[2]);
    }

    @Test
    public void cachedReplyIsDeliveredBeforeTheLiveOne() throws Exception {
        // The first request for game 20005 comes before the repeated one.
        send(new MomentMenuNetScene(20005), null);

        // Waits for two callbacks to the one repeated scene, and both carry code 0.
        Results second = new Results(2);
        MomentMenuNetScene again = new MomentMenuNetScene(20005);
        again.setListener(second);
        SceneCenter.getInstance().send(again);
        second.await();
        assertEquals(2, second.calls.size());
        assertEquals(0, second.calls.get(0)[1]);
        assertEquals(0, second.calls.get(1)[1]);
    }

    @Test
    public void anAccountSetAsMainWhenItAlreadyIsStaysMain() throws Exception {
        DataTestEnv.signIn("100100");
        Role account = new Role();
        account.f_gameId = 20005;
        account.f_uin = "10001";
        account.f_roleId = -1;
        account.f_main = true;
        RoleStorage.getInstance().addOrUpdate(account);

        // the server's answer that the account is the game's main one
        new UpdateMainUinNetScene(20005, "10001").onResult(0, 0, "", new JSONObject("{\"result\":0,\"returnCode\":0}"));

        // onResult is called directly, so no request is sent; the account stored as main for 20005
        // is still its main account afterwards.
        Role main = RoleManager.getInstance().getMainAccountByGameId(20005);
        assertNotNull(main);
        assertEquals("10001", main.f_uin);
    }

    @Test
    public void noNetworkReachesCallbackWithoutRequest() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the scene fails before any request is made. It reports type -2,
        // code -1, a null reply and the extra still passed, and the server records no posted
        // request.
        shadowOf(cm).setActiveNetworkInfo(null);

        Object[] result = send(new GetRoleInfoScene(90001), "tag");

        assertEquals(-2, result[0]);
        assertEquals(-1, result[1]);
        assertEquals("无网络，请打开网络设置", result[2]);
        assertNull(result[3]);
        assertEquals("tag", result[4]);
        assertTrue(BackendServer.posted().isEmpty());
    }

    @Test
    public void unreachableServerReachesCallbackAsFailure() throws Exception {
        // The server from setUp is stopped, a new one is started only to get its port, and then it
        // is stopped again, so nothing answers on that port.
        BackendServer.stop();
        int port = BackendServer.start(0);
        BackendServer.stop();
        // The httpdns.hosts property points the service host at that port, so the request goes
        // there.
        System.setProperty("httpdns.hosts", "service.backend.example=127.0.0.1:" + port);

        Object[] result = send(new GetRoleInfoScene(90001), null);

        // The failed connection gives type -1 and code -1, with no reply but a non-null message.
        assertEquals(-1, result[0]);
        assertEquals(-1, result[1]);
        assertNull(result[3]);
        assertNotNull(result[2]);
    }
}
