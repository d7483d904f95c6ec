package com.tencent.gamehelper.ui.moment.msgcenter;

/** Receives the messages it registered for with a MomentMessageCenter. */
public interface MsgListener {
    void onMessage(MsgId msgId, Object data);
}
