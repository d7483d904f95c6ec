package com.tencent.gamehelper.view.pagerlistview;

public class PagerListAdapter {
}
