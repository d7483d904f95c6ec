/*
 * Drives a tap on a private-chat notification end to end under Robolectric. A chat intent is
 * serialized into the tap intent, and the receiver's onReceive is called directly. The activity it
 * starts is then built, so the transit screen's own launch can be inspected from its shadow.
 */
package com.tencent.gamehelper.receiver;

import android.app.Application;
import android.content.Intent;

import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.PrivateChatTransitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tapping a private-chat notification opens that chat: the receiver starts the chat intent the
 * notification carries, and the transit screen hands its extras on to the chat screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void aTappedPrivateChatNotificationOpensThatChat() {
        Application app = RuntimeEnvironment.getApplication();
        Intent chat = new Intent(app, PrivateChatTransitActivity.class);
        chat.putExtra("KEY_CHAT_SCENES", "UU_CHAT_SCENES");
        chat.putExtra("KEY_CHAT_FRIEND_USER_ID", 42L);
        Intent tap = new Intent(app, NotificationReceiver.class);
        tap.putExtra("ACTION_KEY", "ACTION_OPENCHAT");
        // The chat intent travels as an intent-scheme URI string under VALUE_KEY. The class check
        // below therefore also shows that the receiver parsed that string back into an intent.
        tap.putExtra("VALUE_KEY", chat.toUri(Intent.URI_INTENT_SCHEME));

        new NotificationReceiver().onReceive(app, tap);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateChatTransitActivity.class.getName(), started.getComponent().getClassName());
        // The receiver starts the activity from an application context rather than an activity,
        // and Android requires FLAG_ACTIVITY_NEW_TASK for that, so the flag is asserted.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Building the transit activity with the started intent hands it the same extras. Only
        // create() is run, so the launch of ChatActivity and the finish must both happen during
        // creation.
        PrivateChatTransitActivity transit = Robolectric.buildActivity(PrivateChatTransitActivity.class, started).create().get();
        Intent opened = shadowOf(transit).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("UU_CHAT_SCENES", opened.getStringExtra("KEY_CHAT_SCENES"));
        assertEquals(42L, opened.getLongExtra("KEY_CHAT_FRIEND_USER_ID", 0));
        assertTrue(transit.isFinishing());
    }
}
