// Stand-in for the IM SDK's message head protocol.
package com.tencent.openqq.protocol.imsdk;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class head {
    public static final class C2CInfo extends MessageMicro<C2CInfo> {
        public final PBUInt64Field uint64_to_uin = new PBUInt64Field();
    }

    public static final class RoutineHead extends MessageMicro<RoutineHead> {
        public final C2CInfo msg_c2c_info = new C2CInfo();
    }

    public static final class ContentHead extends MessageMicro<ContentHead> {
        public final PBUInt32Field uint32_type = new PBUInt32Field();
        public final PBUInt32Field uint32_seq = new PBUInt32Field();
        public final PBUInt32Field uint32_rand = new PBUInt32Field();
    }

    public static final class MsgExtraInfo extends MessageMicro<MsgExtraInfo> {
        public final PBBytesField bytes_push_task_id = new PBBytesField();
    }

    public static final class MsgHead extends MessageMicro<MsgHead> {
        public final RoutineHead msg_routine_head = new RoutineHead();
        public final ContentHead msg_content_head = new ContentHead();
        public final MsgExtraInfo msg_extra_info = new MsgExtraInfo();
    }
}
