// Stand-in for the GSDK network-quality SDK: no measurement; queries answer with an empty result.
package com.tencent.gsdk;

public interface GHObserver {
    void OnQueryKartinNotify(KartinRet ret);
}
