// Stand-in for the Tencent COS (cloud object storage) SDK: the region a client uploads to.
package com.tencent.cos.common;

public enum COSEndPoint {
    COS_GZ, COS_TJ, COS_SH, COS_SGP
}
