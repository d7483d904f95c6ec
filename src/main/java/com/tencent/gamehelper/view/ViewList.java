/*
 * A LinearLayout whose children come from an Adapter2 and are updated incrementally when the
 * adapter's item list changes. setAdapter attaches the adapter and gives it the item spacing read
 * from the styled attributes. The adapter compares each new item with the previous list through
 * ItemMatcher.matches and rebuilds only the children at positions that changed, then appends or
 * removes children for a change in size. Spacing goes on the left margin when horizontal and the
 * top margin when vertical. Clicks on any child reach the ItemClickListener with the child's
 * index.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.gamehelper.res.Styleable;

import java.util.ArrayList;
import java.util.List;

public class ViewList extends LinearLayout {

    private Adapter2 adapter;
    private Context context;
    private int margin;
    private ItemClickListener clickListener;

    public ViewList(Context context) {
        this(context, null);
    }

    public ViewList(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.ViewList, defStyleAttr, 0);
        // first ViewList attribute: spacing between items
        margin = typedArray.getDimensionPixelOffset(0, 0);
        typedArray.recycle();
        init();
    }

    @Override
    public void setOrientation(int orientation) {
        // The flag is computed before super changes the orientation, so margins are rewritten only
        // on a real switch.
        boolean needUpdateMargins = orientation != getOrientation();
        super.setOrientation(orientation);
        if (needUpdateMargins) {
            updateMargins();
        }
    }

    /**
     * Moves each child's spacing to the current orientation's axis and zeroes the other margin;
     * children with null params are skipped. Unlike addOrUpdateView, it also gives the first child
     * the spacing.
     */
    private void updateMargins() {
        int childCount = getChildCount();
        View child;
        LayoutParams params;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            params = (LayoutParams) child.getLayoutParams();
            if (params == null) {
                continue;
            }
            if (getOrientation() == HORIZONTAL) {
                params.leftMargin = margin;
                params.topMargin = 0;
            } else {
                params.topMargin = margin;
                params.leftMargin = 0;
            }
            child.setLayoutParams(params);
        }
    }

    /**
     * A null adapter clears the children. A different adapter clears the existing children before
     * it is attached, while setting the same adapter again keeps them. The margin passed on is the
     * one read in the constructor.
     */
    public void setAdapter(Adapter2 adapter) {
        if (adapter == null) {
            removeAllViews();
        } else {
            if (adapter != this.adapter) {
                removeAllViews();
            }
            // Attaching must come before the adapter's setItems, because updateItems throws while
            // no parent is set.
            adapter.attach(this);
            adapter.setMargin(margin);
        }
        this.adapter = adapter;
    }

    private void init() {
    }

    /**
     * Finds the clicked child's current position by identity, so the index reflects any insertions
     * and removals made after the listener was set. A view that is not a child is ignored.
     */
    private void onChildClick(View view) {
        if (clickListener == null) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) == view) {
                clickListener.onItemClick(view, i);
                return;
            }
        }
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Items implement ItemMatcher so updateItems can tell whether the item at a position changed.
     * oldItems holds a copy of the last applied list and is the baseline for the next comparison;
     * items holds the list as passed in.
     */
    public static abstract class Adapter2<T extends ItemMatcher> {
        private ViewList parent;
        private int margin;
        private List<T> items;
        private List<T> oldItems = new ArrayList<>();

        public abstract View createView(int index);
        public T getItem(int index) {
            // Returns null when no list has been set or when index is at or past its size.
            if (items == null || items.size() <= index) {
                return null;
            }
            return items.get(index);
        }

        private void attach(ViewList context) {
            this.parent = context;
        }

        public void setItems(List<T> items) {
            updateItems(items);
        }

        private void setMargin(int margin) {
            this.margin = margin;
        }

        private void updateItems(List<T> items) {
            // Throws if the adapter was never passed to setAdapter.
            if (parent == null) {
                throw new IllegalArgumentException("ViewList should be init first");
            }
            this.items = items;
            // A null or empty list removes every child and clears the baseline, so the next list
            // is built from scratch.
            if (items == null || items.size() == 0) {
                parent.removeAllViews();
                oldItems.clear();
                return;
            }
            int oldSize = oldItems.size();
            int curSize = items.size();
            this.items = items;
            // Example: old [A,B,C], new [A,X]. Position 1 fails matches and is rebuilt, then
            // position 2 is removed. Removal runs from the end so the indexes of the remaining
            // children do not shift.
            if (curSize <= oldSize) {
                for (int i = 0; i < curSize; i++) {
                    // matches is called on the new item with the old item as argument; true keeps
                    // the existing child as it is.
                    if (!items.get(i).matches(oldItems.get(i))) {
                        addOrUpdateView(i, true);
                    }
                }
                for (int i = oldSize - 1; i >= curSize; i--) {
                    parent.removeViewAt(i);
                }
            } else {
                // Example: old [A,B], new [A,B,C,D]. Positions 0 and 1 are compared and kept, then
                // views for 2 and 3 are appended.
                for (int i = 0; i < oldSize; i++) {
                    if (!items.get(i).matches(oldItems.get(i))) {
                        addOrUpdateView(i, true);
                    }
                }
                for (int i = oldSize; i < curSize; i++) {
                    addOrUpdateView(i, false);
                }
            }
            // The baseline is a copy, so later in-place changes to the caller's list are not seen
            // until setItems is called again.
            oldItems.clear();
            oldItems.addAll(this.items);
        }

        /**
         * Builds a new view with createView(index), sets its spacing and click forwarding, and
         * inserts it at index. When delete is true, the current child at that index is removed
         * first.
         */
        private void addOrUpdateView(int index, boolean delete) {
            View view = createView(index);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // A view may come with no params or with ListLayoutParams; any other params type is
            // rejected.
            if (layoutParams != null && !(layoutParams instanceof ListLayoutParams)) {
                throw new IllegalArgumentException("LayoutParams must be an instance of ViewList.LayoutParams");
            }
            if (layoutParams == null) {
                layoutParams = new ListLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            if (parent.getOrientation() == HORIZONTAL) {
                // Spacing is applied only while the main-axis margin is still 0, so a margin
                // already set on the view is kept; the child at index 0 never gets leading
                // spacing.
                if (params.leftMargin == 0) {
                    params.leftMargin = margin;
                    params.topMargin = 0;
                }
                if (index == 0) {
                    params.leftMargin = 0;
                }
            } else {
                if (params.topMargin == 0) {
                    params.leftMargin = 0;
                    params.topMargin = margin;
                }
                if (index == 0) {
                    params.topMargin = 0;
                }
            }
            // layoutParams and params are the same object, so the margin changes above are part of
            // what is set here.
            view.setLayoutParams(layoutParams);
            view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parent.onChildClick(v);
                    }
                });
            // Removing before adding keeps the child count the same for a rebuild. Without delete
            // the view is inserted at index, which in updateItems is always the current end.
            if (delete) {
                parent.removeViewAt(index);
            }
            parent.addView(view, index);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int index);
    }

    public interface ItemMatcher {
        /**
         * Receives the item that was previously at the same position; returning true means the
         * existing child is kept.
         */
        boolean matches(Object object);
    }

    /**
     * The only params type addOrUpdateView accepts on adapter views.
     */
    public static class ListLayoutParams extends LayoutParams {

        public ListLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
