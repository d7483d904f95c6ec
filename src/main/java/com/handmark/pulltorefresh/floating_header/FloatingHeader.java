/*
 * Contract for a header that reports its height and accepts scroll offsets from its host view.
 */
package com.handmark.pulltorefresh.floating_header;

public interface FloatingHeader {
    interface FloatingHeaderCallback {
    }
    int getHeaderHeight();
    void attachView(FloatingHeaderCallback view);
    void setScrollOffset(int offset);
}
