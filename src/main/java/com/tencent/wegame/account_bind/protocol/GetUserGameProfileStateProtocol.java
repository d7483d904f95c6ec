/*
 * Asks the server whether a user has a game role and/or a Steam account bound for a given app and
 * client type, and decodes the reply into flags, names, ids and a picture URL. The untyped
 * base-class hooks cast to and delegate to the typed Param and Result versions. getCmd and
 * getSubCmd pick the user-center command and its profile-state subcommand. AccountSettingActivity
 * treats either flag being non-zero as bound, and also builds Result objects directly for its
 * local-role path.
 */
package com.tencent.wegame.account_bind.protocol;

import com.tencent.common.log.TLog;
import com.tencent.wegame.account_bind.pb.GetUserGameProfileStateReq;
import com.tencent.wegame.account_bind.pb.GetUserGameProfileStateRsp;
import com.tencent.wegame.account_bind.pb.cmd_types;
import com.tencent.wegame.account_bind.pb.subcmd_types;
import com.tencent.wegame.common.callback.BasePbHttpProtocol;
import com.tencent.wegame.common.callback.ProtocolResult;
import com.tencent.wegame.common.callback.WireHolder;
import com.tencent.wegame.common.utils.StringUtils;

import java.io.IOException;

public class GetUserGameProfileStateProtocol extends BasePbHttpProtocol {
    public GetUserGameProfileStateProtocol() {
    }

    @Override
    protected byte[] encodeRequest(Object param) {
        // A non-Param argument fails with a ClassCastException.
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
        return subcmd_types.SUBCMD_GET_USER_GAME_PROFILE_STATE.getValue();
    }

    protected byte[] encodeRequest(Param param) {
        TLog.d("sam|GetUserGameProfileStateProtocol", "Param:" + param);
        GetUserGameProfileStateReq.Builder builder = new GetUserGameProfileStateReq.Builder();
        // Same request shape as the cancel call: UTF-8 user id, then integer app id and client
        // type.
        builder.user_id(StringUtils.encodeUtf8(param.userId));
        builder.appid(param.appId);
        builder.clienttype(param.clientType);
        GetUserGameProfileStateReq req = builder.build();
        return req.toByteArray();
    }

    protected Result decodeResponse(byte[] responseBytes) {
        Result result = new Result();

        try {
            // Wire parses the raw body into the generated response class; a failed parse surfaces
            // as the IOException caught below.
            GetUserGameProfileStateRsp ex = WireHolder.getWire().parseFrom(responseBytes, GetUserGameProfileStateRsp.class);
            if (ex != null && ex.result != null) {
                result.resultCode = ex.result.intValue();
                if (result.resultCode != 0) {
                    // On a non-zero code the profile fields are left unset, so the flags stay 0
                    // and the strings stay null.
                    result.errorMessage = ex.error_msg != null? StringUtils.decodeUtf8(ex.error_msg):"GetUserGameProfileStateRsp error";
                } else {
                    // Only a zero result code reaches here; the two flags and five byte fields are
                    // copied across, each byte field decoded as UTF-8.
                    result.gameBindFlag = ex.gamename_bind_flag.intValue();
                    result.steamBindFlag = ex.steam_bind_flag.intValue();
                    result.roleName = StringUtils.decodeUtf8(ex.role_name);
                    result.roleId = StringUtils.decodeUtf8(ex.role_id);
                    result.steamId = StringUtils.decodeUtf8(ex.steam_id);
                    result.steamName = StringUtils.decodeUtf8(ex.steam_name);
                    result.gamePicUrl = StringUtils.decodeUtf8(ex.game_pic_url);
                    TLog.d("sam|GetUserGameProfileStateProtocol", "result:" + result);
                }
            } else {
                TLog.e("sam|GetUserGameProfileStateProtocol", "GetUserGameProfileStateRsp_Srv_Fail");
                // -4 marks a reply with no body or no result field, as opposed to a code sent by
                // the server.
                result.resultCode = -4;
                result.errorMessage = "GetUserGameProfileStateRsp Srv Fail";
            }
        } catch (IOException e) {
            // After a parse failure the Result is returned with only ProtocolResult's defaults and
            // no profile data.
            TLog.printStackTrace(e);
        }

        return result;
    }

    /**
     * Immutable input for encodeRequest; toString exists for the debug log line written before
     * encoding.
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
     * gameBindFlag and steamBindFlag are read as bound when non-zero; roleName, steamName and
     * gamePicUrl feed the display, while roleId and steamId are carried along.
     */
    public static class Result extends ProtocolResult {
        public int gameBindFlag;
        public int steamBindFlag;
        public String roleName;
        public String roleId;
        public String steamId;
        public String steamName;
        public String gamePicUrl;

        public Result() {
        }

        /**
         * Argument order puts the two flags first, then role name and id, then Steam id and name,
         * with the picture URL last; loadBoundRole relies on this order.
         */
        public Result(int gameBindFlag, int steamBindFlag, String roleName, String roleId, String steamId, String steamName, String gamePicUrl) {
            this.gameBindFlag = gameBindFlag;
            this.steamBindFlag = steamBindFlag;
            this.roleName = roleName;
            this.roleId = roleId;
            this.steamId = steamId;
            this.steamName = steamName;
            this.gamePicUrl = gamePicUrl;
        }

        @Override
        public String toString() {
            // Printed in full by the debug log after a successful decode.
            return "Result{gameBindFlag=" + this.gameBindFlag + ", steamBindFlag=" + this.steamBindFlag + ", roleName=" + this.roleName + ", roleId=" + this.roleId + ", steamId=" + this.steamId + ", steamName=" + this.steamName + ", gamePicUrl=" + this.gamePicUrl + "}";
        }
    }
}
