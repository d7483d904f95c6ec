/*
 * Builds the dialog in code from fields that must be set before the view is created, since
 * onCreateView reads them once. A cancel click runs cancelListener, then dialogListener.onCancel,
 * then dismisses. A confirm click or the end of the countdown goes through confirm(), which stops
 * the timer, runs the listeners and dismisses. The timer field is shared by onCreateView, confirm
 * and onDismiss, and clearing it in the last two keeps it from confirming after the dialog is
 * gone.
 */
package com.tencent.gamehelper.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's confirm dialog: a title, a message and a cancel and a confirm button. Either button
 * closes the dialog after its listener ran; a {@link CustomDialogListener} hears which one. With a countdown, the confirm button counts the
 * seconds down and confirms by itself at zero.
 */
public class CustomDialogFragment extends DialogFragment {

    /** Told which button closed the dialog. */
    public interface CustomDialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Default labels, used when the caller sets no text.
     */
    private CharSequence title = "提示";
    private CharSequence content;
    private CharSequence confirmText = "确定";
    private CharSequence cancelText = "取消";
    private int titleVisibility = View.VISIBLE;
    private int confirmVisibility = View.VISIBLE;
    /**
     * Both confirm colours are colour resource ids, with 0 meaning unset; confirmColorRes takes
     * precedence.
     */
    private int confirmColor;
    private int confirmColorRes;
    private int cancelColorRes;
    /**
     * Only stored and returned; nothing in the layout reads it.
     */
    private int layoutType;
    private boolean countdownEnabled;
    /**
     * Whole seconds. A countdown runs only when it is enabled and this is above 0.
     */
    private int countdownSeconds;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private CustomDialogListener dialogListener;
    private CountDownTimer timer;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setTitleVisibility(int visibility) {
        titleVisibility = visibility;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setConfirmText(CharSequence text) {
        confirmText = text;
    }

    public void setCancelText(CharSequence text) {
        cancelText = text;
    }

    /** The confirm button's text colour, as a colour resource (its callers pass R.color ids and skin colour resources). */
    public void setConfirmColor(int color) {
        confirmColor = color;
    }

    /** The confirm button's text colour, as a colour resource (a state list works too). */
    public void setConfirmButtonColor(int colorRes) {
        confirmColorRes = colorRes;
    }

    /** The cancel button's text colour, as a colour resource (a state list works too). */
    public void setNegativeTextColor(int colorRes) {
        cancelColorRes = colorRes;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setConfirmVisibility(int visibility) {
        confirmVisibility = visibility;
    }

    /** A layout variant of the caller's screen; it is kept for the caller, the look is the same. */
    public void setLayoutType(int type) {
        layoutType = type;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setCountdownEnabled(boolean enabled) {
        countdownEnabled = enabled;
    }

    public void setCountdownSeconds(int seconds) {
        countdownSeconds = seconds;
    }

    public void setDialogListener(CustomDialogListener listener) {
        dialogListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth(dp(280));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);
        root.setPadding(dp(20), dp(16), dp(20), dp(8));

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF222222);
        titleView.setGravity(Gravity.CENTER);
        // Takes a View visibility constant; GONE also removes the title's space.
        titleView.setVisibility(titleVisibility);
        root.addView(titleView);

        TextView contentView = new TextView(getContext());
        contentView.setText(content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(0xFF555555);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, dp(12), 0, dp(16));
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons);

        TextView cancel = button(cancelText, 0xFF777777);
        // 0 keeps the default grey. A resource id is resolved as a colour state list.
        if (cancelColorRes != 0) {
            cancel.setTextColor(ContextCompat.getColorStateList(getContext(), cancelColorRes));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                // The caller's click listener runs first, then the dialog listener, then the
                // dismiss.
                if (dialogListener != null) {
                    dialogListener.onCancel();
                }
                dismissAllowingStateLoss();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(44), 1));

        final TextView confirm = button(confirmText, 0xFFF5A623);
        // With GONE, cancel takes the whole row through its weight; with INVISIBLE, the empty half
        // is kept.
        confirm.setVisibility(confirmVisibility);
        if (confirmColorRes != 0) {
            confirm.setTextColor(ContextCompat.getColorStateList(getContext(), confirmColorRes));
        } else if (confirmColor != 0) {
            confirm.setTextColor(ContextCompat.getColorStateList(getContext(), confirmColor));
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, dp(44), 1));

        if (countdownEnabled && countdownSeconds > 0) {
            // The 1000L multiplier makes the product a long, so a large number of seconds cannot
            // overflow an int.
            timer = new CountDownTimer(countdownSeconds * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds the remaining time up to whole seconds. For example, 4987 ms gives
                    // (4987+999)/1000 = 5, so a 5-second countdown shows 5 down to 1, not 4 down
                    // to 0.
                    confirm.setText(confirmText + "(" + (millisUntilFinished + 999) / 1000 + ")");
                }

                @Override
                public void onFinish() {
                    // Reaching zero confirms exactly as a tap on the button would.
                    confirm();
                }
            };
            timer.start();
        }
        return root;
    }

    private TextView button(CharSequence text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void confirm() {
        // The timer is cancelled first so that a tap during the countdown cannot be followed by a
        // second confirm from onFinish. Nulling it lets onDismiss skip it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (confirmListener != null) {
            // The root view is passed as the clicked view, because this path can also come from
            // the timer, where no view was tapped.
            confirmListener.onClick(getView());
        }
        if (dialogListener != null) {
            dialogListener.onConfirm();
        }
        // The dismiss is skipped once the fragment is no longer added to an activity.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dismissal by the back key or an outside touch also stops the countdown. Neither
        // listener is told in that case.
        super.onDismiss(dialog);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
