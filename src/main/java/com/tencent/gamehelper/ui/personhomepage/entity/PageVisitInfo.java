/*
 * Records one page visit with its source, visibility, start and end times, watch info, and extra
 * text that starts empty.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

public class PageVisitInfo {
    public String source;
    public boolean visible;
    public String extra = "";
    public long startTime;
    public long endTime;
    public String watchInfo;
}
