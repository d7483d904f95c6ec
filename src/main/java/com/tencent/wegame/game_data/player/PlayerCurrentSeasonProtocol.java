/*
 * Asks the server which season is current for a player role, and returns its id and name. A param
 * must pass validateParam. buildRequest then writes the user and role id into a
 * GetPlayerCurrSeasonIdReq. parseResponse lets WireParser decode the reply, and the callback
 * converts season_id to an int and season_name to text. The tag from buildCacheKey depends only on
 * the user and role id.
 */
package com.tencent.wegame.game_data.player;

import android.text.TextUtils;

import com.tencent.wegame.common.callback.BasePbHttpProtocol;
import com.tencent.wegame.common.callback.ProtocolResult;
import com.tencent.wegame.common.callback.WireParser;
import com.tencent.wegame.common.utils.NumberUtils;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.pb.GetPlayerCurrSeasonIdReq;
import com.tencent.wegame.game_data.pb.GetPlayerCurrSeasonIdRsp;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_cmd_types;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_subcmd_types;

/**
 * 查询玩家当前赛季
 */
public class PlayerCurrentSeasonProtocol extends BasePbHttpProtocol {

    @Override
    protected byte[] encodeRequest(Object param) {
        return buildRequest((PlayerCurrentSeasonParam)param);
    }

    @Override
    protected ProtocolResult decodeResult(byte[] result) {
        return parseResponse(result);
    }

    @Override
    public String getExtraTag(Object param) {
        return buildCacheKey((PlayerCurrentSeasonParam)param);
    }

    @Override
    protected boolean isValidParam(Object param) {
        return  validateParam((PlayerCurrentSeasonParam) param);
    }

    /**
     * A null request, or a null or empty user or role id, fails. The checks stop at the first
     * false, so a null request is never read.
     */
    protected boolean validateParam(PlayerCurrentSeasonParam request) {
        boolean isValid = null != request;
        isValid = isValid && !TextUtils.isEmpty(request.userId);
        isValid = isValid && !TextUtils.isEmpty(request.roleId);

        return isValid;
    }

    /**
     * The season is not an input, so the key stays the same for a role whichever season the server
     * returns.
     */
    public String buildCacheKey(PlayerCurrentSeasonParam request) {
        String key = getCmd() + "_" + getSubCmd() + "_" + request.userId + "_" + request.roleId;
        return key;
    }

    @Override
    protected int getCmd() {
        return pubg_battle_proxy_cmd_types.CMD_PUBG_BATTLE_PROXY.getValue();
    }

    @Override
    protected int getSubCmd() {
        return pubg_battle_proxy_subcmd_types.SUBCMD_GET_CURRENT_SEASON_ID.getValue();
    }

    /**
     * The user id is converted to a ByteString; the role id is set directly.
     */
    protected byte[] buildRequest(PlayerCurrentSeasonParam param) {
        GetPlayerCurrSeasonIdReq.Builder builder = new GetPlayerCurrSeasonIdReq.Builder();
        builder.user_id(StringUtils.toByteString(param.userId));
        builder.role_id(param.roleId);

        GetPlayerCurrSeasonIdReq req = builder.build();

        return req.toByteArray();
    }

    /**
     * The callback converts types: NumberUtils.toInt for the season id and StringUtils.toText for
     * the name bytes.
     */
    protected PlayerCurrentSeasonResult parseResponse(byte[] data) {
        return WireParser.parseWire(data, GetPlayerCurrSeasonIdRsp.class
                , PlayerCurrentSeasonResult.class, new WireParser.ParsedCallback<GetPlayerCurrSeasonIdRsp, PlayerCurrentSeasonResult>() {
                    @Override
                    public void onParsed(GetPlayerCurrSeasonIdRsp data, PlayerCurrentSeasonResult result) {
                        result.seasonId = NumberUtils.toInt(data.season_id);
                        result.seasonName = StringUtils.toText(data.season_name);
                    }
                });
    }

    public static class PlayerCurrentSeasonParam {
        public String userId;
        public String roleId;

        public PlayerCurrentSeasonParam(String userId, String roleId) {
            this.userId = userId;
            this.roleId = roleId;
        }

    }

    /**
     * seasonId and seasonName are set only in the parse callback.
     */
    public static class PlayerCurrentSeasonResult extends ProtocolResult {
        public int seasonId;
        public String seasonName;
    }

}
