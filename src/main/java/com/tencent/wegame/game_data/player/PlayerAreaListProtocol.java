/*
 * Requests the areas open to a player from the battle proxy service and decodes the zone and
 * match-type lists from the reply. A PlayerAreaListParam carries the user id, role id and filter
 * type. encodeRequest casts the untyped param and hands it to buildRequest, which writes all three
 * values into a protobuf request. decodeResult runs parseResponse, which parses the reply with the
 * shared Wire instance and fills a PlayerAreaListResult. getExtraTag returns the key from
 * buildCacheKey, so requests that differ only in filter type get different tags.
 */
package com.tencent.wegame.game_data.player;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.callback.BasePbHttpProtocol;
import com.tencent.wegame.common.callback.ProtocolResult;
import com.tencent.wegame.common.callback.WireHolder;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.pb.GetPlayerAreaListReq;
import com.tencent.wegame.game_data.pb.GetPlayerAreaListRsp;
import com.tencent.wegame.game_data.pb.MatchTypeInfo;
import com.tencent.wegame.game_data.pb.ZoneIdInfo;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_cmd_types;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_subcmd_types;

import java.util.List;

/**
 * 拉取玩家对应的开放的地区
 */
public class PlayerAreaListProtocol extends BasePbHttpProtocol {

    /**
     * Input for one request. The fields are public and can be changed after construction.
     * filterType is passed to the server unchanged.
     */
    public static class PlayerAreaListParam {
        public String userId;
        public String roleId;
        public int filterType;

        public PlayerAreaListParam(String userId, String roleId, int filterType) {
            this.userId = userId;
            this.roleId = roleId;
            this.filterType = filterType;
        }

        /**
         * Prints all three fields for the debug log in buildRequest.
         */
        @Override
        public String toString() {
            return "Param{" +
                    "userId='" + userId + '\'' +
                    ", roleId='" + roleId + '\'' +
                    ", filterType=" + filterType +
                    '}';
        }
    }


    /**
     * On success, zoneList and matchTypeList hold the server lists as returned. On a non-zero code
     * or an unreadable reply, both stay null.
     */
    public static class PlayerAreaListResult extends ProtocolResult {
        public List<ZoneIdInfo> zoneList;
        public List<MatchTypeInfo> matchTypeList;

        @Override
        public String toString() {
            return "Result{" +
                    "zoneList=" + zoneList +
                    '}';
        }
    }


    /**
     * Casts without checking the type, so a param of any other class throws ClassCastException
     * here.
     */
    @Override
    protected byte[] encodeRequest(Object param) {
        return buildRequest((PlayerAreaListParam)param);
    }

    @Override
    protected ProtocolResult decodeResult(byte[] result) {
        return parseResponse(result);
    }

    @Override
    public String getExtraTag(Object param) {
        return buildCacheKey((PlayerAreaListParam)param);
    }

    @Override
    protected int getCmd() {
        return pubg_battle_proxy_cmd_types.CMD_PUBG_BATTLE_PROXY.getValue();
    }

    @Override
    protected int getSubCmd() {
        return pubg_battle_proxy_subcmd_types.SUBCMD_GET_PLAYER_AREA_LIST.getValue();
    }

    /**
     * The key joins command, sub-command, user id, role id and filter type with underscores. For
     * userId "u1", roleId "r1" and filterType 2, the key ends in "_u1_r1_2". A null id appears as
     * "null".
     */
    public String buildCacheKey(PlayerAreaListParam request) {
        String key = getCmd() + "_" + getSubCmd() + "_" + request.userId + "_" + request.roleId+"_"+request.filterType;
        return key;
    }


    /**
     * The user id is converted to a ByteString for the request, while role id and filter type are
     * set directly.
     */
    protected byte[] buildRequest(PlayerAreaListParam param) {
        TLog.d("gamedata|GetPlayerAreaListProtocol", "Param:" + param);

        GetPlayerAreaListReq.Builder builder = new GetPlayerAreaListReq.Builder();
        builder.user_id(StringUtils.toByteString(param.userId));
        builder.role_id(param.roleId);
        builder.filter_type(param.filterType);

        GetPlayerAreaListReq req = builder.build();

        return req.toByteArray();
    }

    /**
     * There are three outcomes. Server code 0 copies both lists. A non-zero code is kept, and
     * err_msg becomes the error text, or a fixed message when err_msg is absent. A null response
     * or null result field sets code -4.
     */
    protected PlayerAreaListResult parseResponse(byte[] data) {
        PlayerAreaListResult result = new PlayerAreaListResult();
        try {
            GetPlayerAreaListRsp
                    rsp = WireHolder.getWire().parseFrom(data, GetPlayerAreaListRsp.class);
            // rsp.result can be null, so it is checked before being copied into resultCode.
            if (null != rsp && null != rsp.result) {
                result.resultCode = rsp.result;
                if (0 != result.resultCode) {
                    result.errorMessage = null != rsp.err_msg ? StringUtils.toText(rsp.err_msg) : "GetPlayerAreaListRsp Srv Failed";
                } else {
                    result.zoneList = rsp.zone_list;
                    result.matchTypeList = rsp.match_type_list;
                    TLog.d("gamedata|GetPlayerAreaListProtocol", "result: zoneList=" + result.zoneList+" matchTypeList="+ result.matchTypeList);
                }
            } else {
                // -4 marks a missing response or a missing result field.
                result.resultCode = -4;
                result.errorMessage = "GetPlayerAreaListRsp Srv Failed";
                TLog.e("gamedata|GetPlayerAreaListProtocol", result.errorMessage);
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        return result;
    }


}
