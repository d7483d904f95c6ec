/*
 * Wraps a TextView inflated from a layout resource and, unless the XML collapse attribute turns it
 * off, hands it and a second TextView from the same layout to a TextCollapseHelper. Construction
 * runs in a fixed order: the type attribute is read, the layout is inflated, text size, colour and
 * the collapse flag are applied from XML, and only then is the helper created. Because of that
 * order, the XML flag decides whether collapseHelper exists at all.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.wegame.common.res.ResourceIds;
import com.tencent.wegame.common.utils.TextCollapseHelper;

/**
 * 带一些文本折叠展开控制的TextView封装
 */
public class CommentTextLayout extends FrameLayout {
    /**
     * Read from XML before inflation; stays 0 when no attribute set is given or the attribute is
     * absent.
     */
    protected int textViewType = 0;

    /**
     * Stays null when enableCollapse is false once the XML attributes are applied.
     */
    protected TextCollapseHelper collapseHelper;
    protected TextView contentView;

    /**
     * Defaults to true; applyTextAttrs overwrites it from XML before initViews tests it.
     */
    protected boolean enableCollapse = true;

    public CommentTextLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        applyTypeAttrs(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Called from the constructor chain, so an override runs before the subclass's own field
     * initialisers and must not depend on them.
     */
    protected int getLayoutId() {
        return com.tencent.wegame.common.res.ResourceIds.LayoutIds.comment_text_layout;
    }
    protected void initViews(Context context, AttributeSet attrs) {
        inflate(context, getLayoutId(), this);
        // inflate with this as root attaches the layout, so the last child is the view just added
        // and the lookups below search inside it.
        View view = getChildAt(getChildCount() - 1);
        contentView = (TextView)view.findViewById(com.tencent.wegame.common.res.ResourceIds.ViewIds.trend_content);
        // Must run before the enableCollapse test below, because it sets that flag.
        applyTextAttrs(context, attrs);
        if (enableCollapse) {
            TextView opTextView = (TextView)view.findViewById(ResourceIds.ViewIds.desc_op_tv);
            collapseHelper  = new TextCollapseHelper(contentView, opTextView, 5, false);
        }
    }

    private void applyTypeAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.tencent.wegame.common.res.ResourceIds.StyleableIds.CommentTextLayout);
            textViewType = typedArray.getInt(ResourceIds.StyleableIds.CommentTextLayout_xCommentTextViewType, 0);
            typedArray.recycle();
        }
    }
    private void applyTextAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.tencent.wegame.common.res.ResourceIds.StyleableIds.CommentTextLayout);
            int textSize = typedArray.getDimensionPixelSize(ResourceIds.StyleableIds.CommentTextLayout_xCommentTextSize, 0);
            // 0 is the default when the attribute is missing, so the layout's own size is kept.
            if (textSize != 0) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            int textColor = typedArray.getColor(ResourceIds.StyleableIds.CommentTextLayout_xCommentTextColor, 0);
            // A colour of 0, fully transparent included, is treated as unset and leaves the
            // layout's colour.
            if (textColor != 0) {
                contentView.setTextColor(textColor);
            }

            enableCollapse = typedArray.getBoolean(ResourceIds.StyleableIds.CommentTextLayout_xCommentEnableCollapse, true);
            typedArray.recycle();
        }
    }
}
