package com.tencent.gamehelper.ui.moment.common;

import com.bluejamesbond.text.style.b_2;

/** The justified text of an article block, as the document view shows it. */
public class DocumentContent implements CharSequence {
    private CharSequence content = "";
    private boolean spannable;
    private b_2 style;

    public void setContent(CharSequence content, boolean spannable, b_2 style) {
        this.content = content == null ? "" : content;
        this.spannable = spannable;
        this.style = style;
    }

    @Override
    public int length() {
        return content.length();
    }

    @Override
    public char charAt(int index) {
        return content.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return content.subSequence(start, end);
    }

    @Override
    public String toString() {
        return content.toString();
    }
}
