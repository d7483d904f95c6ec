/*
 * Fetches the play-together setting from the server and copies its isCanBtInvited flag into
 * HonorCaptureUtil's shared static field, then persists it using the context taken from
 * GameInitializer at construction. The request goes through SceneCenter and the reply is handled
 * in the scene's callback.
 */
package com.tencent.gamehelper.manager;

import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.netscene.SmobaAssistsScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.honor_img.HonorCaptureUtil;

import org.json.JSONObject;

public class AuxiliaryRemoteSettingManager {
    private static final String TAG = "AuxiliaryRemoteSettingManager";

    private Context mContext;

    public AuxiliaryRemoteSettingManager() {
        mContext = GameInitializer.getInstance().getContext();
    }

    /**
     * 获取一起玩的设置接口
     */
    public void getPlayTogetherSetting() {
        SmobaAssistsScene scene = new SmobaAssistsScene();
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int code, final int sceneId, final String errMsg, final JSONObject respose, final Object data) {
                // Only code 0 with sceneId 0 counts as a usable reply; anything else leaves the
                // flag untouched.
                if (code == 0 && sceneId == 0) {
                    if (respose != null) {
                        JSONObject jsonObject = respose.optJSONObject("data");

                        if (null != jsonObject) {
                            // A missing key reads as 0 and so as false.
                            boolean isCanBtInvited = jsonObject.optInt("isCanBtInvited") == 1;
                            TLog.i(TAG, "isCanBtInvited:" + isCanBtInvited);
                            //内存中还没有值时才写入
                            if (!HonorCaptureUtil.canBtInvited
                                    && ProcessUtil.canDrawOverlays(mContext)) {
                                // Once the flag is true, later replies are skipped, so a reply of
                                // 0 cannot turn it back off.
                                HonorCaptureUtil.canBtInvited = isCanBtInvited;
                                HonorCaptureUtil.persistCanBtInvited(mContext, "");
                            }
                        }
                    }
                }
            }
        });
        SceneCenter.getInstance().send(scene);
    }
}
