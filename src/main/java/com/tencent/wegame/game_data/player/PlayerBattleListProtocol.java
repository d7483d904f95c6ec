/*
 * Fetches a page of a player's battle list. The caller supplies a user id, a role id and an opaque
 * ByteString offset, and buildRequest encodes them. parseResponse uses WireParser to decode the
 * reply, and its callback copies the battle details, a finish flag and the server's offset into
 * the result. The result's offset has the same type as the request's offset, so it can be placed
 * in a new PlayerBattleListParam. isValidParam rejects a null param or an empty user or role id.
 */
package com.tencent.wegame.game_data.player;

import android.text.TextUtils;

import com.tencent.wegame.common.callback.BasePbHttpProtocol;
import com.tencent.wegame.common.callback.ProtocolResult;
import com.tencent.wegame.common.callback.WireParser;
import com.tencent.wegame.common.utils.NumberUtils;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.pb.BattleDetail;
import com.tencent.wegame.game_data.pb.GetPlayerBattleListReq;
import com.tencent.wegame.game_data.pb.GetPlayerBattleListRsp;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_cmd_types;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_subcmd_types;

import java.util.List;

import okio.ByteString;

/***
 * 获取玩家的对局列表
 */
public class PlayerBattleListProtocol extends BasePbHttpProtocol {

    @Override
    protected byte[] encodeRequest(Object param) {
        return buildRequest((PlayerBattleListParam)param);
    }

    @Override
    protected ProtocolResult decodeResult(byte[] result) {
        return parseResponse(result);
    }

    @Override
    public String getExtraTag(Object param) {
        return buildCacheKey((PlayerBattleListParam)param);
    }

    /**
     * Casts without checking the type, so a param of another class throws ClassCastException here.
     */
    @Override
    protected boolean isValidParam(Object param) {
        return  validateParam((PlayerBattleListParam)param);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one fails the check. The && chain
     * stops at the first false, so a null request never reaches the field reads.
     */
    protected boolean validateParam(PlayerBattleListParam request) {
        boolean isValid = null != request;
        isValid = isValid && !TextUtils.isEmpty(request.userId);
        isValid = isValid && !TextUtils.isEmpty(request.roleId);

        return isValid;
    }

    /**
     * The offset is not part of the key, so every page for the same user and role shares one tag.
     */
    public String buildCacheKey(PlayerBattleListParam request) {
        String key = getCmd() + "_" + getSubCmd() + "_" + request.userId + "_" + request.roleId;
        return key;
    }

    @Override
    protected int getCmd() {
        return pubg_battle_proxy_cmd_types.CMD_PUBG_BATTLE_PROXY.getValue();
    }

    @Override
    protected int getSubCmd() {
        return  pubg_battle_proxy_subcmd_types.SUBCMD_GET_PALYER_BATTLE_LIST.getValue();
    }

    /**
     * The offset is passed through as given; its bytes are not read or changed here.
     */
    protected byte[] buildRequest(PlayerBattleListParam param) {
        GetPlayerBattleListReq.Builder builder = new GetPlayerBattleListReq.Builder();
        builder.user_id(StringUtils.toByteString(param.userId));
        builder.role_id(param.roleId);
        builder.offset(param.offset);

        GetPlayerBattleListReq req = builder.build();
        return req.toByteArray();
    }

    /**
     * The callback only copies fields. Decoding and creating the result object both happen inside
     * WireParser.parseWire.
     */
    protected PlayerBattleListResult parseResponse(byte[] data) {
         return WireParser.parseWire(data, GetPlayerBattleListRsp.class
                 , PlayerBattleListResult.class, new WireParser.ParsedCallback<GetPlayerBattleListRsp, PlayerBattleListResult>() {
                     @Override
                     public void onParsed(GetPlayerBattleListRsp data, PlayerBattleListResult result) {
                         result.battleDetails = data.battle_detail_list;
                         // is_finish goes through NumberUtils.toInt, so isFinish is a plain int.
                         result.isFinish = NumberUtils.toInt(data.is_finish);
                         result.offset = data.offset;
                     }
                 });

    }

    /**
     * Request input. userId and roleId must be non-empty to pass validateParam.
     */
    public static class PlayerBattleListParam {
        public String userId;
        public String roleId;
        public ByteString offset;

        public PlayerBattleListParam(String userId, String roleId, ByteString offset) {
            this.userId = userId;
            this.roleId = roleId;
            this.offset = offset;
        }
    }


    /**
     * offset keeps the server's offset bytes as a ByteString, and battleDetails is the protobuf
     * list as returned.
     */
    public static class PlayerBattleListResult extends ProtocolResult {
        public List<BattleDetail> battleDetails;
        public int isFinish;
        public ByteString offset;
    }

}
