/*
 * Receives a parsed JSON object or array with a flag for locally served data, or an error code and
 * message.
 */
package com.tencent.wegame.common.protocol;

import java.util.List;
import java.util.Map;

public interface ProtocolCallback {
    void onMapResult(Map<String, Object> result, boolean fromLocal);
    void onListResult(List result, boolean fromLocal);
    void onError(int errorCode,String errorMessage);
}
