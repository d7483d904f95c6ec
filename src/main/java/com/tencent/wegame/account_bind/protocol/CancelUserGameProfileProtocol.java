/*
 * Sends a cancel-binding request for a user, app and client type, and turns the protobuf reply
 * into a result code and error message. The untyped encodeRequest and decodeResult overrides cast
 * to and delegate to the typed Param and Result versions. getCmd and getSubCmd supply the
 * user-center command pair that identifies this request.
 */
package com.tencent.wegame.account_bind.protocol;

import com.tencent.common.log.TLog;
import com.tencent.wegame.account_bind.pb.CancelUserGameProfileReq;
import com.tencent.wegame.account_bind.pb.CancelUserGameProfileRsp;
import com.tencent.wegame.account_bind.pb.cmd_types;
import com.tencent.wegame.account_bind.pb.subcmd_types;
import com.tencent.wegame.common.callback.BasePbHttpProtocol;
import com.tencent.wegame.common.callback.ProtocolResult;
import com.tencent.wegame.common.callback.WireHolder;
import com.tencent.wegame.common.utils.StringUtils;

import java.io.IOException;

public class CancelUserGameProfileProtocol extends BasePbHttpProtocol {
    public CancelUserGameProfileProtocol() {
    }

    @Override
    protected byte[] encodeRequest(Object param) {
        // Passing anything other than a Param fails here with a ClassCastException.
        return this.encodeRequest((Param)param);
    }

    @Override
    protected ProtocolResult decodeResult(byte[] data) {
        return this.decodeResponse(data);
    }

    @Override
    protected int getCmd() {
        return cmd_types.CMD_MUSERCENTER.getValue();
    }

    @Override
    protected int getSubCmd() {
        return subcmd_types.SUBCMD_CANCEL_USER_GAME_PROFILE.getValue();
    }

    protected byte[] encodeRequest(Param param) {
        TLog.d("sam|CancelUserGameProfileProtocol", "Param:" + param);
        CancelUserGameProfileReq.Builder builder = new CancelUserGameProfileReq.Builder();
        // The user id goes on the wire as UTF-8 bytes; app id and client type go as plain
        // integers.
        builder.user_id(StringUtils.encodeUtf8(param.userId));
        builder.appid(param.appId);
        builder.clienttype(param.clientType);
        CancelUserGameProfileReq req = builder.build();
        return req.toByteArray();
    }

    /**
     * Outcomes: a parsed reply with a result gives its code, plus the server message or a fixed
     * fallback when non-zero. A missing reply or result gives -4. An IOException is only logged,
     * and the Result keeps ProtocolResult's defaults.
     */
    protected Result decodeResponse(byte[] responseBytes) {
        Result result = new Result();

        try {
            CancelUserGameProfileRsp ex = WireHolder.getWire().parseFrom(responseBytes, CancelUserGameProfileRsp.class);
            if (ex != null && ex.result != null) {
                result.resultCode = ex.result.intValue();
                if (result.resultCode != 0) {
                    result.errorMessage = ex.error_msg != null? StringUtils.decodeUtf8(ex.error_msg):"CancelUserGameProfileRsp error";
                } else {
                    TLog.d("sam|CancelUserGameProfileProtocol", "result:" + result);
                }
            } else {
                TLog.e("sam|CancelUserGameProfileProtocol", "CancelUserGameProfileRsp_Srv_Fail");
                result.resultCode = -4;
                result.errorMessage = "CancelUserGameProfileRsp Srv Fail";
            }
        } catch (IOException e) {
            TLog.printStackTrace(e);
        }

        return result;
    }

    /**
     * Fields are package-private and read only by encodeRequest and toString.
     */
    public static class Param {
        String userId;
        int appId;
        int clientType;

        public Param(String userId, int appId, int clientType) {
            this.userId = userId;
            this.appId = appId;
            this.clientType = clientType;
        }

        @Override
        public String toString() {
            return "Param{userId=" + this.userId + ", appId=" + this.appId + ", clientType=" + this.clientType + "}";
        }
    }

    /**
     * Adds no fields: callers see only the resultCode and errorMessage inherited from
     * ProtocolResult.
     */
    public static class Result extends ProtocolResult {
        public Result() {
        }
    }
}
