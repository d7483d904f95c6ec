// Stand-in for the GSDK network-quality SDK: no measurement; queries answer with an empty result.
package com.tencent.gsdk.utils;

public class TMSDKWifiHelper {
    /** The wifi SDK never initialises here. */
    public static boolean InitSucc = false;
}
