/*
 * Progress dialog with a custom layout. create() builds it, and onCreate applies the stored
 * message and an AnimationDrawable once the layout is inflated. The animation is started in
 * onCreate and show and stopped in dismiss and cancel. A timeout runnable calls the optional
 * listener and then dismisses the dialog. dismiss and cancel remove that runnable from the shared
 * static handler, and dismiss and show log their failures instead of throwing.
 */
package com.tencent.wegame.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.res.ResourceIds;

/**
 * 公共样式的ProgressDialog
 */
public final class ProgressDialog extends android.app.ProgressDialog {

    private CharSequence message;
    private ImageView animImage;

    private int animResId;

    /**
     * new Handler() binds to the Looper of the thread that first initialises this class and is
     * shared by all instances.
     */
    private static Handler handler = new Handler();

    private AnimationDrawable animation;

    private TextView messageView;

    private Context context;

    /**
     * The layout onCreate passes to setContentView.
     */
    private static int contentLayoutId = ResourceIds.LayoutIds.common_progress_dialog;
    /**
     * 0 means onCreate keeps whatever drawable the layout's image already has.
     */
    private static int defaultAnimResId = 0;

    private OnTimeoutListener listener;

    /**
     * The listener runs before the dismiss, while the dialog is still showing.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeout(ProgressDialog.this);
            }

            ProgressDialog.this.dismiss();
        }
    };

    public interface OnTimeoutListener {
        void onTimeout(Dialog dialog);
    }

    /**
     * 创建进度对话框
     *
     * @param context    上下文
     * @param message    消息文本
     * @param goBack     是否可取消
     * @param listener   取消监听器
     * @param systemleve 为true时窗口类型设为TYPE_TOAST
     * @return 对话框
     */

    public static ProgressDialog create(Context context, CharSequence message,
                                        boolean goBack,
                                        DialogInterface.OnCancelListener listener,
                                        boolean systemleve) {

        // The constructor is private, so this factory is the only way to build an instance with
        // the custom style.
        ProgressDialog dlg = new ProgressDialog(context, ResourceIds.StyleIds.mmalertdialog);
        dlg.setMessage(message);
        dlg.setCancelable(goBack);
        dlg.setOnCancelListener(listener);
        // Must follow setCancelable, which sets outside-touch cancelling to goBack; after create
        // an outside touch cannot cancel the dialog until setCancelable is called again.
        dlg.setCanceledOnTouchOutside(false);

        if (systemleve) {
            Window dlgwindow = dlg.getWindow();
            if (dlgwindow != null)
                dlgwindow.setType(WindowManager.LayoutParams.TYPE_TOAST);
        }

        return dlg;
    }

    private ProgressDialog(Context context, int style) {
        super(context, style);
        this.context = context;

        // Overwritten by create, whose setCancelable and setCanceledOnTouchOutside calls come
        // later.
        setCanceledOnTouchOutside(true);
    }

    /**
     * 设置动画的资源id
     *
     * @param id
     */
    public void setAnimationResource(int id) {
        this.animResId = id;

        // Before onCreate animImage is null, so the id is only stored and onCreate applies it; the
        // drawable must be an AnimationDrawable or the cast throws.
        if (animImage != null && animResId != 0) {
            animation = (AnimationDrawable) context.getResources().getDrawable(id);
            animImage.setImageDrawable(animation);
        }
    }

    @Override
    public final void dismiss() {
        // If super.dismiss throws, stopping the animation and removing the callback are skipped
        // and the exception is only logged.
        try {
            super.dismiss();

            if (animation != null) {
                animation.stop();
            }

            if (handler != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
        } catch (Exception ex) {
            TLog.printStackTrace(ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentLayoutId);

        messageView = (TextView) findViewById(ResourceIds.ViewIds.tv_progress_msg);
        // setMessage only stores the text, so a message set after onCreate doesn't reach the view;
        // with no message the text view is hidden.
        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        animImage = (ImageView) findViewById(ResourceIds.ViewIds.progress_anim);
        // Takes the layout's own drawable first, null if it has none; setAnimationResource below
        // replaces it only for a non-zero id.
        animation = (AnimationDrawable) animImage.getDrawable();
        // Example: with animResId 0 and defaultAnimResId 0, setAnimationResource(0) stores 0 and
        // changes nothing, so the layout drawable is used.
        setAnimationResource(this.animResId == 0 ? defaultAnimResId : this.animResId);
        if (animation != null) {
            animation.start();
        }
    }

    @Override
    public void show() {
        try {
            // A finishing Activity returns here before the animation start; if super.show throws
            // instead, the error is logged and the animation is still started below.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            super.show();

        } catch (Throwable e) {
            TLog.printStackTrace(e);
        }
        if (animation != null) {
            animation.start();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (animation != null) {
            animation.stop();
        }

        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Cancelling by an outside touch follows the same flag as cancelling with the back key.
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public void setMessage(CharSequence message) {
        // Only stores the text for onCreate; the platform ProgressDialog's own message handling is
        // not called.
        this.message = message;
    }
}
