package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time line between messages: the time of the messages after it (the item's timestamp, in
 * seconds), with the date when it is not today.
 */
public class TimeChatItemView extends ChatItemView {
    private TextView timeView;

    public TimeChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_item_center_text;
    }

    @Override
    protected void initViews() {
        timeView = (TextView) findViewById(R.id.chat_item_text);
    }

    @Override
    protected void bindData() {
        if (chatItem == null) {
            return;
        }
        Date time = new Date(chatItem.timestamp * 1000L);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        boolean isToday = today.equals(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(time));
        timeView.setText(new SimpleDateFormat(isToday ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(time));
    }
}
