package com.tencent.gamehelper.entity;

public class TabModule {
    /** The module a tab opens, e.g. "msg_btn" or "moment"; set from the tab button's param. */
    public String flag;
}
