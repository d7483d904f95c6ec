/*
 * Fetches the match types a player role has in a given season and zone. Validation requires a
 * non-null param with a non-empty user and role id. buildRequest writes the user id, role id,
 * season id and zone id. parseResponse decodes through WireParser and keeps the match type list.
 * The tag from buildCacheKey includes season and zone, so each season and zone pair is tagged
 * separately.
 */
package com.tencent.wegame.game_data.player;

import android.text.TextUtils;

import com.tencent.wegame.common.callback.BasePbHttpProtocol;
import com.tencent.wegame.common.callback.ProtocolResult;
import com.tencent.wegame.common.callback.WireParser;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.pb.GetPlayerMatchTypeBySeasonZoneReq;
import com.tencent.wegame.game_data.pb.GetPlayerMatchTypeBySeasonZoneRsp;
import com.tencent.wegame.game_data.pb.MatchTypeInfo;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_cmd_types;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_subcmd_types;

import java.util.List;

/**
 * 查询玩家赛季模式
 */
public class SeasonMatchTypeProtocol extends BasePbHttpProtocol {

    @Override
    protected byte[] encodeRequest(Object param) {
        return buildRequest((SeasonMatchTypeParam)param);
    }

    @Override
    protected ProtocolResult decodeResult(byte[] result) {
        return parseResponse(result);
    }

    @Override
    public String getExtraTag(Object param) {
        return buildCacheKey((SeasonMatchTypeParam)param);
    }

    @Override
    protected boolean isValidParam(Object param) {
        return  validateParam((SeasonMatchTypeParam)param);
    }

    /**
     * seasonId and zoneId are ints and are not checked, so 0 passes.
     */
    protected boolean validateParam(SeasonMatchTypeParam request) {
        boolean isValid = null != request;
        isValid = isValid && !TextUtils.isEmpty(request.userId);
        isValid = isValid && !TextUtils.isEmpty(request.roleId);

        return isValid;
    }

    /**
     * For userId "u1", roleId "r1", seasonId 5 and zoneId 3, the key ends in "_u1_r1_5_3". Season
     * comes before zone, so swapping the two values gives a different key.
     */
    public String buildCacheKey(SeasonMatchTypeParam request) {
        String key = getCmd() + "_" + getSubCmd() + "_" + request.userId + "_" + request.roleId+ "_" + request.seasonId+"_"+request.zoneId;
        return key;
    }

    @Override
    protected int getCmd() {
        return pubg_battle_proxy_cmd_types.CMD_PUBG_BATTLE_PROXY.getValue();
    }

    @Override
    protected int getSubCmd() {
        return  pubg_battle_proxy_subcmd_types.SUBCMD_GET_PLAYER_MATCH_TYPE_BY_SEASONZONE.getValue();
    }

    /**
     * The user id is converted to a ByteString; the other three fields are set as given.
     */
    protected byte[] buildRequest(SeasonMatchTypeParam param) {
        GetPlayerMatchTypeBySeasonZoneReq.Builder builder = new GetPlayerMatchTypeBySeasonZoneReq.Builder();
        builder.user_id(StringUtils.toByteString(param.userId));
        builder.role_id(param.roleId);
        builder.season_id(param.seasonId);
        builder.zone_id(param.zoneId);

        GetPlayerMatchTypeBySeasonZoneReq req = builder.build();
        return req.toByteArray();
    }

    /**
     * match_type_list is copied as the list of MatchTypeInfo messages from the reply.
     */
    protected SeasonMatchTypeResult parseResponse(byte[] data) {
        return WireParser.parseWire(data, GetPlayerMatchTypeBySeasonZoneRsp.class
                , SeasonMatchTypeResult.class, new WireParser.ParsedCallback<GetPlayerMatchTypeBySeasonZoneRsp, SeasonMatchTypeResult>() {
                    @Override
                    public void onParsed(GetPlayerMatchTypeBySeasonZoneRsp data, SeasonMatchTypeResult result) {
                        result.matchTypes = data.match_type_list;
                    }
                });
    }

    /**
     * All fields are public, and only userId and roleId are validated.
     */
    public static class SeasonMatchTypeParam {
        public String userId;
        public String roleId;
        public int seasonId;
        public int zoneId;

        public SeasonMatchTypeParam(String userId, String roleId, int seasonId, int zoneId) {
            this.userId = userId;
            this.roleId = roleId;
            this.seasonId = seasonId;
            this.zoneId = zoneId;
        }
    }


    /**
     * matchTypes is set only in the parse callback.
     */
    public static class SeasonMatchTypeResult extends ProtocolResult {
        public List<MatchTypeInfo> matchTypes;
    }

}
