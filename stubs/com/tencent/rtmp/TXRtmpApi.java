// Stand-in for the LiteAV SDK version query: this stand-in has no version, so it answers null.
package com.tencent.rtmp;

public class TXRtmpApi {
    public static int[] getSDKVersion() {
        return null;
    }
}
