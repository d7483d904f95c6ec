/*
 * Holds an ActionSpan and a LinkSpan, assigned together through setSpans.
 */
package com.tencent.gamehelper.ui.moment.common;

public class SpanPair {
    ActionSpan leftSpan;
    LinkSpan rightSpan;

    public void setSpans(ActionSpan actionSpan, LinkSpan linkSpan) {
        leftSpan = actionSpan;
        rightSpan = linkSpan;
    }
}
