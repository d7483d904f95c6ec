/*
 * Sends one push-event report. It copies a ReportParam into a report_im_push ReqBody, logs the
 * param, and sends the request on the param's identifier with command openim.im_push_report.
 * PushReportCallback logs the reply.
 */
package com.tencent.imsdk.util;

import com.tencent.imsdk.IMMsfCoreProxy;
import com.tencent.imsdk.QLog;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.openqq.protocol.imsdk.report_im_push;

final class PushReportTask implements Runnable {
    
    private PushReportHepler.ReportParam reportParam;

    /**
     * Only the param is kept; it is read when run executes, so later changes to it are sent too.
     */
    PushReportTask(PushReportHepler hepler, PushReportHepler.ReportParam param) {
        this.reportParam = param;
    }

    @Override
    public final void run() {
        report_im_push.ReqBody body = new report_im_push.ReqBody();
        body.uint64_tinyid.set(reportParam.tinyid);
        body.bytes_task_id.set(ByteStringMicro
                .copyFrom(reportParam.taskid.getBytes()));
        // The casts keep the low 32 bits, so a long of 4294967295 becomes int -1, which has the
        // same bits as that uint32.
        body.uint32_seq.set((int) reportParam.seq);
        body.uint32_rand.set((int) reportParam.rand);
        body.uint32_report_type.set(reportParam.reportType);
        body.uint32_client_type.set(reportParam.clientType);
        QLog.i(PushReportHepler.TAG, 1, "try to report push event: " +
                reportParam.toString());

        IMMsfCoreProxy.get().request(reportParam.identifier, "openim.im_push_report",
                body.toByteArray(), new PushReportCallback(this));
    }
}
