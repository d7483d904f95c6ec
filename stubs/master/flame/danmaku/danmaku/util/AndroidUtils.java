// Stand-in for DanmakuFlameMaster's AndroidUtils (not served).
package master.flame.danmaku.danmaku.util;

import android.app.ActivityManager;
import android.content.Context;

public class AndroidUtils {
    /** The per-app memory class in MB. */
    public static int getMemoryClass(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? 16 : am.getMemoryClass();
    }
}
