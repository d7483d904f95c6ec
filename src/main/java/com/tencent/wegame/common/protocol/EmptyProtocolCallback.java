/*
 * Implements ProtocolCallback with no-op methods, so callers can subclass it and override only the
 * results they need.
 */
package com.tencent.wegame.common.protocol;

import java.util.List;
import java.util.Map;

public class EmptyProtocolCallback implements ProtocolCallback {
    @Override
    public void onMapResult(Map<String, Object> result, boolean fromLocal) {
    }

    @Override
    public void onListResult(List result, boolean fromLocal) {
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
    }
}
