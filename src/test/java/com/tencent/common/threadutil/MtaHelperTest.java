/*
 * Checks the lines that StatService records for MtaHelper's events, each in the form "kind name
 * {properties}". The uin is added as a property when it is passed in, or, for the overloads that
 * take none, read from the account set in AccountMgr.
 */
package com.tencent.common.threadutil;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.stat.StatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtaHelperTest {

    /**
     * Returns the newest recorded line and throws if nothing has been recorded.
     */
    private static String last() {
        List<String> events = StatService.getRecordedEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void eventsCarryTheGivenUinAndProperties() {
        Properties properties = new Properties();
        properties.setProperty("page", "rank");
        MtaHelper.traceEvent("open_rank", properties, "10001");
        // The given property and the uin both appear in the braces, here as {page=rank,
        // uin=10001}.
        assertEquals("event open_rank {page=rank, uin=10001}", last());

        // With null properties and a null uin the braces stay empty.
        MtaHelper.traceEvent("open_rank", (Properties) null, (String) null);
        assertEquals("event open_rank {}", last());

        MtaHelper.traceEventStart("watch", false, null);
        assertEquals("begin watch {}", last());
    }

    /** Once the user has signed in (AccountMgr's account, as the sign-in sets it), the events asking for the uin carry it. */
    @Test
    public void eventsAskingForTheUinCarryTheSignedInAccount() {
        AccountMgr.PlatformAccountInfo account = new AccountMgr.PlatformAccountInfo();
        account.isLogin = true;
        account.uin = "10001";
        account.userId = "100100";
        // The account is set process-wide, so the finally block clears it again even when an
        // assertion fails.
        AccountMgr.getInstance().setPlatformAccountInfo(account);
        try {
            MtaHelper.traceEvent("HONOR_IMAGE_SHOW_CLICK", true);
            assertEquals("event HONOR_IMAGE_SHOW_CLICK {uin=10001}", last());
            MtaHelper.traceEventStart("AUXILIARY_PAGE_VIEW", null);
            assertEquals("begin AUXILIARY_PAGE_VIEW {uin=10001}", last());
            MtaHelper.traceEventEnd("AUXILIARY_PAGE_VIEW", null);
            assertEquals("end AUXILIARY_PAGE_VIEW {uin=10001}", last());
        } finally {
            AccountMgr.getInstance().setPlatformAccountInfo(null);
            // Clears the account and closes the storage in the same pair of calls that AppDriver's
            // fresh-process reset makes.
            StorageManager.getInstance().close();
        }
    }
}
