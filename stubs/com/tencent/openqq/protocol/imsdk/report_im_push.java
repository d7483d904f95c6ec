// Stand-in for the IM SDK's report_im_push protocol (reports that a push reached the device).
package com.tencent.openqq.protocol.imsdk;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class report_im_push {
    public static final class ReqBody extends MessageMicro<ReqBody> {
        public final PBUInt64Field uint64_tinyid = new PBUInt64Field();
        public final PBBytesField bytes_task_id = new PBBytesField();
        public final PBUInt32Field uint32_seq = new PBUInt32Field();
        public final PBUInt32Field uint32_rand = new PBUInt32Field();
        public final PBUInt32Field uint32_report_type = new PBUInt32Field();
        public final PBUInt32Field uint32_client_type = new PBUInt32Field();
    }

    public static final class RspBody extends MessageMicro<RspBody> {
        public final PBUInt32Field uint32_error_code = new PBUInt32Field();
    }
}
