package com.tencent.gamehelper.receiver;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A push delivered twice (kept for an offline user, then sent again) is handled once. */
public class MessageReceiverTest {

    @Test
    public void aRepeatedPushIsHandledOnceAndKindsAreApart() throws Exception {
        JSONObject push = new JSONObject("{\"action\":\"customOffMessage\",\"param\":{\"id\":\"77\"}}");
        assertTrue(MessageReceiver.shouldHandle(push, 1, false));
        assertFalse(MessageReceiver.shouldHandle(push, 1, false));
        // The same id in another game, or as an official message, is another message.
        assertTrue(MessageReceiver.shouldHandle(push, 2, false));
        assertTrue(MessageReceiver.shouldHandle(push, 1, true));
    }

    @Test
    public void aPushWithoutIdIsAlwaysHandled() throws Exception {
        JSONObject push = new JSONObject("{\"action\":\"offMessage\"}");
        assertTrue(MessageReceiver.shouldHandle(push, 1, true));
        assertTrue(MessageReceiver.shouldHandle(push, 1, true));
    }
}
