package com.tencent.gamehelper.view.pagerindicator;

public class MomentTabPageIndicator {
}
