/*
 * A full-width dialog at the bottom of the screen holding a WheelView of strings, a title and two
 * buttons. The constructor inflates dialog_wheel, fills the injected views and wires the wheel to
 * an internal adapter that starts empty; setItems copies strings into that adapter. Each wheel
 * change stores the new index in selected and passes it to the adapter, which enlarges the
 * selected row. Both buttons report selected to the ResultListener and then dismiss the dialog.
 */
package com.tencent.gamehelper.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.gamehelper.feedback.BaseWheelAdapter;
import com.tencent.gamehelper.feedback.WheelView;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;

import java.util.ArrayList;
import java.util.List;

public class WheelDialog extends Dialog implements View.OnClickListener {

    @ViewInject(viewId = R.id.tv_title)
    private TextView titleView;
    @ViewInject(viewId = R.id.tv_left)
    private TextView leftView;
    @ViewInject(viewId = R.id.tv_right)
    private TextView rightView;
    @ViewInject(viewId = R.id.wheel_view)
    private WheelView wheelView;

    private Context context;
    private WheelAdapter adapter;
    /**
     * Changes only through the wheel's change listener, so it stays 0 until the wheel reports a
     * change.
     */
    private int selected;
    private ResultListener listener;

    public WheelDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        setupDialog();
    }

    private void setupDialog() {
        setContentView(R.layout.dialog_wheel);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // BOTTOM gravity and MATCH_PARENT width make the dialog a full-width sheet at the bottom
        // of the screen.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Fills the @ViewInject fields; they are used right below, so this must come before the
        // listener and wheel setup.
        ViewInjector.of(this).injectViews();

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        wheelView.setWheelBackground(R.drawable.wheel_bg);
        wheelView.setWheelForeground(R.drawable.wheel_val);
        // Four rows are visible; the shadow colours are white at decreasing alpha.
        wheelView.setVisibleItems(4);
        wheelView.setShadowColors(0xeeFFFFFF, 0xccFFFFFF, 0x55FFFFFF);
        List<String> list = new ArrayList<>();
        // The adapter keeps this list and setItems fills it in place, so it must be a mutable
        // list.
        adapter = new WheelAdapter(list);
        wheelView.setViewAdapter(adapter);
        wheelView.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                selected = newValue;
                if (adapter != null) {
                    adapter.setSelectedIndex(newValue);
                }
            }
        });
    }

    /**
     * A null list is ignored by the adapter; otherwise the old items are replaced and the wheel is
     * told to refresh.
     */
    public void setItems(List<String> items) {
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setWheelIndex(int index) {
        // Moves the wheel to index; selected follows only if the wheel's change listener fires.
        wheelView.setCurrentItem(index);
    }

    public void setOnResultListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // tv_left confirms and tv_right cancels. Both pass the current selected index, and the
        // dialog is dismissed whether or not a listener is set.
        switch (v.getId()) {
            case R.id.tv_left: {
                if (listener != null) {
                    listener.onConfirm(selected);
                }
                dismiss();
                break;
            }
            case R.id.tv_right: {
                if (listener != null) {
                    listener.onCancel(selected);
                }
                dismiss();
                break;
            }
        }
    }

    private class WheelAdapter extends BaseWheelAdapter {

        private List<String> items;
        /**
         * The row drawn at the larger text size and marked selected; it starts at 0.
         */
        private int selectedIndex;

        public WheelAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A convertView may be a reused row, so text size and selected state are set on every
            // call to clear values left over from another position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_wheel, null);
            }
            TextView itemText = (TextView) convertView.findViewById(R.id.tv_wheel_item);
            itemText.setText(items.get(position));
            if (position == selectedIndex) {
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.n_textsize_40px));
                convertView.setSelected(true);
            } else {
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.n_textsize_32px));
                convertView.setSelected(false);
            }
            return convertView;
        }

        /**
         * Copies into the list given at construction instead of keeping the caller's list, so
         * later changes to the caller's list do not reach the wheel.
         */
        public void setItems(List<String> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataChanged();
            }
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
            notifyDataChanged();
        }
    }

    public interface ResultListener {
        void onConfirm(int index);
        void onCancel(int index);
    }
}
