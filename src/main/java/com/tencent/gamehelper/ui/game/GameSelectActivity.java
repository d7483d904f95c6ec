/*
 * Lets the user choose games and closes with a result code for the caller. The grid's list is
 * filled straight away from GameManager. If GameInitializer holds a non-zero game id that matches
 * an item, the screen subscribes to that game with a GameSubscribeScene. It then closes with
 * RESULT_OK or RESULT_CANCELED, keeping the progress on screen until at least 1.5 s after the
 * activity object was created. The "完成" button and the back key return RESULT_OK only while the
 * adapter reports a selection.
 */
package com.tencent.gamehelper.ui.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.GameSubscribeScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.adapter.GameSelectAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择游戏
 */
public class GameSelectActivity extends BaseActivity {

	/**
	 * The adapter is built over this same list instance, so loadGames adds to it in place and
	 * calls notifyDataSetChanged instead of replacing it.
	 */
	private List<GameItem> gameItems = new ArrayList<GameItem>();
	private GridView gridView;
	private GameSelectAdapter adapter;
	/**
	 * Set when the activity object is constructed, not when the request is sent; selectGames
	 * measures the elapsed time from here.
	 */
	private long startTime = System.currentTimeMillis();
	/**
	 * Bound to the main looper, so a delayed result runnable still runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_select_main);
		initView();
	}

	private void initView() {
		setTitle("选择游戏");
		gridView = (GridView) findViewById(R.id.select_game_gridview);
		adapter = new GameSelectAdapter(this, gameItems);
		gridView.setAdapter(adapter);
		TextView headerRight = (TextView) findViewById(R.id.funcation);
		headerRight.setVisibility(View.VISIBLE);
		headerRight.setText("完成");
		headerRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With nothing selected, a toast asks for at least one game and the screen stays
				// open.
				if(adapter.getSelectedCount() <= 0){
					showToast("至少要选中一款游戏");
				}else {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		loadGames();
	}

	private void loadGames() {
		gameItems.addAll(GameManager.getInstance().getAllGameByOrder());
		adapter.notifyDataSetChanged();
		preselectGame();
	}

	private void preselectGame(){
		if(gameItems == null || gameItems.isEmpty()){
			return;
		}

		// A zero game id means there is no current game, so nothing is subscribed.
		if(GameInitializer.getInstance().getGameId() == 0){
			return;
		}

		// Each item whose f_gameId equals the current id sends its own subscribe request for a
		// one-element list.
		for(GameItem gameItem : gameItems){
			if(GameInitializer.getInstance().getGameId() == gameItem.f_gameId){
				ArrayList<Integer> gameIds = new ArrayList<Integer>();
				gameIds.add(Integer.valueOf(gameItem.f_gameId));
				selectGames(gameIds);
			}
		}
	}

	public void selectGames(ArrayList<Integer> gameIds){
        showProgress("请稍候……");
        GameSubscribeScene scene = new GameSubscribeScene(gameIds);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject ext, Object userData) {
				// Both codes must be zero for RESULT_OK; any other outcome gives RESULT_CANCELED.
				// The screen finishes in both cases.
				final Runnable r = new Runnable() {
					@Override
					public void run() {
						hideProgress();
						if (errCode == 0 && errSubCode == 0) {
							setResult(RESULT_OK);
						}else {
							setResult(RESULT_CANCELED);
						}
						finish();
					}
				};
                // Example: if the callback arrives 600 ms after startTime, the runnable is posted
                // with a 900 ms delay, for 1500 ms in total. At 2000 ms it runs right away through
                // runOnUiThread.
                long offset = System.currentTimeMillis() - startTime;
                if(offset >= 1500){
                    runOnUiThread(r);
                }else{
                    handler.postDelayed(r, 1500 - offset);
                }
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

	@Override
	public void onBackPressed() {
		// With no selection, back behaves normally. With a selection, RESULT_OK is set first. In
		// both branches, an exception from super.onBackPressed is caught and finish() is called so
		// the screen still closes.
		if(adapter.getSelectedCount() <= 0){
			try {
				super.onBackPressed();
			}catch (Exception e){
				finish();
			}
		}else {
			setResult(RESULT_OK);
			try {
				super.onBackPressed();
			}catch (Exception e){
				finish();
			}

		}
	}
}
