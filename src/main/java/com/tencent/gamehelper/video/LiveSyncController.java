package com.tencent.gamehelper.video;

/**
 * Keeps a live room's stream in step with the room: started with the stream's url, it plays the
 * stream in the room's player, and pauses, resumes and stops it with the room.
 */
public class LiveSyncController {
    private final PlayerView playerView;
    private final long groupId;
    private String playUrl;
    private boolean running;

    public LiveSyncController(PlayerView playerView, long groupId) {
        this.playerView = playerView;
        this.groupId = groupId;
    }

    public void start(String url) {
        playUrl = url;
        running = true;
        playerView.setLiveMode(true);
        playerView.setGroupId(groupId).setSourceType(1).setPlayUrl(url);
        playerView.prepare();
        playerView.play();
    }

    public void pause() {
        if (running) {
            playerView.pause();
        }
    }

    public void resume() {
        if (running) {
            playerView.resume();
        }
    }

    public void stop() {
        running = false;
        playerView.stop();
    }

    public boolean isRunning() {
        return running;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
