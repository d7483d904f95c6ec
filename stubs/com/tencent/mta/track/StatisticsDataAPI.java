// Stand-in for the MTA track SDK: records its setup; nothing is sent.
package com.tencent.mta.track;

import android.content.Context;

public class StatisticsDataAPI {
    private static StatisticsDataAPI instance;
    private final DebugMode mode;

    private StatisticsDataAPI(DebugMode mode) {
        this.mode = mode;
    }

    public static synchronized StatisticsDataAPI instance(Context context, DebugMode mode) {
        if (instance == null) {
            instance = new StatisticsDataAPI(mode);
        }
        return instance;
    }
}
