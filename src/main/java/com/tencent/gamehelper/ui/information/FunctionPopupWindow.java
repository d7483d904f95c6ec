/*
 * Wraps a PopupWindow around a view inflated from a layout and lets callers reach that layout's
 * children by id to set text, click listeners, visibility, a one-side icon or one-side padding.
 * Ids that are not found are skipped, and the text and icon setters act only on TextViews. Several
 * methods just delegate to a sibling under another name. The measuring show places the popup
 * centred above an anchor, while the other show methods pass their offsets straight to
 * showAsDropDown.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.gamehelper.ui.skin.Direction;

/**
 * A small popup of function buttons (collect, share, delete ...) inflated from a layout; each
 * button is reached by its id.
 */
public class FunctionPopupWindow {
    private final PopupWindow popupWindow;
    private final View contentView;
    private final Context context;

    public FunctionPopupWindow(Context context, int layoutId) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        // The last argument makes the popup focusable, so it takes key events such as back while
        // open.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is needed together with outside touchable for a touch outside to dismiss
        // the popup on older platform versions; color 0 keeps it transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    public View getContentView() {
        return contentView;
    }

    public void setItemText(int id, String text) {
        View item = contentView.findViewById(id);
        if (item instanceof TextView) {
            ((TextView) item).setText(text);
        }
    }

    public void setFunctionText(int id, String text) {
        setItemText(id, text);
    }

    public void setItemClickListener(int id, View.OnClickListener listener) {
        View item = contentView.findViewById(id);
        if (item != null) {
            item.setOnClickListener(listener);
        }
    }

    public void setFunctionClickListener(int id, View.OnClickListener listener) {
        setItemClickListener(id, listener);
    }

    public void setItemVisibility(int id, int visibility) {
        View item = contentView.findViewById(id);
        if (item != null) {
            item.setVisibility(visibility);
        }
    }

    /** Puts a drawable of the given size on one side of the item's text. */
    public void setItemIcon(int id, int drawableId, int size, Direction direction) {
        View item = contentView.findViewById(id);
        // Drawable id 0 is never a valid resource, so nothing is loaded for it.
        if (!(item instanceof TextView) || drawableId == 0) {
            return;
        }
        setItemIcon(id, ContextCompat.getDrawable(context, drawableId), size, direction);
    }

    public void setItemIcon(int id, Drawable drawable, int size, Direction direction) {
        View item = contentView.findViewById(id);
        if (!(item instanceof TextView) || drawable == null) {
            return;
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first.
        // Every other side is passed null, which clears an icon set earlier on another side.
        drawable.setBounds(0, 0, size, size);
        ((TextView) item).setCompoundDrawables(direction == Direction.LEFT ? drawable : null, direction == Direction.TOP ? drawable : null,
                direction == Direction.RIGHT ? drawable : null, direction == Direction.BOTTOM ? drawable : null);
    }

    public void setItemDrawable(int id, int drawableId, int size, Direction direction) {
        setItemIcon(id, drawableId, size, direction);
    }

    /** Sets the item's padding on one side. */
    public void setItemMargin(int id, int size, Direction direction) {
        View item = contentView.findViewById(id);
        if (item == null) {
            return;
        }
        // Despite the name, this changes padding, not layout margins. Only the chosen side
        // changes; the other three keep their current padding.
        item.setPadding(direction == Direction.LEFT ? size : item.getPaddingLeft(),
                direction == Direction.TOP ? size : item.getPaddingTop(),
                direction == Direction.RIGHT ? size : item.getPaddingRight(),
                direction == Direction.BOTTOM ? size : item.getPaddingBottom());
    }

    public void setItemPadding(int id, int size, Direction direction) {
        setItemMargin(id, size, direction);
    }

    /** Shows the popup centred above the anchor. */
    public void show(View anchor) {
        // The content has not been laid out yet, so it is measured first. UNSPECIFIED is mode 0,
        // so this spec lets the content take its natural size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centres horizontally: with an anchor 200 wide and content 120 wide, x = 40.
        int x = (anchor.getWidth() - contentView.getMeasuredWidth()) / 2;
        // showAsDropDown offsets from the anchor's bottom. With an anchor 60 high and content 80
        // high, y = -140, which puts the popup's bottom at the anchor's top.
        int y = -anchor.getHeight() - contentView.getMeasuredHeight();
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public void show(View anchor, int x, int y) {
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public void showAsDropDown(View anchor, int x, int y) {
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void hide() {
        dismiss();
    }
}
