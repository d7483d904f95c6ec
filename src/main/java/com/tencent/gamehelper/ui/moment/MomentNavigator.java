package com.tencent.gamehelper.ui.moment;

import android.app.Activity;

import com.tencent.gamehelper.netscene.AddBlacklistScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * Opens what a tap on a user in the moments leads to: with jumpType 1 the user's moments (the
 * own ones when it is the viewer), otherwise the user's home page.
 */
public class MomentNavigator {

    public static void openMomentMain(Activity activity, long myUserId, long userId, int scene, int jumpType) {
        if (activity == null || userId <= 0) {
            return;
        }
        if (jumpType == 1) {
            MomentMainActivity.launch(activity, userId, userId == myUserId ? 1 : 2, 0);
        } else {
            HomePageActivity.openPage(activity, userId);
        }
    }

    public static void openMoment(Activity activity, long myUserId, long userId, int scene, int jumpType) {
        openMomentMain(activity, myUserId, userId, scene, jumpType);
    }

    public static void openMomentFromWrapper(Activity activity, ContextWrapper wrapper, long userId, int jumpType) {
        openMomentMain(activity, wrapper != null ? wrapper.userId : 0, userId, wrapper != null ? wrapper.scene : 0, jumpType);
    }

    /** Puts the user on the own blacklist; the server's message is shown when it refuses. */
    public static void addToBlackList(long userId) {
        AddBlacklistScene scene = new AddBlacklistScene(userId);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object userData) {
                if (errType != 0 || errCode != 0) {
                    TGTToast.showToast(errMsg);
                }
            }
        });
        SceneCenter.getInstance().send(scene);
    }
}
