package com.tencent.stat;

/**
 * Stand-in for the MTA statistics SDK: the app key and channel that events are reported under.
 */
public class StatSpecifyReportedInfo {
    private String appKey;
    private String installChannel;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getInstallChannel() {
        return installChannel;
    }

    public void setInstallChannel(String installChannel) {
        this.installChannel = installChannel;
    }
}
