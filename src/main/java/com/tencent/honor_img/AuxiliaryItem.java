package com.tencent.honor_img;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * One switch of the in-game helper's grid: its type (0 honor pictures, 2 call shield, 3
 * notification shield, 4 message shield, 5 match info, 6 match skills, 7 nearby players), its
 * label, whether the user turned it on and whether the system can do it (sysOk).
 */
public class AuxiliaryItem {
    public static final int TYPE_HONOR_PIC = 0;
    public static final int TYPE_CALL_SHIELD = 2;
    public static final int TYPE_NOTICE_SHIELD = 3;
    public static final int TYPE_SMS_SHIELD = 4;
    public static final int TYPE_MATCH_INFO = 5;
    public static final int TYPE_MATCH_SKILL = 6;
    public static final int TYPE_NEARBY = 7;

    public int type;
    public int count;
    public String desc;
    public boolean userSwitchStatus;
    public boolean sysOk = true;
    /** Extra data of the item, e.g. the nearby players' avatar urls. */
    public Object extra;

    public boolean isShieldSMS() {
        return type == TYPE_SMS_SHIELD;
    }

    /** Reads the user's switch of this item's type again. */
    public void refreshUserSwitch() {
        switch (type) {
            case TYPE_HONOR_PIC:
                userSwitchStatus = HonorCaptureUtil.honorPicSwitch;
                break;
            case TYPE_CALL_SHIELD:
                userSwitchStatus = HonorCaptureUtil.callShieldSwitch;
                break;
            case TYPE_NOTICE_SHIELD:
                userSwitchStatus = HonorCaptureUtil.noticeShieldSwitch;
                break;
            case TYPE_SMS_SHIELD:
                userSwitchStatus = HonorCaptureUtil.smsShieldSwitch;
                break;
            case TYPE_MATCH_INFO:
                userSwitchStatus = HonorCaptureUtil.matchInfoSwitch;
                break;
            case TYPE_MATCH_SKILL:
                userSwitchStatus = HonorCaptureUtil.matchSkillSwitch;
                break;
            case TYPE_NEARBY:
                userSwitchStatus = HonorCaptureUtil.nearbySwitch;
                break;
            default:
                break;
        }
    }

    /**
     * True when the item can't work as switched: the system lacks what it needs, or (for the
     * notification shield) the app may not read notifications.
     */
    public boolean isException(Context context) {
        if (!sysOk) {
            return true;
        }
        if (type == TYPE_NOTICE_SHIELD && context != null) {
            String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            return TextUtils.isEmpty(listeners) || !listeners.contains(context.getPackageName());
        }
        return false;
    }
}
