/*
 * Obtains upload signatures for a batch of files: updateListSign numbers their destination paths
 * into a JSON object, sends it through a MomentSignScene, then writes the returned sign, expired
 * and bucket values back onto the same UploadFile objects before passing the list and appId to the
 * caller's listener.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.UploadFile;
import com.tencent.gamehelper.netscene.MomentSignScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSignManager {
    private static volatile CheckSignManager instance;
    public static CheckSignManager getInstance() {
        if (instance == null) {
            synchronized (CheckSignManager.class) {
                if (instance == null) {
                    instance = new CheckSignManager();
                }
            }
        }
        return instance;
    }

    public CheckSignManager() {

    }

    /**
     * A null listener ends the call silently with no request; a null or empty list reports
     * onFailed, also without a request.
     */
    public void updateListSign(final List<UploadFile> uploadFileList, final String nickName, final int fowStaus, int gametype, final UpdateSignListener listener) {
        if (listener == null) {
            return;
        }
        if (uploadFileList == null || uploadFileList.size() == 0) {
            listener.onFailed("图片数列为空");
            return;
        }

        // Keys start at 1, so two files become {"1": firstPath, "2": secondPath}; the reply's
        // signList uses the same keys to find each file's signature. A put that throws leaves that
        // key out.
        final JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < uploadFileList.size(); i++) {
            UploadFile uploadFile = uploadFileList.get(i);
            try {
                jsonObject.put(String.valueOf(i + 1), uploadFile.destPath);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        final String files = jsonObject.toString();
        getMomentSign(nickName, fowStaus, gametype, new NetSceneCallback() {
            @Override
            public void onNetEnd(final int code, final int sceneId, final String errMsg, final JSONObject respose, final Object data) {
                // Success also fires when the response or its data object is null; the files then
                // keep their old fields and appId stays empty.
                if (code == 0 && sceneId == 0) {
                    String appId = "";
                    if (respose != null) {
                        JSONObject jsonObject = respose.optJSONObject("data");
                        if (jsonObject != null) {
                            for (int i = 0; i < uploadFileList.size(); i++) {
                                UploadFile uploadFile = uploadFileList.get(i);
                                JSONObject signListObject = jsonObject.optJSONObject("signList");
                                if (null != signListObject) {
                                    JSONObject sign = signListObject.optJSONObject(String.valueOf(i + 1));
                                    if (null != sign) {
                                        uploadFile.sign = sign.optString("sign");
                                        uploadFile.expired = sign.optInt("expired");
                                    }
                                }
                                // appId and bucket come from the data object itself, so every file
                                // gets the same bucket and appId holds that single value.
                                appId = jsonObject.optString("appId");
                                uploadFile.bucket = jsonObject.optString("bucket");
                            }
                        }
                    }
                    listener.Success(uploadFileList, appId);
                } else {
                    listener.onFailed(errMsg);

                }

            }
        }, files);

    }

    /**
     * updateListSign's fowStaus arrives here as type; the callback is set before the scene is
     * sent.
     */
    private void getMomentSign(String userName, int type, int gametype, final NetSceneCallback listener, String files) {
        MomentSignScene scene = new MomentSignScene(userName, type, gametype, files);
        scene.setListener(listener);
        SceneCenter.getInstance().send(scene);

    }

    public interface UpdateSignListener {
        void Success(List<UploadFile> uploadFileList, String appId);

        void onFailed(String msg);
    }
}
