// Stand-in for the LiteAV (live video SDK) data report: daily-active reports are logged, not sent.
package com.tencent.liteav.data_report;

import android.content.Context;
import android.util.Log;

public class TXDRApi {
    public static void txReportDAU(Context context, int eventId, int errorCode, String errorInfo, int sdkId, String version) {
        Log.i("TXDRApi", "dau event " + eventId + " code " + errorCode + " " + errorInfo + " sdk " + sdkId + " " + version);
    }
}
