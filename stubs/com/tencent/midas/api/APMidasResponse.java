// Stand-in for the Midas billing SDK: every payment answers unpaid; only a test may set another answer.
package com.tencent.midas.api;

public class APMidasResponse {
    /** 0 paid; anything else not paid. */
    public int resultCode = -1;
    /** 0 paid and delivered, 1 cancelled, 2 failed. */
    public int payState = 2;
    public String resultMsg = "";
}
