/*
 * Binds to IMCoreServer under Robolectric and drives it through its remote interface, the way a
 * client in another process would. The first test registers a callback, logs in, waits for the
 * login event, and then injects pushes through the push manager to check that only the bound
 * user's push arrives. The second test joins and quits a group twice each and expects success and
 * then an error for each operation. Replies arrive asynchronously, so the tests wait on latches or
 * poll the result list.
 */
package com.tencent.im;

import android.content.Intent;
import android.os.IBinder;

import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.im.aidl.GroupOpCallback;
import com.tencent.im.aidl.IMRemoteCallback;
import com.tencent.im.aidl.IMRemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** IMCoreServer: a bound client is told when the IM login is done, then gets the messages pushed to its user. */
@RunWith(RobolectricTestRunner.class)
public class IMCoreServerTest {

    /**
     * Records messages and counts down the latch on the event with id 3, which the test reads as
     * the login report.
     */
    private static class Client extends IMRemoteCallback.Stub {
        /**
         * Callbacks may come from another thread, so a copy-on-write list is used.
         */
        final List<String> messages = new CopyOnWriteArrayList<>();
        final CountDownLatch registered = new CountDownLatch(1);

        @Override
        public void onMessage(String userId, String message) {
            messages.add(userId + ":" + message);
        }

        @Override
        public void onEvent(int eventId, int code, String event) {
            if (eventId == 3) {
                registered.countDown();
            }
        }
    }

    private IMRemoteService bind(String userId) {
        // setupService creates the service and runs its onCreate before the bind below.
        IMCoreServer server = Robolectric.setupService(IMCoreServer.class);
        // The intent carries the user id that the server is bound for.
        IBinder binder = server.onBind(new Intent("com.tencent.im.gamehelper").putExtra("userId", userId));
        // asInterface wraps the binder in the same remote interface that a real client would use.
        return IMRemoteService.Stub.asInterface(binder);
    }

    @Test
    public void pushedMessagesReachTheRegisteredClient() throws Exception {
        IMRemoteService service = bind("10001");
        Client client = new Client();
        service.registerCallback("10001", client);
        service.registerIM("10001");
        // The pushes below are sent only after the login event, which the test waits up to five
        // seconds for.
        assertTrue("login reported", client.registered.await(5, TimeUnit.SECONDS));

        TCloudPushMgr.getInstance().deliver("10001", "{\"action\":\"chatMessage\"}");
        // This push is for user 20002, not the bound user, so it must not reach the client.
        TCloudPushMgr.getInstance().deliver("20002", "{\"action\":\"other user\"}");

        assertEquals(1, client.messages.size());
        assertEquals("10001:{\"action\":\"chatMessage\"}", client.messages.get(0));
    }

    @Test
    public void joiningAGroupTwiceFailsAndQuittingSucceedsOnce() throws Exception {
        IMRemoteService service = bind("10001");
        final List<String> results = new CopyOnWriteArrayList<>();
        // Four operations, each answered once by either onError or onSuccess.
        final CountDownLatch done = new CountDownLatch(4);
        GroupOpCallback callback = new GroupOpCallback.Listener() {
            @Override
            public void onError(int code, String desc) {
                results.add("error " + code);
                done.countDown();
            }

            @Override
            public void onSuccess() {
                results.add("ok");
                done.countDown();
            }
        };
        service.joinGroup("9001", "", callback);
        // Waiting after each call keeps the results in call order; without it the answers could be
        // recorded in a different order.
        waitFor(results, 1);
        service.joinGroup("9001", "", callback);
        waitFor(results, 2);
        service.quitGroup("9001", callback);
        waitFor(results, 3);
        service.quitGroup("9001", callback);
        assertTrue(done.await(5, TimeUnit.SECONDS));

        assertEquals("ok", results.get(0));
        assertTrue(results.get(1).startsWith("error"));
        assertEquals("ok", results.get(2));
        assertTrue(results.get(3).startsWith("error"));
    }

    /**
     * Polls every 10 ms until the list holds count entries or five seconds pass. On timeout it
     * returns silently and leaves the later asserts to fail.
     */
    private static void waitFor(List<String> results, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }
}
