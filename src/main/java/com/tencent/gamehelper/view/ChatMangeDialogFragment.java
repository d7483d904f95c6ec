/*
 * Builds the whole punish dialog in code, with no layout resource: a column with the title, the
 * two count lines, a radio group of reasons, a radio group of durations (built only for the mute
 * type), and then a cancel/confirm row. Every setter must be called before the view is created,
 * because onCreateView reads the fields once. The radio groups write the picked {id, text} array
 * into selectedReason or selectedTime. On confirm, the dialog sends a kick request through
 * SceneCenter only for the kick type with both message and role set, and it closes in every case.
 */
package com.tencent.gamehelper.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneKickOut;
import com.tencent.gamehelper.netscene.SceneCenter;

import java.util.List;

/**
 * A chat admin's punish dialog for the sender of a message: how often the sender was muted today
 * and kicked out so far, a choice of reason (and, to mute, of duration), then confirm.
 * Punish type 1 kicks the sender out of the group; the confirmation sends that request.
 * Punish type 2 mutes; the chosen reason and duration are kept for the caller
 * ({@link #getSelectedReason()}, {@link #getSelectedTime()}).
 */
public class ChatMangeDialogFragment extends DialogFragment {

    public static final int PUNISH_KICK = 1;
    public static final int PUNISH_MUTE = 2;

    private CharSequence title;
    private CharSequence shutUpCountText;
    private CharSequence kickCountText;
    private List<String[]> reasons;
    private List<String[]> times;
    private MsgInfo msgInfo;
    private Role role;
    /**
     * Defaults to kick. It decides whether the duration group is built in onCreateView and whether
     * confirm() sends a request.
     */
    private int punishType = PUNISH_KICK;
    private View anchorView;
    private FragmentActivity activity;
    /**
     * Hold the picked {id, text} arrays. Each stays null until choices() builds a non-empty group
     * of its kind, so selectedTime stays null for the kick type.
     */
    private String[] selectedReason;
    private String[] selectedTime;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setShutUpCountText(CharSequence text) {
        shutUpCountText = text;
    }

    public void setKickCountText(CharSequence text) {
        kickCountText = text;
    }

    /** Each reason is {id, text}. */
    public void setReasons(List<String[]> reasons) {
        // Only the reference is kept; onCreateView reads it once, so a later change to the list is
        // not shown.
        this.reasons = reasons;
    }

    /** Each duration is {id, text}. */
    public void setTimes(List<String[]> times) {
        this.times = times;
    }

    public void setAnchorView(View anchorView, Context context) {
        this.anchorView = anchorView;
    }

    public void setMsgInfo(MsgInfo msgInfo) {
        this.msgInfo = msgInfo;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public void setActivity(FragmentActivity activity, Context context) {
        this.activity = activity;
    }

    public void setPunishType(int type) {
        punishType = type;
    }

    public String[] getSelectedReason() {
        return selectedReason;
    }

    public String[] getSelectedTime() {
        return selectedTime;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature has to be requested here, before the fragment attaches its content
        // view to the dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            // The window background is made transparent so that only the rounded white background
            // of onCreateView shows, not the default window frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * Converts dp to pixels, truncating the result. For example, on a density of 3.0, dp(280) is
     * 840 pixels.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Sizes are in sp, so the text follows the user's font scale. A null text still leaves an
     * empty row with 4dp of padding above and below.
     */
    private TextView text(CharSequence s, int sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setPadding(0, dp(4), 0, dp(4));
        return view;
    }

    /**
     * A null list gives an empty group and leaves the matching selection field as it was.
     */
    private RadioGroup choices(final List<String[]> items, final boolean reason) {
        RadioGroup group = new RadioGroup(getContext());
        if (items == null) {
            return group;
        }
        for (int i = 0; i < items.size(); i++) {
            final String[] item = items.get(i);
            RadioButton button = new RadioButton(getContext());
            // The label is the text at index 1 when the array has one, otherwise the id at index
            // 0.
            button.setText(item.length > 1 ? item[1] : item[0]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reason flag picks which field a click writes, so one builder serves both
                    // the reason group and the duration group.
                    if (reason) {
                        selectedReason = item;
                    } else {
                        selectedTime = item;
                    }
                }
            });
            group.addView(button);
            // The first item is preselected and also stored directly, because setChecked does not
            // run the click listener.
            if (i == 0) {
                button.setChecked(true);
                if (reason) {
                    selectedReason = item;
                } else {
                    selectedTime = item;
                }
            }
        }
        return group;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth(dp(280));
        root.setPadding(dp(20), dp(16), dp(20), dp(8));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        root.addView(text(title, 16, 0xFF222222));
        root.addView(text(shutUpCountText, 13, 0xFF777777));
        root.addView(text(kickCountText, 13, 0xFF777777));
        root.addView(choices(reasons, true));
        // Durations are only offered for muting; a kick has no duration.
        if (punishType == PUNISH_MUTE) {
            root.addView(choices(times, false));
        }

        // A LinearLayout is horizontal by default, so cancel and confirm sit side by side.
        LinearLayout buttons = new LinearLayout(getContext());
        TextView cancel = text("取消", 16, 0xFF777777);
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss avoids an exception when the tap arrives after the
                // activity has saved its state.
                dismissAllowingStateLoss();
            }
        });
        // Width 0 with weight 1 on both buttons splits the row into two equal halves, each 44dp
        // tall.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(44), 1));
        TextView confirm = text("确定", 16, 0xFFF5A623);
        confirm.setGravity(Gravity.CENTER);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(buttons);
        return root;
    }

    private void confirm() {
        // Only a kick is sent from here. For a mute, the caller reads getSelectedReason and
        // getSelectedTime. The request takes the role's game id and role id, the message's group
        // id, and the id of the message's sender.
        if (punishType == PUNISH_KICK && msgInfo != null && role != null) {
            SceneCenter.getInstance().send(new NetSceneKickOut(role.f_gameId, msgInfo.f_groupId, role.f_roleId, msgInfo.f_fromRoleId));
        }
        // The dialog closes whether or not a request was sent.
        dismissAllowingStateLoss();
    }
}
