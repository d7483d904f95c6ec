/*
 * Gathers push delivery reports and sends them to the server. The reports are built either from a
 * received message or from a JSON string. Every report passes through report. It drops reports
 * that lack a task id or user id. It queues reports while QALSDKManager is not yet inited and
 * otherwise posts a PushReportTask to the IMMsfCoreProxy task thread. work drains that queue on
 * the task thread, so it must be called once the SDK is ready. Reports queued after a drain wait
 * for the next call to work.
 */
package com.tencent.imsdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.IMFunc;
import com.tencent.imsdk.IMMsfCoreProxy;
import com.tencent.imsdk.QLog;
import com.tencent.openqq.protocol.imsdk.head;
import com.tencent.openqq.protocol.imsdk.msg_common;
import com.tencent.qalsdk.QALSDKManager;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReportHepler {

    static final String TAG = PushReportHepler.class.getSimpleName();
    /**
     * Holds reports made before the SDK is inited. It is unbounded, and a LinkedBlockingQueue
     * allows adds and polls from different threads.
     */
    Queue<ReportParam> reportQ;

    private PushReportHepler() {
        reportQ = new LinkedBlockingQueue<ReportParam>();
    }

    final static class InstanceHolder {
        static PushReportHepler instance = new PushReportHepler();
    }

    public static PushReportHepler getInstance() {
        return InstanceHolder.instance;
    }

    public void internalReport(String identifier, msg_common.Msg msg,
            boolean screenOff) {
        head.RoutineHead routineHead = msg.msg_msg_head.msg_routine_head.get();
        head.ContentHead contentHead = msg.msg_msg_head.msg_content_head.get();
        head.MsgExtraInfo extraInfo = msg.msg_msg_head.msg_extra_info.get();
        // Only messages with content type 561 that carry a push task id are reported; every other
        // message is ignored here.
        if (contentHead.uint32_type.get() == 561
                && extraInfo.bytes_push_task_id.has()) {
            ReportParam param = new ReportParam();
            param.identifier = identifier;
            // The user id comes from the C2C recipient uin; the seq, rand and task id come from
            // the content and extra heads.
            param.tinyid = routineHead.msg_c2c_info.uint64_to_uin.get();
            param.rand = contentHead.uint32_rand.get();
            param.seq = contentHead.uint32_seq.get();
            param.taskid = extraInfo.bytes_push_task_id.get().toStringUtf8();
            // Report type is 3 when the screen is off and 2 when it is on; the JSON path uses 1.
            param.reportType = screenOff ? 3 : 2;
            report(param);
        }
    }

    public void thirdpartyReport(String json) {
        ReportParam param = new ReportParam();
        param.reportType = 1;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The opt getters never throw on missing keys. A missing taskid gives "" and a missing
            // uin gives 0, and either one makes needReport reject the report.
            param.taskid = jsonObject.optString("taskid");
            param.seq = jsonObject.optInt("seq");
            param.rand = jsonObject.optInt("rand");
            param.tinyid = jsonObject.optLong("uin");
            // An empty identifier is sent with the request, since the JSON carries none.
            param.identifier = "";
        } catch (JSONException e) {
            // Malformed JSON is logged and nothing is reported.
            QLog.e(TAG, 1, Log.getStackTraceString(e));
            return;
        }
        report(param);
    }

    public void report(ReportParam param) {
        if (!param.needReport()) {
            return;
        }
        // Until the SDK is inited, requests cannot be sent, so the report is stored for work to
        // send later.
        if (!QALSDKManager.getInstance().inited) {
            reportQ.add(param);
            QLog.i(TAG, 1, "report push event(store): " + param.toString());
        } else {
            IMMsfCoreProxy.get().runOnTaskThread(new PushReportTask(this, param));
        }
    }

    public void work() {
        IMMsfCoreProxy.get().runOnTaskThread(new Runnable() {
            
            @Override
            public void run() {
                ReportParam param = null;
                // poll returns null once the queue is empty, which ends the loop. Each task runs
                // inline here because this code is already on the task thread.
                while ((param = reportQ.poll()) != null) {
                    QLog.i(TAG, 1, "report.poll: " + param.toString());
                    new PushReportTask(PushReportHepler.this, param).run();
                }
            }
        });
    }

    public static class ReportParam {
        public long tinyid;
        public long seq;
        public long rand;
        public String taskid;
        public String identifier;
        public int reportType;
        /**
         * Client type is read once, when the param is built.
         */
        public int clientType = IMFunc.getClientType();

        public boolean needReport() {
            // For example, taskid "" or tinyid 0 gives false, and the report is dropped.
            return !TextUtils.isEmpty(taskid) && tinyid != 0;
        }
        
        @Override
        public String toString() {
            // Leaves out identifier.
            StringBuilder sb = new StringBuilder();
            sb.append("ReportParam{").append("tinyid:").append(tinyid)
            .append(", seq:").append(seq)
            .append(", rand:").append(rand)
            .append(", taskid:").append(taskid)
            .append(", reportType:").append(reportType)
            .append(", clientType:").append(clientType)
            .append("}");
            return sb.toString();
        }
    }
}
