// Stand-in for the tips SDK: shows the tip's text as a toast.
package com.tencent.tips;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

public class TipsPresenter {
    public static void show(Context context, JSONObject tip) {
        if (context == null || tip == null) {
            return;
        }
        String text = tip.optString("text", tip.optString("msg", tip.optString("title")));
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
