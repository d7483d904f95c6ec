/*
 * Fetches overall battle statistics for one player role, narrowed to a zone and a match type.
 * Validation checks only the user and role id. zoneId and matchType go to the server as given, and
 * both are part of the tag built by buildCacheKey. parseResponse decodes through WireParser and
 * keeps the over_battle message in the result.
 */
package com.tencent.wegame.game_data.player;

import android.text.TextUtils;

import com.tencent.wegame.common.callback.BasePbHttpProtocol;
import com.tencent.wegame.common.callback.ProtocolResult;
import com.tencent.wegame.common.callback.WireParser;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.pb.GetPlayerOverviewBattleDetailReq;
import com.tencent.wegame.game_data.pb.GetPlayerOverviewBattleDetailRsp;
import com.tencent.wegame.game_data.pb.OverviewBattleByMatchType;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_cmd_types;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_subcmd_types;

/**
 * 获取玩法详细的总体对局信息
 */
public class PlayerOverviewBattleDetailProtocol extends BasePbHttpProtocol {

    @Override
    protected byte[] encodeRequest(Object param) {
        return buildRequest((PlayerOverviewBattleDetailParam)param);
    }

    @Override
    protected ProtocolResult decodeResult(byte[] result) {
        return parseResponse(result);
    }

    @Override
    public String getExtraTag(Object param) {
        return buildCacheKey((PlayerOverviewBattleDetailParam)param);
    }

    @Override
    protected boolean isValidParam(Object param) {
        return  validateParam((PlayerOverviewBattleDetailParam)param);
    }

    /**
     * zoneId and matchType are not checked, so 0 or negative values pass.
     */
    protected boolean validateParam(PlayerOverviewBattleDetailParam request) {
        boolean isValid = null != request;
        isValid = isValid && !TextUtils.isEmpty(request.userId);
        isValid = isValid && !TextUtils.isEmpty(request.roleId);

        return isValid;
    }

    /**
     * For userId "u1", roleId "r1", zoneId 3 and matchType 2, the key ends in "_u1_r1_3_2". Each
     * zone and match type pair gets its own tag.
     */
    public String buildCacheKey(PlayerOverviewBattleDetailParam request) {
        String key = getCmd() + "_" + getSubCmd() + "_" + request.userId + "_" + request.roleId+ "_" + request.zoneId+"_"+request.matchType;
        return key;
    }

    @Override
    protected int getCmd() {
        return pubg_battle_proxy_cmd_types.CMD_PUBG_BATTLE_PROXY.getValue();
    }

    @Override
    protected int getSubCmd() {
        return  pubg_battle_proxy_subcmd_types.SUBCMD_GET_PLAYER_OVERVIEW_BATTLE_DETAIL.getValue();
    }

    /**
     * zoneId and matchType are written to the request as ints; the user id is converted to a
     * ByteString.
     */
    protected byte[] buildRequest(PlayerOverviewBattleDetailParam param) {
        GetPlayerOverviewBattleDetailReq.Builder builder = new GetPlayerOverviewBattleDetailReq.Builder();
        builder.user_id(StringUtils.toByteString(param.userId));
        builder.role_id(param.roleId);
        builder.zone_id(param.zoneId);
        builder.match_type(param.matchType);

        GetPlayerOverviewBattleDetailReq req = builder.build();
        return req.toByteArray();
    }

    /**
     * over_battle is copied as the protobuf message, without conversion.
     */
    protected PlayerOverviewBattleDetailResult parseResponse(byte[] data) {
        return WireParser.parseWire(data, GetPlayerOverviewBattleDetailRsp.class
                , PlayerOverviewBattleDetailResult.class, new WireParser.ParsedCallback<GetPlayerOverviewBattleDetailRsp, PlayerOverviewBattleDetailResult>() {
                    @Override
                    public void onParsed(GetPlayerOverviewBattleDetailRsp data, PlayerOverviewBattleDetailResult result) {
                        result.overBattle = data.over_battle;
                    }
                });
    }

    /**
     * All four values feed both the request and the key.
     */
    public static class PlayerOverviewBattleDetailParam {
        public String userId;
        public String roleId;
        public int zoneId;
        public int matchType;

        public PlayerOverviewBattleDetailParam(String userId, String roleId, int zoneId, int matchType) {
            this.userId = userId;
            this.roleId = roleId;
            this.zoneId = zoneId;
            this.matchType = matchType;
        }
    }


    /**
     * overBattle holds one OverviewBattleByMatchType, unlike the list held by
     * PlayerOverviewBattleResult.
     */
    public static class PlayerOverviewBattleDetailResult extends ProtocolResult {
        public OverviewBattleByMatchType overBattle;
    }

}
