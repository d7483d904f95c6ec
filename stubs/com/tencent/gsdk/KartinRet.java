// Stand-in for the GSDK network-quality SDK: no measurement; queries answer with an empty result.
package com.tencent.gsdk;

/** The result of a network quality query. */
public class KartinRet {
    public int flag = -1;
    public String tag = "";
    public String desc = "";
    public int network_star;
}
