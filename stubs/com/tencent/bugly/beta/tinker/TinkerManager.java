// Stand-in for the Bugly SDK (upgrade and hot patch): records its setup; no upload, no patching.
package com.tencent.bugly.beta.tinker;

import android.app.Application;

public class TinkerManager {
    /** The running application, as the patch loader holds it. */
    public static Application getApplication() {
        return com.tencent.gamehelper.MainApplication.getMainApplication();
    }
}
