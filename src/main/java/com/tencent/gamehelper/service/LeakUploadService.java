/*
 * Extends LeakCanary's DisplayLeakService so that, after the default handling, each leak that was
 * found and not excluded is reported to StatService as a custom key-value event. The event name is
 * "leak_" plus the app version code, which groups reports by version, and the failure and leak
 * trace are added only when present.
 */
package com.tencent.gamehelper.service;

import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.DisplayLeakService;
import com.squareup.leakcanary.HeapDump;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.stat.StatService;

import java.util.Properties;

public class LeakUploadService extends DisplayLeakService{
    @Override
    protected void afterDefaultHandling(HeapDump heapDump, AnalysisResult result, String leakInfo) {
        if (result == null || !result.leakFound || result.excludedLeak) {
            return;
        }

        Properties leak = new Properties();
        // The "" + prefix turns a null into the text "null", because Properties, being a
        // Hashtable, rejects null values.
        leak.put("leakInfo", "" + leakInfo);
        leak.put("className", "" + result.className);
        // Stored as a boxed long, not as text.
        leak.put("analysisDurationMs", result.analysisDurationMs);
        if (result.failure != null) {
            leak.put("failure", result.failure.toString());
        }
        leak.put("retainedHeapSize", result.retainedHeapSize);
        if (result.leakTrace != null) {
            leak.put("leakTrace", result.leakTrace.toString());
        }

        StatService.trackCustomKVEvent(this.getApplicationContext(), "leak_" + DeviceInfo.getInstance().getVersionCode(), leak);
    }
}
