/*
 * Shows each path as a 90dp square photo with a check box in its top right corner, built in code
 * rather than inflated. selectedPath is the one piece of pick state. getView checks only the box
 * whose path equals it, and a click on a box either picks that path or, if it was already picked,
 * clears it. Every change goes through select, which redraws the row and tells the listener.
 * clearSelection lets the owner drop the pick from outside.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.List;

/**
 * The row of recent photos under the chat input. Each photo has a check box; at most one photo is
 * picked, and the listener is told the picked path ("" when none is picked) so the send button can
 * follow it.
 */
public class RecentPicAdapter extends BaseAdapter {
    /** Told the path of the picked photo, or "" when none is picked. */
    public interface InputTextListener {
        void onInputText(String text);
    }

    private final Context context;
    private final List<String> paths;
    private InputTextListener listener;
    private String selectedPath;

    public RecentPicAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setOnSelectListener(InputTextListener listener) {
        this.listener = listener;
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    public void clearSelection() {
        select(null);
    }

    private void select(String path) {
        // Each box's checked state is derived from selectedPath, so redrawing after the change
        // unchecks the box picked before: picking photo B while A is picked leaves only B checked.
        selectedPath = path;
        notifyDataSetChanged();
        if (listener != null) {
            // Null is passed on as "", so the listener never receives null.
            listener.onInputText(path == null ? "" : path);
        }
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a FrameLayout is reused, since newItem builds every row as one; child 0 is the
        // image and child 1 the check box, in the order newItem adds them.
        FrameLayout frame = convertView instanceof FrameLayout ? (FrameLayout) convertView : newItem();
        final String path = paths.get(position);
        ImageView image = (ImageView) frame.getChildAt(0);
        CheckBox check = (CheckBox) frame.getChildAt(1);
        ImageLoader.getInstance().displayImage("file://" + path, image, DisplayUtil.defaultOptions);
        // Any checked-change listener is removed before setChecked, so setting the state of a
        // recycled box fires nothing; picks are driven by the click listener instead.
        check.setOnCheckedChangeListener(null);
        check.setChecked(path.equals(selectedPath));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the picked photo again unpicks it: with selectedPath "a.jpg", a tap on
                // "a.jpg" calls select(null) and the listener gets "".
                select(path.equals(selectedPath) ? null : path);
            }
        });
        return frame;
    }

    private FrameLayout newItem() {
        // 90dp is converted to pixels once and used for both the frame and the image.
        int size = DisplayUtil.dp2px(context, 90);
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(image, new FrameLayout.LayoutParams(size, size));
        CheckBox check = new CheckBox(context);
        frame.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return frame;
    }
}
