/*
 * Builds and shows a small chat-action PopupWindow with one, two or three text buttons, all
 * inflated from chat_action_layout. showActionPopup picks a variant by the size of the text list.
 * Each variant hides the slots and dividers it does not use and wires the texts and listeners. It
 * then measures the content with unspecified specs so its size is known before showing, and calls
 * showAsDropDown with offsets that place the popup above the anchor. Every call builds a new popup
 * and returns it, so the caller can dismiss it later.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.List;

public class ChatActionPopup implements View.OnClickListener {

    /**
     * 提供不同操作按钮的聊天操作PopupWindow(最多3个按钮)
     * @param anchor     PopupWindow锚
     * @param texts      按钮上的文字
     * @param listeners  按钮的点击监听
     */
    public static PopupWindow showActionPopup(Context context, View anchor, List<String> texts,
                                              List<View.OnClickListener> listeners) {
        PopupWindow popup;
        // Only texts.size() picks the variant, so listeners must have at least as many entries or
        // get throws. Any size other than 1 or 2 goes to the triple variant, which reads three
        // entries: an empty list throws IndexOutOfBoundsException there, and entries past the
        // third are ignored.
        int size = texts.size();
        if (size == 1) {
            // Passing 0 for both offsets selects the default placement inside
            // showSingleActionPopup, centred above the anchor.
            popup = showSingleActionPopup(context, anchor, 0, 0, texts.get(0), listeners.get(0));
        } else if (size == 2) {
            popup = showDoubleActionPopup(context, anchor, texts.get(0), texts.get(1), listeners.get(0), listeners.get(1));
        } else {
            // The offsets are half the anchor width and minus its height. Because showAsDropDown
            // measures y from the anchor's bottom, the triple popup is centred horizontally on the
            // anchor and its bottom sits on the anchor's top edge.
            popup = showTripleActionPopup(context, anchor, texts.get(0), texts.get(1), texts.get(2),
                    anchor.getWidth() / 2, -anchor.getHeight(),
                    listeners.get(0), listeners.get(1), listeners.get(2));
        }
        return popup;
    }

    /**
     * @param offsetX  与offsetY均不为0时用x,y调整PopupWindow的位置
     * @param offsetY  与offsetX均不为0时用x,y调整PopupWindow的位置
     */
    public static PopupWindow showSingleActionPopup(Context context, View anchor, int offsetX, int offsetY,
                                              String msg, View.OnClickListener listener) {
        // Inflated with a null root, so layout params from the XML root are not applied and the
        // popup sizes itself with WRAP_CONTENT.
        View view = LayoutInflater.from(context).inflate(R.layout.chat_action_layout, null);
        // The last argument makes the popup focusable; with outside touches enabled it closes when
        // the user taps elsewhere.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A transparent background is set because on older platform versions a PopupWindow
        // dismisses on outside touch only when it has a background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        TextView textView1 = (TextView) view.findViewById(R.id.funtion1);
        TextView textView2 = (TextView) view.findViewById(R.id.funtion2);
        // In the single variant only funtion3 stays visible; every other slot, every divider and
        // the triangle are hidden below.
        textView2.setVisibility(View.GONE);
        textView1.setVisibility(View.GONE);
        view.findViewById(R.id.funtion4).setVisibility(View.GONE);
        view.findViewById(R.id.funtion5).setVisibility(View.GONE);
        TextView textView3 = (TextView) view.findViewById(R.id.funtion3);
        textView3.setOnClickListener(listener);
        textView3.setText(msg);
        view.findViewById(R.id.divider1).setVisibility(View.GONE);
        view.findViewById(R.id.divider2).setVisibility(View.GONE);
        view.findViewById(R.id.divider3).setVisibility(View.GONE);
        view.findViewById(R.id.divider4).setVisibility(View.GONE);
        view.findViewById(R.id.triangle).setVisibility(View.GONE);
        // The single-button selector and 10dp horizontal padding replace the layout's styling, and
        // the vertical padding read just below is kept.
        textView3.setBackgroundResource(R.drawable.chat_action_single_selector);
        int paddIngTop = textView3.getPaddingTop();
        int paddIngBottom = textView3.getPaddingBottom();
        textView3.setPadding(DisplayUtil.dp2px(context, 10), paddIngTop, DisplayUtil.dp2px(context, 10), paddIngBottom);
        View content = popupWindow.getContentView();
        // Measuring with UNSPECIFIED specs gives the content its natural size before it is
        // attached; the offset math below reads getMeasuredWidth/Height, which would be 0 without
        // this.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Custom placement is used only when both offsets are non-zero; if either is 0, both are
        // ignored and the default placement applies.
        if (offsetX != 0 && offsetY != 0) {
            // The point (offsetX, offsetY), relative to the anchor's bottom-left corner, becomes
            // the popup's bottom-centre.
            popupWindow.showAsDropDown(anchor, offsetX - content.getMeasuredWidth()/2, offsetY - content.getMeasuredHeight());
        } else {
            // Example: anchor 200x80, content 120x40, and 15dp = 30px at density 2. Then xoff =
            // 100 - 60 = 40 and yoff = -40 - 40 - 30 - 3 = -113. The popup's bottom ends 33px
            // above the anchor's vertical middle.
            int xoff = anchor.getWidth()/2 - content.getMeasuredWidth()/2;// 相对于anchor
            int yoff = 0 - anchor.getHeight()/2 - content.getMeasuredHeight() - DisplayUtil.dp2px(context, 15) - 3;// 相对于anchor
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        }
        return popupWindow;
    }

    public static PopupWindow showDoubleActionPopup(Context context, View anchor,
                                              String msg1, String msg2, View.OnClickListener listener1, View.OnClickListener listener2) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_action_layout, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The double variant keeps funtion1, divider1 and funtion3, and hides funtion2 and every
        // slot and divider after it.
        TextView textView2 = (TextView) view.findViewById(R.id.funtion2);
        textView2.setVisibility(View.GONE);
        view.findViewById(R.id.divider2).setVisibility(View.GONE);
        view.findViewById(R.id.funtion4).setVisibility(View.GONE);
        view.findViewById(R.id.funtion5).setVisibility(View.GONE);
        view.findViewById(R.id.divider3).setVisibility(View.GONE);
        view.findViewById(R.id.divider4).setVisibility(View.GONE);
        // funtion3 is the last visible button, so it gets the right-edge selector. Its 7dp padding
        // is converted with the application context from GameInitializer, not the passed context.
        view.findViewById(R.id.funtion3).setBackgroundResource(R.drawable.chat_action_right_selector);
        int padding = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 7);
        view.findViewById(R.id.funtion3).setPadding(padding, padding, padding, padding);

        TextView textView1 = (TextView) view.findViewById(R.id.funtion1);
        textView1.setOnClickListener(listener1);
        textView1.setText(msg1);
        TextView textView3 = (TextView) view.findViewById(R.id.funtion3);
        textView3.setOnClickListener(listener2);
        textView3.setText(msg2);
        View content = popupWindow.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Same placement as the single variant's default case: centred horizontally, with the
        // popup's bottom 15dp plus 3px above the anchor's middle.
        int xoff = anchor.getWidth()/2 - content.getMeasuredWidth()/2;// 相对于anchor
        int yoff = 0 - anchor.getHeight()/2 - content.getMeasuredHeight() - DisplayUtil.dp2px(context, 15) - 3;// 相对于anchor
        popupWindow.showAsDropDown(anchor, xoff, yoff);
        return popupWindow;
    }

    /**
     * @param offsetX  anchor内部x
     * @param offsetY  anchor的外部bottom的y
     */
    public static PopupWindow showTripleActionPopup(Context context, View anchor,
                                              String msg1, String msg2, String msg3,
                                              int offsetX, int offsetY,
                                              View.OnClickListener listener1, View.OnClickListener listener2,
                                              View.OnClickListener listener3) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_action_layout, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Slots funtion1 to funtion3 and dividers 1 and 2 stay visible; funtion4, funtion5 and
        // their dividers are hidden.
        view.findViewById(R.id.funtion4).setVisibility(View.GONE);
        view.findViewById(R.id.funtion5).setVisibility(View.GONE);
        view.findViewById(R.id.divider3).setVisibility(View.GONE);
        view.findViewById(R.id.divider4).setVisibility(View.GONE);
        view.findViewById(R.id.funtion3).setBackgroundResource(R.drawable.chat_action_right_selector);
        int padding = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 7);
        view.findViewById(R.id.funtion3).setPadding(padding, padding, padding, padding);

        TextView textView1 = (TextView) view.findViewById(R.id.funtion1);
        textView1.setOnClickListener(listener1);
        textView1.setText(msg1);
        TextView textView2 = (TextView) view.findViewById(R.id.funtion2);
        textView2.setOnClickListener(listener2);
        textView2.setText(msg2);
        TextView textView3 = (TextView) view.findViewById(R.id.funtion3);
        textView3.setOnClickListener(listener3);
        textView3.setText(msg3);
        View content = popupWindow.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // As in the single variant's custom case, (offsetX, offsetY) from the anchor's bottom-left
        // corner becomes the popup's bottom-centre.
        popupWindow.showAsDropDown(anchor, offsetX - content.getMeasuredWidth()/2, offsetY - content.getMeasuredHeight());
        return popupWindow;
    }

    @Override
    public void onClick(View v) {

    }
}
