/*
 * Opens ReportActivity from the intent that ReportActivity.launch starts, then submits twice while
 * reading BackendServer's log of posted requests. Without a reason no /game/report request comes
 * within a second; with the ad reason picked and a text typed, one report carries the role id, the
 * picture id and the reason.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.widget.EditText;

import com.tencent.gamehelper.pubgm.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reporting a user's picture: a reason must be picked, then the report reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @After
    public void reset() {
        // isCreated is static, so it is cleared after each test rather than left for the next.
        WelcomeActivity.isCreated = false;
    }

    @Test
    public void aReportNeedsAReasonAndThenReachesTheServer() throws Exception {
        WelcomeActivity.isCreated = true;
        Activity picture = Robolectric.buildActivity(Activity.class).setup().get();
        ReportActivity.launch(picture, "20002", 1, "pic-7");
        // The intent is taken from the launching activity's shadow, so the screen is built with
        // the extras launch put in it.
        ReportActivity screen = Robolectric.buildActivity(ReportActivity.class,
                shadowOf(picture).getNextStartedActivity()).setup().get();

        // waitForReport skips every request posted before this count.
        int before = BackendServer.posted().size();
        screen.findViewById(R.id.report_submit).performClick();
        // A 1000 ms wait for a report that must not come, so the null below means none was sent in
        // that time.
        String report = waitForReport(before, 1000);
        assertNull(report);

        screen.findViewById(R.id.report_reason_ad).performClick();
        ((EditText) screen.findViewById(R.id.report_text)).setText("头像是广告");
        screen.findViewById(R.id.report_submit).performClick();
        report = waitForReport(before, 10000);
        assertNotNull(report);
        assertTrue(report, report.contains("reportRoleId=20002") && report.contains("pic-7") && report.contains("广告骚扰"));
    }

    /** The first report posted since the given count, waiting up to the given time; null if none. */
    private static String waitForReport(int since, long millis) throws InterruptedException {
        // Loops until the deadline: idling the main looper lets queued UI work run, then only
        // requests posted since the count are scanned, then it sleeps 50 ms; do-while makes it
        // check at least once even when millis is 0.
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            List<String> sent = BackendServer.posted();
            // since must not exceed the log's size, or subList throws.
            for (String request : sent.subList(since, sent.size())) {
                if (request.startsWith("/game/report")) {
                    return request;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
