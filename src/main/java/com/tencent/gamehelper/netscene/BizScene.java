package com.tencent.gamehelper.netscene;

import org.json.JSONObject;

/**
 * A scene whose successful reply is turned into an object by handleReturnCode, from the
 * envelope's "data".
 */
public abstract class BizScene extends BaseNetScene {
    private Object result;

    protected abstract Object handleReturnCode(JSONObject jsonData);

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        if (errType == 0 && errCode == 0 && json != null) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                result = handleReturnCode(data);
            }
        }
        return 0;
    }

    public Object getResult() {
        return result;
    }
}
