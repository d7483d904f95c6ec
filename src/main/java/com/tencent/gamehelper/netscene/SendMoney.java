/*
 * Sends a money item message to /game/sendmoney for a role and game, then stores the outcome in
 * the MsgInfo. On success the server's links, id, content, style and time replace the local
 * values. An errCode of -30104 triggers a delayed resend through ChatMsgHelper.resendPayMsg,
 * limited by a counter that all instances share. Any other failure marks the message as failed or
 * deletes it.
 */
package com.tencent.gamehelper.netscene;

import android.widget.Toast;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class SendMoney extends BaseNetScene {

  /**
   * Static, so retries across new SendMoney instances share one count. It is reset on success and
   * on final failure.
   */
  private static AtomicInteger retryCount = new AtomicInteger(0);

  private MsgInfo msgInfo;

  private Map<String, Object> params;

  private int gameId;

  private boolean manual;

  public SendMoney(MsgInfo msgInfo, int gameId, String orderId, boolean itemIdExist, String itemId) {
    this.msgInfo = msgInfo;
    this.gameId = gameId;
    // The itemIdExist argument selects the manual failure path below and is passed on to resends.
    this.manual = itemIdExist;
    params = new HashMap<String, Object>();
    params.put("roleId", msgInfo.f_fromRoleId);
    params.put("gameId", gameId);
    params.put("orderId", orderId);
    params.put("moneyId", itemId);
  }

  @Override
  protected String getCommandPath() {
    return "/game/sendmoney";
  }

  @Override
  protected Map<String, Object> getRequestParams() {
    return params;
  }

  @Override
  protected int onResult(int errType, int errCode, String errMsg, JSONObject responseJson) {
    if (errType == 0 && errCode == 0) {
      //发送成功
      retryCount.set(0);
      // A success with no body or no data object returns -1 before anything is stored, though the
      // retry counter has already been reset.
      if (responseJson == null) {
        return -1;
      }
      JSONObject data = responseJson.optJSONObject("data");
      if (data == null) {
        return -1;
      }
      msgInfo.f_emojiLinks = data.optString("links");
      msgInfo.f_status = 0;
      msgInfo.f_svrId = JsonUtils.getLong(data, "messageId");
      msgInfo.f_content = data.optString("content");
      msgInfo.f_style = data.optString("style");
      msgInfo.f_globalStyle = data.optString("globalStyle");
      msgInfo.f_extroInfo = data.optString("extInfo");
      msgInfo.f_createTime = JsonUtils.getLong(data, "time");
      if (msgInfo.f_groupId == 0) {
        GameStatReporter.reportChatReceive(21408, 501);
      } else {
        GameStatReporter.reportChatReceive(21410, 501);
      }
    } else if (errCode == -30104 && retryCount.get() < 5) {
      try {
        retryCount.set(retryCount.get() + 1);
        Thread.sleep(1000L);
        ChatMsgHelper.resendPayMsg(msgInfo, gameId, manual);
      } catch (InterruptedException ex) {
        ex.printStackTrace();
      }
    } else {
      retryCount.set(0);
      //发送失败
      msgInfo.f_status = 2;
      if (msgInfo.f_groupId == 0) {
        GameStatReporter.reportChatResult(errCode, errMsg, 21409, 501);
      } else {
        GameStatReporter.reportChatResult(errCode, errMsg, 21411, 501);
      }
      //手动发送
      if (manual) {
        // For manual sends the failed message is deleted, and the method returns before the final
        // update. Otherwise errMsg is shown and the message is stored with status 2.
        MsgStorage.getInstance().deleteByMsgId(msgInfo);
        return 0;
      } else {
        TGTToast.showToast(GameInitializer.getInstance().getContext(), "" + errMsg, Toast.LENGTH_SHORT);
      }
    }
    MsgStorage.getInstance().updateByMsgId(msgInfo);
    return 0;
  }
}
