package com.tencent.stat;

/**
 * Stand-in for the MTA statistics SDK: when events would be sent.
 */
public enum StatReportStrategy {
    INSTANT, ONLY_WIFI, BATCH, APP_LAUNCH, DEVELOPER, PERIOD, ONLY_WIFI_NO_CACHE
}
