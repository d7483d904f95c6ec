// Stand-in for the IM SDK's app_hello protocol (the app status heartbeat).
package com.tencent.openqq.protocol.imsdk;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class app_hello {
    public static final class ReqBody extends MessageMicro<ReqBody> {
        public final PBUInt32Field uint32_app_status = new PBUInt32Field();
    }

    public static final class RspBody extends MessageMicro<RspBody> {
        public final PBUInt32Field uint32_error_code = new PBUInt32Field();
        public final PBStringField str_err_msg = new PBStringField();
    }
}
