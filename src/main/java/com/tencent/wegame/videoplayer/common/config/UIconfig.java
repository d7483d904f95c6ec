package com.tencent.wegame.videoplayer.common.config;

/** Which set of controls the player shows. */
public class UIconfig {
    public enum SCHEME {
        /** The full control layer (MainControl). */
        COMMON_STYLE,
        /** No control layer. */
        SIMPLE_STYLE
    }

    public static SCHEME scheme = SCHEME.COMMON_STYLE;
}
