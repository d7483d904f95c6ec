package com.tencent.gamehelper.entity;

public class TabButton {
    /** The report tag of a tab, e.g. "home_btn" or "toolbox_btn"; set from the tab button's param. */
    public String tag;
}
