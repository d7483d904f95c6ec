package com.tencent.gamehelper.view.pagerindicator;

public interface PageIndicator {
}
