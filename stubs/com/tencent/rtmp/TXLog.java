// Stand-in for the LiteAV log: writes to android.util.Log.
package com.tencent.rtmp;

import android.util.Log;

class TXLog {
    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
