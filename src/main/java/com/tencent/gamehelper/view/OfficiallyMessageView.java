/*
 * Keeps a chat's official messages in a list and keeps the banner's two texts in step with it.
 * setMessages replaces the list and addMessages merges into it. Both end in refresh, which shows
 * the newest message's text and shows a count only when there is more than one message. The cross
 * hides the banner but leaves the list as it is, and refresh never changes visibility, so a closed
 * banner stays hidden when new messages arrive.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.model.MsgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner over a chat with the official messages of the chat: the newest one shows, with how
 * many there are; a tap on the cross hides the banner.
 */
public class OfficiallyMessageView extends LinearLayout {

    private final List<MsgInfo> messages = new ArrayList<>();
    private final TextView contentView;
    private final TextView countView;

    public OfficiallyMessageView(Context context) {
        this(context, null);
    }

    public OfficiallyMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFF4E0);
        int padding = dp(8);
        // The left padding is twice the others: 16dp on the left and 8dp on the top, right and
        // bottom.
        setPadding(padding * 2, padding, padding, padding);

        contentView = new TextView(context);
        contentView.setTextColor(0xFF7A4A00);
        contentView.setSingleLine(true);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the text whatever space the count and the cross leave. Too
        // long a text ends in an ellipsis.
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        countView = new TextView(context);
        countView.setTextColor(0xFF7A4A00);
        countView.setPadding(padding, 0, padding, 0);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        close.setTextColor(0xFF7A4A00);
        close.setPadding(padding, 0, padding, 0);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setMessages(List<MsgInfo> list) {
        messages.clear();
        addMessages(list);
    }

    /** Adds the messages not shown yet (by server id). */
    public void addMessages(List<MsgInfo> list) {
        if (list != null) {
            for (MsgInfo msg : list) {
                boolean known = false;
                for (MsgInfo m : messages) {
                    // A server id of 0 never matches, so messages with that id are always added,
                    // even repeats. Messages added earlier in the same call are checked too, so a
                    // list that holds one id twice keeps only the first.
                    if (m.f_svrId == msg.f_svrId && msg.f_svrId != 0) {
                        known = true;
                        break;
                    }
                }
                if (!known) {
                    messages.add(msg);
                }
            }
        }
        // Also runs for a null list, so setMessages(null) empties both texts.
        refresh();
    }

    public void updateMessages(List<MsgInfo> list) {
        setMessages(list);
    }

    private void refresh() {
        MsgInfo newest = null;
        for (MsgInfo msg : messages) {
            // Because of >=, a tie goes to the later message in the list: with times 5, 9 and 9,
            // the third message shows.
            if (newest == null || msg.f_createTime >= newest.f_createTime) {
                newest = msg;
            }
        }
        contentView.setText(newest != null ? newest.f_content : "");
        // The count stays empty for zero or one message; three messages show "3".
        countView.setText(messages.size() > 1 ? String.valueOf(messages.size()) : "");
    }
}
