package com.tencent.gamehelper.ui.moment.msgcenter;

/** The messages of the moment message center; delivered by ordinal, so keep the order. */
public enum MsgId {
    MSG_TEST,
    NETBAR_LOCATION_GOT,
    REGION_AVATAR_CAMERA_PERMISSION_GOT,
    REGION_CAMERA_PIC_URL_GOT,
    REGION_FILTER_CHANGE,
    REGION_GET_REGION_INFO,
    REGION_HANDLE_CLIP_RESULT,
    REGION_LOCAL_PIC_PATH,
    REGION_MARK_PIC_ADD,
    REGION_MARK_PIC_DEL,
    REGION_PLAYER_CLICKED,
    REGION_RETURN_MAP_CENTER
}
