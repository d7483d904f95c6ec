/*
 * Fetches a player's overall battle statistics for one zone, returned as one entry per match type.
 * buildRequest logs and encodes the user id, role id and zone id. parseResponse parses the reply
 * with the shared Wire instance directly rather than through WireParser. It sets the result code
 * and then either an error message or the match list. The tag from buildCacheKey includes the zone
 * id.
 */
package com.tencent.wegame.game_data.player;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.callback.BasePbHttpProtocol;
import com.tencent.wegame.common.callback.ProtocolResult;
import com.tencent.wegame.common.callback.WireHolder;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.pb.GetPlayerOverviewBattleReq;
import com.tencent.wegame.game_data.pb.GetPlayerOverviewBattleRsp;
import com.tencent.wegame.game_data.pb.OverviewBattleByMatchType;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_cmd_types;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_subcmd_types;

import java.io.IOException;
import java.util.List;

/**
 * 获取玩家的总体对局统计信息
 */
public class PlayerOverviewBattleProtocol extends BasePbHttpProtocol {

    @Override
    protected byte[] encodeRequest(Object param) {
        return buildRequest((PlayerOverviewBattleParam)param);
    }

    @Override
    protected ProtocolResult decodeResult(byte[] result) {
        return parseResponse(result);
    }

    @Override
    public String getExtraTag(Object param) {
        return buildCacheKey((PlayerOverviewBattleParam)param);
    }

    @Override
    protected int getCmd() {
        return pubg_battle_proxy_cmd_types.CMD_PUBG_BATTLE_PROXY.getValue();
    }

    @Override
    protected int getSubCmd() {
        return pubg_battle_proxy_subcmd_types.SUBCMD_GET_PLAYER_OVERVIEW_BATTLE.getValue();
    }

    /**
     * For userId "u1", roleId "r1" and zoneId 3, the key ends in "_u1_r1_3".
     */
    public String buildCacheKey(PlayerOverviewBattleParam request) {
        String key = getCmd() + "_" + getSubCmd() + "_" + request.userId + "_" + request.roleId+"_"+request.zoneId;
        return key;
    }

    /**
     * The param's toString prints all three fields for this debug log.
     */
    protected byte[] buildRequest(PlayerOverviewBattleParam param) {
        TLog.d("gamedata|GetPlayerOverviewBattle", "param:" + param);

        GetPlayerOverviewBattleReq.Builder builder = new GetPlayerOverviewBattleReq.Builder();
        builder.user_id(StringUtils.toByteString(param.userId));
        builder.role_id(param.roleId);
        builder.zone_id(param.zoneId);

        GetPlayerOverviewBattleReq req = builder.build();

        return req.toByteArray();
    }

    /**
     * Code 0 copies battle_match_list. A non-zero code is stored with err_msg as text, or with a
     * fixed message when err_msg is null. A null response or null result field sets -4 and logs an
     * error. Only IOException is caught and logged, and the result is returned with whatever
     * fields were already set.
     */
    protected PlayerOverviewBattleResult parseResponse(byte[] data) {
        PlayerOverviewBattleResult result = new PlayerOverviewBattleResult();
        try {


            GetPlayerOverviewBattleRsp
                    rsp = WireHolder.getWire().parseFrom(data, GetPlayerOverviewBattleRsp.class);
            // rsp.result may be null, so it is checked before being stored.
            if (null != rsp && null != rsp.result) {
                result.resultCode = rsp.result;
                if (0 != result.resultCode) {
                    result.errorMessage = null != rsp.err_msg ? StringUtils.toText(rsp.err_msg) : "GetPlayerOverviewBattleRsp Srv Failed";
                } else {
                    result.matchList = rsp.battle_match_list;
                    TLog.d("gamedata|GetPlayerOverviewBattle", "Result:" + result.matchList);
                }
            } else {
                // -4 marks a missing response or a missing result field.
                result.resultCode = -4;
                result.errorMessage = "GetPlayerOverviewBattleRsp Srv Failed";
                TLog.e("gamedata|GetPlayerOverviewBattle", result.errorMessage);
            }
        } catch (IOException e) {
            TLog.printStackTrace(e);
        }
        return result;
    }

    /**
     * The fields are public and are passed to the request unchanged. zoneId is an int with no
     * range check.
     */
    public static class PlayerOverviewBattleParam {
        public String userId;
        public String roleId;
        public int zoneId;

        public PlayerOverviewBattleParam(String userId, String roleId, int zoneId) {
            this.userId = userId;
            this.roleId = roleId;
            this.zoneId = zoneId;
        }

        @Override
        public String toString() {
            return "Param{" +
                    "userId='" + userId + '\'' +
                    ", roleId='" + roleId + '\'' +
                    ", zoneId=" + zoneId +
                    '}';
        }
    }

    /**
     * matchList is set only when the server returns code 0.
     */
    public class PlayerOverviewBattleResult extends ProtocolResult {


        public List<OverviewBattleByMatchType> matchList;

        /**
         * Used by the debug log after a successful parse.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "overviewBattleByMatchTypeList=" + matchList +
                    '}';
        }
    }


}
