/*
 * Shows a grid of every game, in GameManager's order, once a game-settings request has finished.
 * onCreate sets the layout. loadGameList then shows a progress indicator and sends a
 * GameSettingScene through the NetSceneQueue. Its callback posts two runnables to the UI thread:
 * the first hides the progress, and the second binds GameManager's list to the grid and starts
 * list timing. onDestroy ends that timing.
 */
package com.tencent.gamehelper.ui.game;

import android.os.Bundle;
import android.widget.GridView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.GameSettingScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.adapter.GameSelectAdapter;

import java.util.List;

import org.json.JSONObject;

public class AddGameActivity extends BaseActivity{

    private GridView gridView;
    private GameSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before the request goes out, because the callback looks up
        // the grid view inside it.
        setContentView(R.layout.addgame_main_layout);
        loadGameList();
    }

    private void loadGameList() {
        setTitle("添加游戏");
        showProgress(getString(R.string.loading));
        GameSettingScene scene = new GameSettingScene(false);
        // The callback does not look at errCode, so the grid is built from whatever GameManager
        // holds once the request ends.
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject ext, Object userData) {
                // The work goes through runOnUiThread so that view changes happen on the UI
                // thread. Both runnables are queued from the same thread, so the progress is
                // hidden before the grid is filled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<GameItem> dataList = GameManager.getInstance().getAllGameByOrder();
                        gridView = (GridView) findViewById(R.id.select_game_gridview);
                        adapter = new GameSelectAdapter(AddGameActivity.this, dataList);
                        gridView.setAdapter(adapter);
                        // Starts timing with the shown list; endGameListTiming in onDestroy closes
                        // it.
                        GameStatReporter.startGameListTiming(dataList);
                        GameStatReporter.reportEvent20205();
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    @Override
    protected void onDestroy() {
        GameStatReporter.endGameListTiming();
        super.onDestroy();
    }
}
