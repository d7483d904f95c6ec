// Stand-in for TextJustify-Android's DocumentView (not served): a TextView that shows the
// document's text, without justification. a() is the name the app calls.
package com.bluejamesbond.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DocumentView extends TextView {
    public DocumentView(Context context) {
        super(context);
    }

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the document's text. */
    public void a(CharSequence document) {
        setText(document);
    }
}
