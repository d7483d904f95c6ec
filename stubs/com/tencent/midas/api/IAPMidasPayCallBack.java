// Stand-in for the Midas billing SDK: every payment answers unpaid; only a test may set another answer.
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse response);

    void MidasPayNeedLogin();
}
