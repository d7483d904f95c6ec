// Stand-in for the LiteAV live player settings: the channel type picks the play protocol (1 flv, 2 rtmp).
package com.tencent.rtmp;

public class TXLivePlayConfig {
    int mRtmpChannelType;

    public void setRtmpChannelType(int type) {
        mRtmpChannelType = type;
    }
}
