// Stand-in for the Midas billing SDK: every payment answers unpaid; only a test may set another answer.
package com.tencent.midas.api;

import android.app.Activity;

import com.tencent.midas.api.request.APMidasBaseRequest;

public class APMidasPayAPI {
    private static String env = "release";
    private static boolean logEnable;
    private static APMidasResponse answer;

    public static void setEnv(String env) {
        APMidasPayAPI.env = env;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void init(Activity activity, APMidasBaseRequest request) {
    }

    /** No payment can be made here: the callback hears "not paid" unless a test set another answer. */
    public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callBack) {
        APMidasResponse response = answer;
        if (response == null) {
            response = new APMidasResponse();
            response.resultCode = -1;
            response.payState = 2;
            response.resultMsg = "billing unavailable";
        }
        if (callBack != null) {
            callBack.MidasPayCallBack(response);
        }
    }

    /** For a test's own call only. */
    public static void setAnswerForTest(APMidasResponse response) {
        answer = response;
    }
}
