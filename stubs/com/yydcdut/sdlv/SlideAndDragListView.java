// Stand-in for the SlideAndDragListView library (not served) under the shrunk member names that the app calls: a list in a frame; sliding and dragging items are left out.
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SlideAndDragListView extends FrameLayout {

    private final ListView list;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The number of header views of the list. */
    public int a() {
        return list.getHeaderViewsCount();
    }

    /** The adapter, or null. */
    public ListAdapter b() {
        return list.getAdapter();
    }

    /** The first visible position. */
    public int c() {
        return list.getFirstVisiblePosition();
    }

    /** The list view inside. */
    public ListView d() {
        return list;
    }
}
