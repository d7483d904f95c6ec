/*
 * Receives share results from the tauth SDK and turns a completed share into an
 * ON_STG_SHARE_SUCCESS event that carries the share source and an action label. Cancel and error
 * are only logged. setShareAction must be called before the share completes for the label to be
 * filled.
 */
package com.tencent.gamehelper.view;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

public class ShareUiListener implements IUiListener {
    private static final String TAG = ShareUiListener.class.getSimpleName();
    // 分享动作
    private ShareUtil.ShareAction shareAction = ShareUtil.ShareAction.SHARE_ACTION_NULL;

    public void setShareAction(ShareUtil.ShareAction action) {
        shareAction = action;
    }

    @Override
    public void onCancel() {
        TLog.d(TAG, "MyShareUIListener onCancel");
    }

    @Override
    public void onComplete(Object o) {
        ShareUtil.ShareSource shareSource = ShareUtil.getInstance().getShareSource();
        Map<String, Object> map = new HashMap<>();
        map.put("source", shareSource.getValue());
        // INFO and VIDEO both map to "shareInfo" and BATTLE maps to "shareMatch"; any other
        // action, including the default SHARE_ACTION_NULL, sends an empty string.
        if (ShareUtil.ShareAction.SHARE_ACTION_INFO.equals(shareAction)) {
            map.put("action", "shareInfo");
        } else if (ShareUtil.ShareAction.SHARE_ACTION_VIDEO.equals(shareAction)) {
            map.put("action", "shareInfo");
        } else if (ShareUtil.ShareAction.SHARE_ACTION_BATTLE.equals(shareAction)) {
            map.put("action", "shareMatch");
        } else {
            map.put("action", "");
        }
        EventManager.getInstance().post(EventId.ON_STG_SHARE_SUCCESS, map);
        TLog.d(TAG, "MyShareUIListener onComplete, source=" + shareAction.name());
    }

    @Override
    public void onError(UiError uiError) {
        TLog.e(TAG, "MyShareUIListener onError");
    }
}
