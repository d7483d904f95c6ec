package com.tencent.gamehelper.view.slideablecomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A stack of cards (the invitations over the region map). Collapsed, the cards lie on each other
 * with only an edge of each showing; expanded, they spread downwards one under the other.
 * The offset range is the distance from one card to the next, collapsed and expanded.
 */
public class SlideableContainerLayout extends FrameLayout {

    private int collapsedOffset;
    private int expandedOffset;
    private int dividerHeight;
    private int edgeSize;
    private boolean expanded;

    public SlideableContainerLayout(Context context) {
        super(context);
    }

    public SlideableContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOffsetRange(int collapsed, int expanded) {
        collapsedOffset = collapsed;
        expandedOffset = expanded;
        layoutItems();
    }

    public void setDividerHeight(int height) {
        dividerHeight = height;
        layoutItems();
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
        layoutItems();
    }

    /** Adds a card under the others. */
    public void addItem(View item) {
        addView(item, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layoutItems();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        expanded = !expanded;
        layoutItems();
    }

    private void layoutItems() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // The newest card is the last child, drawn on top; older ones lie below it.
            int depth = count - 1 - i;
            View child = getChildAt(i);
            float y = expanded ? depth * (expandedOffset + dividerHeight) : depth * (collapsedOffset + edgeSize);
            child.animate().translationY(y).setDuration(200).start();
        }
    }
}
