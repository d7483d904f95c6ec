package com.tencent.gamehelper.ui.moment.msgcenter;

/**
 * Receives the messages it registered for with a MomentMessageCenter. The center calls
 * onMessage; views may implement it under onMsg or onMsgEvent, which it hands on to.
 */
public interface MsgListener {
    default void onMessage(MsgId msgId, Object data) {
        onMsg(msgId, data);
    }

    default void onMsg(MsgId msgId, Object data) {
        onMsgEvent(msgId, data);
    }

    default void onMsgEvent(MsgId msgId, Object data) {
    }
}
