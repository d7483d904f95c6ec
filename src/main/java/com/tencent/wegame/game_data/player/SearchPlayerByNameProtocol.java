/*
 * Looks up player profiles by a list of role names. buildRequest converts the user id and each
 * name to a ByteString and sends them together in one request. parseResponse decodes the reply
 * through WireParser and keeps the returned player list.
 */
package com.tencent.wegame.game_data.player;

import com.tencent.wegame.common.callback.BasePbHttpProtocol;
import com.tencent.wegame.common.callback.ProtocolResult;
import com.tencent.wegame.common.callback.WireParser;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.pb.BtSearchPlayerByNameReq;
import com.tencent.wegame.game_data.pb.BtSearchPlayerByNameRsp;
import com.tencent.wegame.game_data.pb.PlayerProfileInfo;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_cmd_types;
import com.tencent.wegame.game_data.pb.pubg_battle_proxy_subcmd_types;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

/**
 * 查询玩家数据：根据游戏角色名单查
 */
public class SearchPlayerByNameProtocol extends BasePbHttpProtocol {

    @Override
    protected byte[] encodeRequest(Object param) {
        return buildRequest((SearchPlayerByNameParam)param);
    }

    @Override
    protected ProtocolResult decodeResult(byte[] result) {
        return parseResponse(result);
    }

    @Override
    protected int getCmd() {
        return pubg_battle_proxy_cmd_types.CMD_PUBG_BATTLE_PROXY.getValue();
    }

    @Override
    protected int getSubCmd() {
        return pubg_battle_proxy_subcmd_types.SUBCMD_BT_SEARCH_PLAYER_BYNAME.getValue();
    }

    /**
     * Names are converted in list order, one ByteString per name. An empty list sends an empty
     * name list, and a null list throws NullPointerException in the loop.
     */
    protected byte[] buildRequest(SearchPlayerByNameParam param) {
        BtSearchPlayerByNameReq.Builder builder = new BtSearchPlayerByNameReq.Builder();
        builder.user_id(StringUtils.toByteString(param.userId));
        List<ByteString> l = new ArrayList<>();
        for (String name : param.searchRoleNames) {
            l.add(StringUtils.toByteString(name));
        }
        builder.search_role_name_list(l);

        BtSearchPlayerByNameReq req = builder.build();

        return req.toByteArray();
    }

    /**
     * player_list is copied as returned, as a list of PlayerProfileInfo messages.
     */
    protected SearchPlayerByNameResult parseResponse(byte[] data) {
        return WireParser.parseWire(data, BtSearchPlayerByNameRsp.class
                , SearchPlayerByNameResult.class, new WireParser.ParsedCallback<BtSearchPlayerByNameRsp, SearchPlayerByNameResult>() {
                    @Override
                    public void onParsed(BtSearchPlayerByNameRsp rsp, SearchPlayerByNameResult result) {
                        result.players = rsp.player_list;
                    }
                });
    }

    /**
     * The fields are private and set only by the constructor, so the name list cannot be replaced
     * afterwards. The list itself is the caller's object, held by reference.
     */
    public static class SearchPlayerByNameParam {
        private String userId;
        private List<String> searchRoleNames;

        @Override
        public String toString() {
            return "Param{" +
                    "userId='" + userId +
                    "', rolenamelist=" + searchRoleNames +
                    '}';
        }

        public SearchPlayerByNameParam(String userId, List<String> searchRoleNames) {
            this.userId = userId;
            this.searchRoleNames = searchRoleNames;
        }
    }

    /**
     * players is set only by the parse callback.
     */
    public static class SearchPlayerByNameResult extends ProtocolResult {
        public List<PlayerProfileInfo> players;

        @Override
        public String toString() {
            return "Result{" +
                    "infos=" + players +
                    '}';
        }
    }

}
