package com.tencent.gamehelper.ui.region;

import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;

/**
 * The one message center of the region map: the map manager, the tool view, the battle card and
 * the activity all send and listen through it. Delivery is off the caller's thread.
 */
public class CardListener extends MomentMessageCenter {

    public void sendMsg(MsgId msgId, Object value) {
        post(msgId, value);
    }
}
