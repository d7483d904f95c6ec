// Stand-in for the Weibo SDK's toast helper (called under its short name g.a).
package com.sina.weibo.sdk.a;

import android.content.Context;
import android.widget.Toast;

public class g {

    /** Shows the text as a toast; a duration above 2000 ms shows it long. */
    public static void a(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
