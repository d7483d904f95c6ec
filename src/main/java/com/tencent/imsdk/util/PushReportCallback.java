/*
 * Handles the server's reply to a push-event report by logging it. A transport error is logged
 * with its code and description. Otherwise the bytes are decoded as a report_im_push RspBody, and
 * a nonzero error code is logged before the closing success line.
 */
package com.tencent.imsdk.util;

import com.tencent.TIMValueCallBack;
import com.tencent.imsdk.QLog;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.openqq.protocol.imsdk.report_im_push;

final class PushReportCallback implements TIMValueCallBack<byte[]> {

    /**
     * The task argument is ignored, so the callback keeps no state.
     */
    PushReportCallback(PushReportTask task) {
    }

    @Override
    public final void onError(int code, String desc) {
        QLog.e(PushReportHepler.TAG, 1, "report push event failed, code: " + code
                + "|desc: " + desc);
    }

    @Override
    public final void onSuccess(byte[] data) {
        report_im_push.RspBody rspBody = new report_im_push.RspBody();
        try {
            // Decodes the reply bytes; on malformed bytes the catch below logs the problem and
            // returns before any error code is read.
            rspBody.mergeFrom(data);
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
            QLog.e(PushReportHepler.TAG, 1, "report push event rsp parse failed");
            return;
        }
        if (rspBody.uint32_error_code.get() != 0) {
            QLog.e(PushReportHepler.TAG, 1, "report push event failed, code: "
                    + rspBody.uint32_error_code.get());
        }
        QLog.i(PushReportHepler.TAG, 1, "report push event succ");
    }
}
