/*
 * Checks how the VideoEvents singleton routes a notified event to its listeners: setListener
 * replaces the whole set and addListener appends to it. The two PlayerEventListeners each override
 * a different callback and record what they hear, so the expected list shows which callback each
 * event reached.
 */
package com.tencent.gamehelper.video;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoEventsTest {

    @Test
    public void theFullScreenPositionReachesTheViewUnderWhicheverNameItListens() {
        final List<String> heard = new ArrayList<>();
        PlayerEventListener info = new PlayerEventListener() {
            @Override
            public void onVideoEvent(int eventId, int category, Bundle args) {
                heard.add("info:" + eventId + ":" + args.getLong("position"));
            }
        };
        PlayerEventListener moment = new PlayerEventListener() {
            @Override
            public void onPlayerEvent(int eventId, int arg, Bundle args) {
                heard.add("moment:" + eventId);
            }
        };
        Bundle args = new Bundle();
        args.putLong("position", 1234);

        VideoEvents.getInstance().setListener(info);
        VideoEvents.getInstance().addListener(moment);
        // With both listeners registered, one seek event reaches both of them. info hears it
        // through onVideoEvent together with the bundle's position, and moment hears it through
        // onPlayerEvent.
        VideoEvents.getInstance().notifyEvent(VideoEvents.EVENT_SEEK, 0, args);
        // setListener drops the listeners set before.
        VideoEvents.getInstance().setListener(moment);
        // Only moment is registered now. The expected list shows this event also arriving with id
        // 1.
        VideoEvents.getInstance().notifyEvent(VideoEvents.EVENT_PLAY_POSITION, 0, args);
        // Clearing the listener keeps the singleton from carrying these listeners into other
        // tests.
        VideoEvents.getInstance().setListener(null);

        assertEquals(List.of("info:1:1234", "moment:1", "moment:1"), heard);
    }
}
