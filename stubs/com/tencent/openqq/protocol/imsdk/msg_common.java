// Stand-in for the IM SDK's common message protocol.
package com.tencent.openqq.protocol.imsdk;

import com.tencent.mobileqq.pb.MessageMicro;

public final class msg_common {
    public static final class Msg extends MessageMicro<Msg> {
        public final head.MsgHead msg_msg_head = new head.MsgHead();
    }
}
