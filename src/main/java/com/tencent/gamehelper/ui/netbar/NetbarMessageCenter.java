package com.tencent.gamehelper.ui.netbar;

import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;

/**
 * The message center the netbar list shares with its adapter; like every message center it
 * delivers off the caller's thread, so listeners post their view work to the UI thread.
 */
public class NetbarMessageCenter extends MomentMessageCenter {

    public void sendMessage(MsgId msgId, Object value) {
        post(msgId, value);
    }
}
