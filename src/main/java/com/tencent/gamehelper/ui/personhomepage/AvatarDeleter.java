package com.tencent.gamehelper.ui.personhomepage;

import com.tencent.gamehelper.netscene.AvatarsScene;
import com.tencent.gamehelper.netscene.DelAvatarScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;

import org.json.JSONObject;

/**
 * Works on one user's avatar list: execute() fetches the list again (AvatarsScene stores it on the
 * user's contact, which tells the pages showing it), delete() removes one avatar on the server and
 * then fetches the list again.
 */
public class AvatarDeleter {

    private final String userId;

    public AvatarDeleter(String userId) {
        this.userId = userId;
    }

    public void execute() {
        SceneCenter.getInstance().send(new AvatarsScene(userId));
    }

    public void delete(String avatarKey) {
        DelAvatarScene scene = new DelAvatarScene(userId, avatarKey);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int returnCode, String returnMsg, JSONObject response, Object extra) {
                execute();
            }
        });
        SceneCenter.getInstance().send(scene);
    }
}
