// Stand-in for the app's common dialog library: shows an AlertDialog with the given content view, a
// title and a cancel and a confirm button (the confirm button reports which == -1, BUTTON_POSITIVE).
package com.tencent.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogHelper {
    public static Dialog showDialog(Activity activity, View content, String title, String cancelText, String confirmText,
                                    DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(content)
                .setNegativeButton(cancelText, listener)
                .setPositiveButton(confirmText, listener)
                .create();
        dialog.show();
        return dialog;
    }

    /** The same dialog as showDialog, under the name the game assistant screens call. */
    public static Dialog showCustomViewDialog(Activity activity, View content, String title, String cancelText,
                                              String confirmText, DialogInterface.OnClickListener listener) {
        return showDialog(activity, content, title, cancelText, confirmText, listener);
    }

    /** A message with a confirm and a cancel button; the confirm button reports BUTTON_POSITIVE. */
    public static Dialog showConfirmDialog(Activity activity, String title, CharSequence message, String confirmText,
                                           String cancelText, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, listener)
                .setPositiveButton(confirmText, listener)
                .create();
        dialog.show();
        return dialog;
    }
    /** Where a slide guide points: the left slider, the drawer menu or the main screen. */
    public enum SLIDE_GUIDE_TYPE {
        SLIDE_GUIDE_TYPE_LEFT, SLIDE_GUIDE_TYPE_MENU, SLIDE_GUIDE_TYPE_MAIN
    }

    /** The button pressed (a DialogInterface.BUTTON_* value) and the dialog's check box. */
    public interface OnChoiceListener {
        void onChoice(int which, boolean isChecked);
    }

    /** A slide guide was closed: its stage, and true once the user has seen it. */
    public interface OnSlideGuideListener {
        void onGuideResult(int stage, boolean showGuide);
    }

    private static String guideText(SLIDE_GUIDE_TYPE type) {
        switch (type) {
            case SLIDE_GUIDE_TYPE_LEFT:
                return "从左边缘向右滑动，打开侧边菜单";
            case SLIDE_GUIDE_TYPE_MENU:
                return "点这里打开菜单";
            default:
                return "左右滑动切换页面";
        }
    }

    /** A guide hint at (x, y) with a "do not show again" box; closing it reports the box. */
    public static Dialog show(Activity activity, SLIDE_GUIDE_TYPE type, int x, int y, final OnChoiceListener listener) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xE6000000);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(activity);
        text.setText(guideText(type));
        text.setTextColor(0xFFFFFFFF);
        content.addView(text);
        final CheckBox again = new CheckBox(activity);
        again.setText("不再提示");
        again.setTextColor(0xFFFFFFFF);
        content.addView(again);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onChoice(DialogInterface.BUTTON_POSITIVE, again.isChecked());
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = x;
            params.y = y;
            window.setAttributes(params);
        }
        dialog.show();
        return dialog;
    }

    /** A guide hint at (x, y); once it is closed the listener hears that it has been seen. */
    public static Dialog showSlideGuide(Activity activity, SLIDE_GUIDE_TYPE type, int x, int y, final OnSlideGuideListener listener) {
        return show(activity, type, x, y, new OnChoiceListener() {
            @Override
            public void onChoice(int which, boolean isChecked) {
                if (listener != null) {
                    listener.onGuideResult(0, true);
                }
            }
        });
    }

    /** The player privacy choice (玩家隐私, the 对局先知 switch): its question, a check box to allow (checked at first) and the confirm button named. */
    public static Dialog show(Activity activity, String confirmText, final OnChoiceListener listener) {
        final CheckBox allow = new CheckBox(activity);
        allow.setText("允许");
        allow.setChecked(true);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("对局先知会展示你的玩家信息，是否允许？")
                .setView(allow)
                .setNegativeButton("取消", null)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onChoice(which, allow.isChecked());
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
