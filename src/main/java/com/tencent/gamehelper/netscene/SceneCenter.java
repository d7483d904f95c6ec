package com.tencent.gamehelper.netscene;

/**
 * Entry point the screens use to send a scene; hands it to {@link NetSceneQueue}.
 */
public class SceneCenter {
    private static final SceneCenter instance = new SceneCenter();

    public static SceneCenter getInstance() {
        return instance;
    }

    private SceneCenter() {
    }

    public void send(BaseNetScene scene) {
        NetSceneQueue.getInstance().send(scene);
    }

    public void sendGet(BaseNetScene scene) {
        NetSceneQueue.getInstance().sendGet(scene);
    }

    public void sendPost(BaseNetScene scene) {
        NetSceneQueue.getInstance().sendPost(scene);
    }
}
