// Stand-in for the X5 (TBS) web kit: hands web views on to android.webkit.WebView; no X5 core.
package com.tencent.smtt.export.external.interfaces;

/** A JS console message, read from android.webkit.ConsoleMessage. */
public class ConsoleMessage {
    private final android.webkit.ConsoleMessage base;

    public ConsoleMessage(android.webkit.ConsoleMessage base) {
        this.base = base;
    }

    public String message() {
        return base.message();
    }

    public String sourceId() {
        return base.sourceId();
    }

    public int lineNumber() {
        return base.lineNumber();
    }

    public android.webkit.ConsoleMessage.MessageLevel messageLevel() {
        return base.messageLevel();
    }
}
