// Stand-in for the LiteAV (live video SDK) data report constants.
package com.tencent.liteav.data_report;

public class TXDRDef {
    public static final int DR_DAU_EVENT_ID_LINK_MIC = 1;
    public static final int DR_SDK_ID_RTMPSDK = 1;
}
