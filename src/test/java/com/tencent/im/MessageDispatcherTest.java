/*
 * Checks how MessageDispatcher routes JSON pushes by their action field and filters them by
 * comparing gameId with ServerConfig.appId. A listener registered for battleNotify receives the
 * push that names this game. It does not receive the push naming another game or a body that isn't
 * JSON, and after clearListeners it receives nothing. isOverGame is tested on its own.
 */
package com.tencent.im;

import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.gamehelper.global.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pushes are routed by their action; a push for another game than the configured one is dropped. */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {
    @Test
    public void battleNotifyReachesItsListenerOnlyForThisGame() {
        int game = ServerConfig.appId;
        // The tests make another game's id by adding 1, which relies on the configured id being
        // positive.
        assertTrue("this app has its own game id", game > 0);
        final List<String> got = new ArrayList<>();
        MessageDispatcher dispatcher = new MessageDispatcher();
        dispatcher.addListener("battleNotify", new TCloudPushMgr.MessageListener() {
            @Override
            public void onGetMessage(String message) {
                got.add(message);
            }

            @Override
            public void onEvent(int what, int code, String event) {
            }
        });

        String mine = "{\"action\":\"battleNotify\",\"gameId\":" + game + "}";
        dispatcher.dispatch(mine);
        dispatcher.dispatch("{\"action\":\"battleNotify\",\"gameId\":" + (game + 1) + "}");
        // A body that isn't JSON is dropped without throwing.
        dispatcher.dispatch("not json");

        assertEquals(1, got.size());
        assertEquals(mine, got.get(0));

        dispatcher.clearListeners();
        dispatcher.dispatch(mine);
        // After clearing, even a matching push leaves the count at 1.
        assertEquals(1, got.size());
    }

    @Test
    public void onlyAPositiveOtherGameIsCrossGame() {
        int game = ServerConfig.appId;
        assertTrue(MessageDispatcher.isOverGame(game + 1));
        assertFalse(MessageDispatcher.isOverGame(game));
        // Zero and negative ids do not count as another game; only a positive id that differs
        // does.
        assertFalse(MessageDispatcher.isOverGame(0));
        assertFalse(MessageDispatcher.isOverGame(-1));
    }
}
