/*
 * Drives a PlayerView under Robolectric through its playback lifecycle and checks the states it
 * reports and the callbacks it makes. Each test builds a real Activity, configures the player
 * through chained setters, and then calls prepare and play. Playback moves forward only when the
 * main looper is idled, so the state checks sit before and after each idle. The first test follows
 * play, pause, resume and the end of the video; the second follows stop and release with a
 * controller listener attached.
 */
package com.tencent.gamehelper.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerViewTest {

    @Test
    public void aVideoPlaysPausesResumesAndEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        PlayerView player = new PlayerView(activity);
        player.setActivity(activity);
        player.setPlayerCallback(new PlayerCallback() {
            @Override
            public void onPrepared() {
                events.add("prepared");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }
        });
        // The setters return the player, so they chain; the seek of 5000 ms shows up below as the
        // position once playback has started.
        player.setVid("v1").setPlayUrl("http://video.example/v1.mp4").setSourceType(1).setSeekTo(5000);

        player.prepare();
        player.play();
        // Right after play, before the main looper has run any queued work, the player reports
        // buffering.
        assertTrue(player.isBuffering());
        // Idling the main looper runs the queued work, which takes the player from buffering to
        // playing.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(player.isPlaying());
        assertFalse(player.isBuffering());
        // Because setSeekTo(5000) was given, the position after the start is at least 5000 rather
        // than 0.
        assertTrue(player.getCurrentPosition() >= 5000);

        player.pause();
        assertTrue(player.isPaused());
        assertFalse(player.isPlaying());

        player.resume();
        assertTrue(player.isPlaying());
        // Advancing the clock by one minute lets the video run to its end, which ends playback and
        // produces the complete callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        assertFalse(player.isPlaying());
        // After completion the configured seek value reads 0. The expected events show that resume
        // produced no callback of its own.
        assertEquals(0, player.getConfigVideo().f_seekTo);
        assertEquals(List.of("prepared", "pause", "complete"), events);
    }

    @Test
    public void stoppingTellsTheControllerListenerAndAReleasedPlayerIsIdle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        PlayerView player = new PlayerView(activity);
        player.setControllerListener(new com.tencent.gamehelper.video.vicontroller.VideoControllerListener() {
            @Override
            public void onPlayClick() {
                events.add("click");
            }

            @Override
            public void onStopPlay() {
                events.add("stop");
            }
        });
        player.setPlayUrl("http://video.example/v2.mp4").setSourceType(1);
        player.prepare();
        player.play();
        shadowOf(Looper.getMainLooper()).idle();

        player.stop();
        assertFalse(player.isPlaying());
        player.release();
        assertFalse(player.isPlaying());
        assertFalse(player.isPaused());
        // Only stop reached the controller listener. Nothing clicked, so onPlayClick never ran,
        // and release added no event.
        assertEquals(List.of("stop"), events);
    }
}
