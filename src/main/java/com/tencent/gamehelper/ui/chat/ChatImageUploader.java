/*
 * Uploads a chat message's image and mirrors the upload state into the message's stored link JSON.
 * A static set of message ids prevents a second upload from starting while one for the same
 * message is in progress. The progress, error and success callbacks each rewrite element 3 of the
 * first inner array in f_emojiLinks and save the message by id. On success the thumb, origin and
 * picType fields are also filled in, and the message is handed to ChatMsgHelper according to its
 * type.
 */
package com.tencent.gamehelper.ui.chat;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.utils.ImageUtils;

import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.im.upload.ImageUploader;
import com.tencent.im.upload.ImageUploader.UploadCallback;

public class ChatImageUploader {

    /**
     * An id is added just before the upload starts and removed in onError or onSuccess. onProgress
     * leaves the id in place.
     */
    private static Set<Long> uploadingMsgIds = new HashSet<>();

    public static void uploadChatImage(final MsgInfo msgInfo, final String localPath) {
        // A null message, an empty path, or an id already in the set makes the call do nothing, so
        // a retry made during an upload is dropped.
        if (msgInfo == null || TextUtils.isEmpty(localPath) || uploadingMsgIds.contains(msgInfo.f_msgId)) {
            return;
        }
        uploadingMsgIds.add(msgInfo.f_msgId);
        TLog.e("MsgUploadingObserver", "uploadChatImage localPath = " + localPath);
        ImageUploader.upload(localPath, new UploadCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                TLog.e("MsgUploadingObserver", "uploadImage onError localPath = " + localPath + "， code:" + errorCode + "， error:" + errorMsg);
                uploadingMsgIds.remove(msgInfo.f_msgId);
                try {
                    JSONObject msgLinkInfo = ChatUtil.parseMsgLinkInfo(msgInfo);
                    // The progress key is dropped so the stored link info no longer carries a
                    // percentage. Status 2 marks the message as failed.
                    msgLinkInfo.remove("progress");
                    String tempString = msgInfo.f_emojiLinks;
                    JSONArray array = new JSONArray(tempString);
                    // f_emojiLinks holds a JSON array whose first element is itself an array, and
                    // slot 3 of that array stores the link info as a JSON string. For example,
                    // [[a,b,c,"{...}"]] gets its fourth entry replaced.
                    array.optJSONArray(0).put(3, msgLinkInfo.toString());
                    msgInfo.f_emojiLinks = array.toString();
                    msgInfo.f_status = 2;
                    MsgStorage.getInstance().updateByMsgId(msgInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String thumbUrl, String originUrl) {
                uploadingMsgIds.remove(msgInfo.f_msgId);
                try {
                    JSONObject msgLinkInfo = ChatUtil.parseMsgLinkInfo(msgInfo);
                    // An empty URL leaves any existing thumb or origin value unchanged.
                    if (!TextUtils.isEmpty(thumbUrl))
                        msgLinkInfo.put("thumb", thumbUrl);
                    if (!TextUtils.isEmpty(originUrl))
                        msgLinkInfo.put("origin", originUrl);

                    // The type is read from the file contents, so a missing local file throws here,
                    // skips the send below and leaves the message marked as failed.
                    String prefix = ImageUtils.getImageType(new FileInputStream(localPath));
                    msgLinkInfo.put("picType", prefix);
                    TLog.i("MsgUploadingObserver", "upload pic type=" + prefix);

                    String tempString = msgInfo.f_emojiLinks;
                    JSONArray array = new JSONArray(tempString);
                    array.optJSONArray(0).put(3, msgLinkInfo.toString());
                    msgInfo.f_emojiLinks = array.toString();

                    MsgStorage.getInstance().updateByMsgId(msgInfo);
                    // Types 0, 1, 4 and 5 are reported as sent, and type 3 is resent as an
                    // official message. Any other type is only saved.
                    if (msgInfo.f_msgType == 0 || msgInfo.f_msgType == 1
                            || msgInfo.f_msgType == 4 || msgInfo.f_msgType == 5) {
                        ChatMsgHelper.notifyMsgSent(msgInfo);
                    } else if (msgInfo.f_msgType == 3) {
                        ChatMsgHelper.resendOfficialMsg(msgInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msgInfo.f_status = 2;
                    MsgStorage.getInstance().updateByMsgId(msgInfo);
                }

            }
        }, 0, new UploadProgressListener() {

            @Override
            public void onProgress(int percent) {
                // Each progress call re-parses the current links, writes the percentage and saves
                // the message, so storage is updated on every progress step.
                JSONObject msgLinkInfo = ChatUtil.parseMsgLinkInfo(msgInfo);
                try {
                    msgLinkInfo.put("progress", percent);
                    String tempString = msgInfo.f_emojiLinks;
                    JSONArray array = new JSONArray(tempString);
                    array.optJSONArray(0).put(3, msgLinkInfo.toString());
                    msgInfo.f_emojiLinks = array.toString();
                    MsgStorage.getInstance().updateByMsgId(msgInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
