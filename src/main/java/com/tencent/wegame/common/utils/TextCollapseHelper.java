/*
 * Ties a content TextView and an optional toggle view to an expanded flag through apply, which
 * sets the content's max lines and the toggle's visibility and label. apply runs in the
 * constructor, before each draw of the content and after each toggle tap that flips the flag. Each
 * setter fires only on a change, so repeated pre-draw calls settle.
 */
package com.tencent.wegame.common.utils;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Folds a text view to a number of lines once its text runs longer, and lets a second view
 * toggle between folded and full text.
 */
public class TextCollapseHelper {

    private final TextView contentView;
    private final TextView opView;
    private final int collapsedLines;
    private boolean expanded;

    public TextCollapseHelper(TextView contentView, TextView opView, int collapsedLines, boolean expanded) {
        this.contentView = contentView;
        this.opView = opView;
        this.collapsedLines = collapsedLines;
        this.expanded = expanded;
        // Without a toggle the content folds to match the initial flag, and nothing can flip it.
        if (opView != null) {
            opView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextCollapseHelper.this.expanded = !TextCollapseHelper.this.expanded;
                    apply();
                }
            });
        }
        // Runs again after each layout, because line count and ellipsis are known only once the
        // text is measured; returning true lets the draw proceed.
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                apply();
                return true;
            }
        });
        apply();
    }

    private void apply() {
        int lines = contentView.getLineCount();
        // Line count alone misses the folded case, since maxLines caps it: with collapsedLines 3,
        // a 5-line text reports 3 once folded, and only an ellipsis on line index 2 keeps the
        // toggle visible.
        boolean foldable = lines > collapsedLines || (!expanded && contentView.getMaxLines() == collapsedLines
                && contentView.getLayout() != null && contentView.getLayout().getEllipsisCount(collapsedLines - 1) > 0);
        int maxLines = expanded ? Integer.MAX_VALUE : collapsedLines;
        if (contentView.getMaxLines() != maxLines) {
            contentView.setMaxLines(maxLines);
        }
        if (opView != null) {
            int visibility = foldable ? View.VISIBLE : View.GONE;
            if (opView.getVisibility() != visibility) {
                opView.setVisibility(visibility);
            }
            String text = expanded ? "收起" : "展开";
            if (!text.contentEquals(opView.getText())) {
                opView.setText(text);
            }
        }
    }
}
