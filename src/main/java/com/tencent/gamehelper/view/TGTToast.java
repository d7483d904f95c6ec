/*
 * Static helpers that show toasts by posting the work to the handler held by GameInitializer. Each
 * method that posts returns silently when that handler is null. The text variants first drop empty
 * text. They also drop text equal to s30003Text, which goes to show30003Toast, an empty method, so
 * that message is never shown. The view variants wrap a caller-supplied view in a new Toast and
 * look up the context from GameInitializer only when the posted task runs.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DisplayUtil;

public class TGTToast {

    /**
     * Compared with TextUtils.equals, so only an exact match of this text is suppressed.
     */
    private static final String s30003Text = "登录态失效，请重新登录";
    public static void show30003Toast() {
        // No-op.
    }

    public static void showToast(final Context context, final CharSequence text,
                                 final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (TextUtils.equals(s30003Text, text)) {
            show30003Toast();
            return;
        }

        Handler handler = GameInitializer.getInstance().getHandler();
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                // The context captured from the caller is checked for null only when the posted
                // task runs.
                if (context != null) {
                    Toast.makeText(context, text, duration).show();
                }
            }
        });
    }

    //在屏幕中间显示toast
    public static void showToastCenter(final Context context, final CharSequence text,
                                 final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (TextUtils.equals(s30003Text, text)) {
            show30003Toast();
            return;
        }

        Handler handler = GameInitializer.getInstance().getHandler();
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                if (context != null) {
                    // Always shown for LENGTH_LONG, centred with zero offsets.
                    Toast toast =Toast.makeText(context, text, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Defaults to LENGTH_LONG.
     */
    public static void showToast(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    /**
     * Uses the context from GameInitializer instead of a caller-supplied one.
     */
    public static void showToast(CharSequence text, int duration) {
        showToast(GameInitializer.getInstance().getContext(), text, duration);
    }
    
    /**
     * Inflates img_toast_layout and pads it by 20dp horizontally and 16dp vertically, converted
     * with DisplayUtil. It then sets the title and shows the view centred for LENGTH_SHORT. The
     * inflation runs on the calling thread, and only the showing is posted.
     */
    public static void showCenterPicToast(String title) {
        View currentView = LayoutInflater.from(GameInitializer.getInstance().getContext()).inflate(R.layout.img_toast_layout, null);
        int paddingX = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 20);
        int paddingY = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 16);
        currentView.setPadding(paddingX, paddingY, paddingX, paddingY);
        TextView currentText = (TextView) currentView.findViewById(R.id.toast_tip);
        currentText.setText(title);
        showToast(currentView, Toast.LENGTH_SHORT);
    }

    /**
     * 居中Toast
     * @param currentView
     * @param showTime
     */
    public static void showToast(final View currentView, final int showTime) {
        Handler handler = GameInitializer.getInstance().getHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The context is read when the task runs, not when it is posted.
                Context context = GameInitializer.getInstance().getContext();
                if (context == null) {
                    return;
                }
                Toast toast = new Toast(context);
                toast.setDuration(showTime);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.setView(currentView);
                toast.show();
            }
        });
    }

    /**
     * 客制化位置Toast
     * @param currentView
     * @param x
     * @param y
     * @param showTime
     */
    public static void showToast(final View currentView, final int x, final int y, final int showTime) {
        Handler handler = GameInitializer.getInstance().getHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = GameInitializer.getInstance().getContext();
                if (context == null) {
                    return;
                }
                Toast toast = new Toast(context);
                toast.setDuration(showTime);
                // Because the gravity is TOP | LEFT, x and y are offsets from the top-left corner.
                toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
                toast.setView(currentView);
                toast.show();
            }
        });
    }

    /**
     * Resolves the string resource immediately through the context from GameInitializer and shows
     * it for LENGTH_LONG.
     */
    public static void showToast(int resId) {
        showToast(GameInitializer.getInstance().getContext().getString(resId));
    }
}
