// Stand-in for the IM SDK's log: writes to android.util.Log; the level argument is the SDK's detail
// level and is not used.
package com.tencent.imsdk;

import android.util.Log;

public class QLog {
    public static void e(String tag, int level, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, int level, String msg) {
        Log.i(tag, msg);
    }
}
