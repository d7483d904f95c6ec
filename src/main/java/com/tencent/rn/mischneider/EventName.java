/*
 * Maps the string event names used by the event bridge to constants, so dispatchers can switch on
 * them instead of comparing strings.
 */
package com.tencent.rn.mischneider;

/**
 * Event名称
 */
public enum EventName {

    NONE(""),
    FINISH("Finish"),
    GO_BACK("goBack"),

    OPEN_BUTTON("OpenButton"),
    SET_WINDOW_SOFT_INPUT_MODE("SetWindowSoftInputMode"),
    TOAST("Toast"),

    GET_CUR_ROLE("GetCurRole"),
    GET_PLATFORM_ACCOUNT("GetPlatformAccount"),
    GET_CUR_GAME("GetCurGame"),
    GET_COMMENT_GTK("GetCommentGtk"),
    GET_SKEY("GetSkey"),
    GET_DEVICE_ID("GetDeviceId"),
    GET_WX_APPID("GetWxAppId"),
    GET_WX_ACCESS_TOKEN("GetWxAccessToken"),
    GET_WX_REFRESH_TOKEN("GetWxRefreshToken"),
    GET_WX_ACCOUNT_OPENID("GetWxAccountOpenId");

    private String value;

    EventName(String value) {
        this.value = value;
    }

    /**
     * Linear, case-sensitive scan of every constant; any unmatched name, including null, yields
     * NONE, e.g. "OpenButton" gives OPEN_BUTTON but "openButton" gives NONE.
     */
    public static EventName get(String value) {
        for (EventName event : EventName.values()) {
            if (event.value.equals(value)) {
                return event;
            }
        }
        return NONE;
    }
}
