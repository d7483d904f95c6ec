// Stand-in for the Midas billing SDK: every payment answers unpaid; only a test may set another answer.
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasBaseRequest {
    public int tokenType;
    public String goodsTokenUrl;
}
