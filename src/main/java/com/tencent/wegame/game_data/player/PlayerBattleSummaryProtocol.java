/*
 * Fetches a player's battle summary for one role. A request is first validated: it must be
 * non-null with a non-empty user and role id. It is then encoded from the user and role id and
 * tagged with a key built from command, sub-command, user id and role id. The reply is decoded by
 * WireParser, and the callback copies the single battle_summary message into the result.
 */
package com.tencent.wegame.game_data.player;

import android.text.TextUtils;

import com.tencent.wegame.common.callback.BasePbHttpProtocol;
import com.tencent.wegame.common.callback.ProtocolResult;
import com.tencent.wegame.common.callback.WireParser;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.pb.BattleSummary;
import com.tencent.wegame.game_data.pb.GetPlayerBattleSummaryReq;
import com.tencent.wegame.game_data.pb.GetPlayerBattleSummaryRsp;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_cmd_types;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_subcmd_types;

/**
 * 获取玩家的游戏摘要
 */
public class PlayerBattleSummaryProtocol extends BasePbHttpProtocol {

    @Override
    protected byte[] encodeRequest(Object param) {
        return buildRequest((PlayerBattleSummaryParam)param);
    }

    @Override
    protected ProtocolResult decodeResult(byte[] result) {
        return parseResponse(result);
    }

    @Override
    public String getExtraTag(Object param) {
        return buildCacheKey((PlayerBattleSummaryParam)param);
    }

    @Override
    protected boolean isValidParam(Object param) {
        return  validateParam((PlayerBattleSummaryParam)param);
    }

    /**
     * Returns false for a null request, or for a null or empty user or role id. The short-circuit
     * keeps a null request from being dereferenced.
     */
    protected boolean validateParam(PlayerBattleSummaryParam request) {
        boolean isValid = null != request;
        isValid = isValid && !TextUtils.isEmpty(request.userId);
        isValid = isValid && !TextUtils.isEmpty(request.roleId);
        return isValid;
    }

    /**
     * With userId "u1" and roleId "r1", the key ends in "_u1_r1". No other field distinguishes
     * requests.
     */
    public String buildCacheKey(PlayerBattleSummaryParam request) {
        String key = getCmd() + "_" + getSubCmd() + "_" + request.userId + "_" + request.roleId;
        return key;
    }

    @Override
    protected int getCmd() {
        return pubg_battle_proxy_cmd_types.CMD_PUBG_BATTLE_PROXY.getValue();
    }

    @Override
    protected int getSubCmd() {
        return  pubg_battle_proxy_subcmd_types.SUBCMD_GET_PLAYER_BATTLE_SUMMARY.getValue();
    }

    /**
     * The user id is converted to a ByteString, and the role id is set as a string.
     */
    protected byte[] buildRequest(PlayerBattleSummaryParam param) {

        GetPlayerBattleSummaryReq.Builder builder = new GetPlayerBattleSummaryReq.Builder();
        builder.user_id(StringUtils.toByteString(param.userId));
        builder.role_id(param.roleId);

        GetPlayerBattleSummaryReq req = builder.build();

        return req.toByteArray();

    }

    /**
     * Only the battle_summary field is copied, and the message object is kept as is.
     */
    protected PlayerBattleSummaryResult parseResponse(byte[] data) {

        return WireParser.parseWire(data, GetPlayerBattleSummaryRsp.class
                , PlayerBattleSummaryResult.class, new WireParser.ParsedCallback<GetPlayerBattleSummaryRsp, PlayerBattleSummaryResult>() {
                    @Override
                    public void onParsed(GetPlayerBattleSummaryRsp data, PlayerBattleSummaryResult result) {
                        result.battleSummary = data.battle_summary;
                    }
                });
    }

    /**
     * Both fields must be non-empty for validateParam to accept the request.
     */
    public static class PlayerBattleSummaryParam {
        public String userId;
        public String roleId;

        public PlayerBattleSummaryParam(String userId, String roleId) {
            this.userId = userId;
            this.roleId = roleId;
        }

    }


    /**
     * battleSummary is the protobuf message taken from the reply.
     */
    public static class PlayerBattleSummaryResult extends ProtocolResult {

        public BattleSummary battleSummary;

    }
}
