package com.tencent.gamehelper.ui.main;

import android.os.Bundle;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.pubgm.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Reporting a user's picture: a reason must be picked, then the report reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @After
    public void tearDown() {
        if (app != null) {
            app.finishAll();
        }
    }

    @Test
    public void aReportNeedsAReasonAndThenReachesTheServer() {
        app = new AppDriver().launch();
        app.signIn("10001");
        Bundle extras = new Bundle();
        extras.putString("userId", "20002");
        extras.putInt("type", 1);
        extras.putString("key", "pic-7");
        app.startActivity(ReportActivity.class.getName(), extras);
        app.runUntil(ReportActivity.class, 5000);

        int before = BackendServer.posted().size();
        app.click(R.id.report_submit).run(1000);
        assertNull(report(before));

        app.click(R.id.report_reason_ad);
        app.type(0, "头像是广告");
        app.click(R.id.report_submit).run(3000);
        String report = report(before);
        assertNotNull(report);
        assertTrue(report, report.contains("reportRoleId=20002") && report.contains("pic-7") && report.contains("广告骚扰"));
    }

    /** The first report posted since the given count, or null. */
    private static String report(int since) {
        List<String> sent = BackendServer.posted();
        for (String request : sent.subList(since, sent.size())) {
            if (request.startsWith("/game/report")) {
                return request;
            }
        }
        return null;
    }
}
