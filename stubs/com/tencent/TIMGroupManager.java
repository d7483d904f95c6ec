// Stand-in for the IM SDK (TIM) group manager: keeps the groups this machine's user has joined, in
// process. Joining twice or quitting a group not joined fails as the SDK does.
package com.tencent;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class TIMGroupManager {
    /** The SDK's code for a group the user is already in, and for one the user is not in. */
    public static final int ERR_ALREADY_MEMBER = 10013;
    public static final int ERR_NOT_MEMBER = 10007;

    private static final TIMGroupManager instance = new TIMGroupManager();
    private final Set<String> joined = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        if (groupId == null || groupId.length() == 0) {
            callback.onError(10015, "invalid group id");
        } else if (!joined.add(groupId)) {
            callback.onError(ERR_ALREADY_MEMBER, "already group member");
        } else {
            callback.onSuccess();
        }
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        if (joined.remove(groupId)) {
            callback.onSuccess();
        } else {
            callback.onError(ERR_NOT_MEMBER, "not group member");
        }
    }

    /** Whether this machine's user is in the group. */
    public boolean isJoined(String groupId) {
        return joined.contains(groupId);
    }
}
