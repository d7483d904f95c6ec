// Stand-in for the Tencent notification SDK's record screen of calls and messages blocked during a
// game: lists the blocked calls that CallRecordManager keeps; blocked messages are not kept here.
package com.tencent.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

public class RejectRecodActivity extends Activity {
    private static final String EXTRA_TYPE = "record_type";

    public static void startCallRecord(Context context) {
        start(context, "call");
    }

    public static void startSmsRecord(Context context) {
        start(context, "sms");
    }

    private static void start(Context context, String type) {
        Intent intent = new Intent(context, RejectRecodActivity.class).putExtra(EXTRA_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean calls = "call".equals(getIntent().getStringExtra(EXTRA_TYPE));
        setTitle(calls ? "拦截的来电" : "拦截的短信");
        StringBuilder text = new StringBuilder();
        if (calls) {
            List<String> numbers = CallRecordManager.getInstance(this).getNumbers();
            for (String number : numbers) {
                text.append(number).append('\n');
            }
        }
        TextView view = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text.length() == 0 ? "暂无记录" : text.toString().trim());
        setContentView(view);
    }
}
