package com.tencent.gamehelper.view.pagerindicator;

/**
 * A pager adapter whose tabs show an icon beside their title (0 for none).
 */
public interface IndicatorIconProvider {

    int getIconResId(int index);
}
