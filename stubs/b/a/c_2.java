// Stand-in for the PermissionsDispatcher runtime (obfuscated names kept as the app calls them):
// the permission checks, done by permissions.dispatcher.PermissionUtils.
package b.a;

import android.content.Context;
import android.support.v4.app.Fragment;

import permissions.dispatcher.PermissionUtils;

public final class c_2 {
    private c_2() {
    }

    /** True when the context holds every permission. */
    public static boolean a(Context context, String... permissions) {
        return PermissionUtils.hasSelfPermissions(context, permissions);
    }

    /** True when a rationale should be shown for one of the permissions. */
    public static boolean a(Fragment fragment, String... permissions) {
        return PermissionUtils.shouldShowRequestPermissionRationale(fragment, permissions);
    }

    /** True when every result was granted. */
    public static boolean a(int... grantResults) {
        return PermissionUtils.verifyPermissions(grantResults);
    }
}
