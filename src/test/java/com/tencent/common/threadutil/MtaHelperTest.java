package com.tencent.common.threadutil;

import static org.junit.Assert.assertEquals;

import android.app.Application;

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

    private static String last() {
        List<String> events = StatService.getRecordedEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void eventsCarryTheGivenUinAndProperties() {
        Properties properties = new Properties();
        properties.setProperty("page", "rank");
        MtaHelper.traceEvent("open_rank", properties, "10001");
        assertEquals("event open_rank {page=rank, uin=10001}", last());

        MtaHelper.traceEvent("open_rank", (Properties) null, (String) null);
        assertEquals("event open_rank {}", last());

        MtaHelper.traceEventStart("watch", false, null);
        assertEquals("begin watch {}", last());
    }
}
