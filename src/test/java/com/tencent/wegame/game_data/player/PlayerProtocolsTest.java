/*
 * Exercises two battle protocols without a network. For the overview protocol it checks request
 * encoding, the cache tag and response parsing. For the battle-list protocol it checks decoding
 * and the rejection of a bad parameter. Requests are read back with the shared Wire instance and
 * replies are built as protobuf bytes, so each case goes straight through buildRequest,
 * parseResponse, decodeResult or request. The result codes checked are: 0 on success, the server's
 * own code on an error, -4 when the result field is absent, -1 for bytes that can't be parsed, and
 * -8 from request when the role id is empty.
 */
package com.tencent.wegame.game_data.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.callback.SuccessCallback;
import com.tencent.wegame.common.callback.WireHolder;
import com.tencent.wegame.game_data.pb.BattleDetail;
import com.tencent.wegame.game_data.pb.GetPlayerBattleListRsp;
import com.tencent.wegame.game_data.pb.GetPlayerOverviewBattleReq;
import com.tencent.wegame.game_data.pb.GetPlayerOverviewBattleRsp;
import com.tencent.wegame.game_data.pb.MatchTypeInfo;
import com.tencent.wegame.game_data.pb.OverviewBattleByMatchType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import okio.ByteString;

/**
 * The battle protocols' requests and results: what is sent for a player and zone, and what a
 * reply, a server error, a reply without result and an unreadable reply come back as.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerProtocolsTest {

    @Before
    public void setUp() {
        // Points AppContext at Robolectric's application before each test.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void overviewRequestAndReply() throws Exception {
        PlayerOverviewBattleProtocol protocol = new PlayerOverviewBattleProtocol();
        PlayerOverviewBattleProtocol.PlayerOverviewBattleParam param =
                new PlayerOverviewBattleProtocol.PlayerOverviewBattleParam("u1", "r9", 3);
        // The user id comes back as bytes, read with utf8(), while the role id is a plain string
        // and the zone id a boxed Integer.
        GetPlayerOverviewBattleReq req = WireHolder.getWire().parseFrom(protocol.buildRequest(param), GetPlayerOverviewBattleReq.class);
        assertEquals("u1", req.user_id.utf8());
        assertEquals("r9", req.role_id);
        assertEquals(Integer.valueOf(3), req.zone_id);
        // Each zone is cached apart.
        assertEquals(protocol.getCmd() + "_" + protocol.getSubCmd() + "_u1_r9_3", protocol.getExtraTag(param));

        OverviewBattleByMatchType solo = new OverviewBattleByMatchType.Builder()
                .match_type(new MatchTypeInfo(1, "Solo")).total_num(12).build();
        // The success reply carries one Solo entry with 12 games, which parseResponse exposes
        // through matchList.
        byte[] reply = new GetPlayerOverviewBattleRsp.Builder().result(0)
                .battle_match_list(Collections.singletonList(solo)).build().toByteArray();
        PlayerOverviewBattleProtocol.PlayerOverviewBattleResult result = protocol.parseResponse(reply);
        assertEquals(0, result.resultCode);
        assertEquals("Solo", result.matchList.get(0).match_type.match_name);
        assertEquals(Integer.valueOf(12), result.matchList.get(0).total_num);

        // A non-zero result keeps its code and message and leaves matchList null.
        result = protocol.parseResponse(new GetPlayerOverviewBattleRsp.Builder().result(5)
                .err_msg(ByteString.encodeUtf8("no such role")).build().toByteArray());
        assertEquals(5, result.resultCode);
        assertEquals("no such role", result.errorMessage);
        assertNull(result.matchList);

        // A reply built with no fields has no result, and parseResponse turns that into -4 with a
        // fixed message naming the response type.
        result = protocol.parseResponse(new GetPlayerOverviewBattleRsp.Builder().build().toByteArray());
        assertEquals(-4, result.resultCode);
        assertEquals("GetPlayerOverviewBattleRsp Srv Failed", result.errorMessage);
    }

    @Test
    public void battleListPageAndErrors() {
        PlayerBattleListProtocol protocol = new PlayerBattleListProtocol();
        BattleDetail battle = new BattleDetail.Builder().kills(7).rating(1510).build();
        // The reply holds two copies of one battle, is_finish 1, and an offset of "cursor-2" that
        // comes back unchanged as bytes.
        byte[] reply = new GetPlayerBattleListRsp.Builder().result(0).battle_detail_list(Arrays.asList(battle, battle))
                .is_finish(1).offset(ByteString.encodeUtf8("cursor-2")).build().toByteArray();
        PlayerBattleListProtocol.PlayerBattleListResult page = (PlayerBattleListProtocol.PlayerBattleListResult) protocol.decodeResult(reply);
        assertEquals(0, page.resultCode);
        assertEquals(2, page.battleDetails.size());
        assertEquals(Integer.valueOf(7), page.battleDetails.get(0).kills);
        assertEquals(1, page.isFinish);
        assertEquals("cursor-2", page.offset.utf8());

        // A server error keeps its message and skips the page fields.
        PlayerBattleListProtocol.PlayerBattleListResult failed = (PlayerBattleListProtocol.PlayerBattleListResult) protocol.decodeResult(
                new GetPlayerBattleListRsp.Builder().result(1001).err_msg(ByteString.encodeUtf8("busy")).build().toByteArray());
        assertEquals(1001, failed.resultCode);
        assertEquals("busy", failed.errorMessage);
        assertNull(failed.battleDetails);

        // Bytes that don't parse as a reply come back with result code -1.
        PlayerBattleListProtocol.PlayerBattleListResult unreadable = (PlayerBattleListProtocol.PlayerBattleListResult) protocol.decodeResult(
                new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff});
        assertEquals(-1, unreadable.resultCode);
    }

    @Test
    public void requestWithoutRoleIsRejectedBeforeSending() {
        // A one-element array lets the anonymous callback write its outcome. 1 would mean
        // onSuccess ran, otherwise it holds the error code.
        final int[] error = {0};
        // The role id is empty and the last argument null.
        new PlayerBattleListProtocol().request(new PlayerBattleListProtocol.PlayerBattleListParam("u1", "", null),
                new SuccessCallback<PlayerBattleListProtocol.PlayerBattleListResult>() {
                    @Override
                    public void onSuccess(PlayerBattleListProtocol.PlayerBattleListResult result) {
                        error[0] = 1;
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        error[0] = errCode;
                    }
                });
        // The assertion runs straight after request returns, so onError has already been called
        // with -8 before anything is sent.
        assertEquals(-8, error[0]);
    }
}
