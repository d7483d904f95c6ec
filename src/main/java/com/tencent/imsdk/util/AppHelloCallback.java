/*
 * Handles the server's reply to an app_hello request by logging it. A transport error is logged
 * with its code and text. A successful reply is decoded as an app_hello RspBody, and then either
 * its error code and message or a success line is logged.
 */
package com.tencent.imsdk.util;

import com.tencent.TIMValueCallBack;
import com.tencent.imsdk.QLog;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.openqq.protocol.imsdk.app_hello;

final class AppHelloCallback implements TIMValueCallBack<byte[]> {

    /**
     * The task argument is ignored, so the callback keeps no state.
     */
    AppHelloCallback(HeartBeatHelper.AppHelloTask task) {}

    @Override
    public final void onError(int code, String desc) {
        QLog.e(HeartBeatHelper.TAG, 1, "app_hello failed, code: " + code + "|desc: "
                + desc);
    }

    @Override
    public final void onSuccess(byte[] data) {
        app_hello.RspBody rspBody = new app_hello.RspBody();
        try {
            // Decodes the raw reply bytes into the protobuf response; bytes that do not parse
            // raise the exception below.
            rspBody.mergeFrom(data);
        } catch (InvalidProtocolBufferMicroException e) {
            QLog.e(HeartBeatHelper.TAG, 1, "app_hello failed, failed to parse rsp");
            e.printStackTrace();
            // An undecodable reply is logged and dropped, so no error code is read.
            return;
        }
        // A zero error code means success; any other value is logged with the server's message.
        if (rspBody.uint32_error_code.get() != 0) {
            QLog.e(HeartBeatHelper.TAG, 1, "app_hello failed, code: "
                    + rspBody.uint32_error_code.get() + "|desc: "
                    + rspBody.str_err_msg.get());
        } else {
            QLog.i(HeartBeatHelper.TAG, 1, "app_hello, succ");
        }
    }

}
