/*
 * Alarm reminder screen shown when a scheduled reminder fires: it reads the reminder from the
 * launching intent, shows its title and content in a dialog layout, and rings and vibrates until
 * dismissed. The right button snoozes for ten minutes through DateUtils.setAlarm. The left one
 * either opens the reminder URL in a web view or dispatches a stored button action for the game.
 * Stale repeating alarms are rescheduled and closed without showing anything. Every exit goes
 * through finish(), which stops vibration and sound, and onDestroy releases the player if it is
 * still held.
 */
package com.tencent.gamehelper.view;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.utils.AccountLoginUtils;
import com.tencent.gamehelper.utils.DateUtils;
import com.tencent.gamehelper.webview.WebViewParams;

/**
 * 闹钟提醒.
 */
public class DialogActivity extends Activity {

    private Context context = null;
    private String remindTitle = null;
    private String remindContent = null;
    private String remindUrl = null;
    private String homePageFunction = null;
    private Vibrator vibrator = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * 0 when the intent carries no gameId.
     */
    private int gameId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            context = this;
            remindTitle = intent.getStringExtra("remindTitle");
            remindContent = intent.getStringExtra("remindContent");
            remindUrl = intent.getStringExtra("remindUrl");
            homePageFunction = intent.getStringExtra("homePageFunction");
            gameId = intent.getIntExtra("gameId", 0);
            int repeatType = intent.getIntExtra("repeatType", 0);
            Log.i("DialogActivity", "repeatType:" + repeatType + ", gameId:" + gameId + ", url:" + remindUrl + ", jsonFunction:" + homePageFunction);
            // Repeat types 1 and 2 carry a deadline, and once now is at least ten minutes (600000
            // ms) past it the reminder is stale. Example: deadline 1000000 and now 1600000 gives
            // 1600000 >= 1600000, so the alarm is rescheduled and the activity closes.
            if (repeatType == 1 || repeatType == 2) {
                long deadline = intent.getLongExtra("deadline", 0);
                if (System.currentTimeMillis() >= deadline + 1000 * 60 * 10) {
                    long type = 0;
                    try {
                        // The alarm type travels as the intent's MIME type string; if it is
                        // missing or not a number, the type stays 0.
                        type = Long.valueOf(intent.getType());
                    } catch (Exception e) { }
                    DateUtils.resetAlarm(this, type, 0, 0, repeatType, true);
                    finish();
                    return;
                }
            }

            // requestFeature has to run before setContentView or the window rejects it; the
            // transparent background leaves only the dialog layout visible.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

            setContentView(R.layout.dialog_alarm_clock);
            TextView title = (TextView) findViewById(R.id.dialog_title);
            title.setText(remindTitle);
            TextView content = (TextView) findViewById(R.id.content);
            content.setText(remindContent);
            Button nextTate = (Button) findViewById(R.id.right_btn);
            nextTate.setText(R.string.bt_next_10_minutes);
            nextTate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Snooze schedules a new alarm ten minutes ahead with the same text, URL and
                    // game, passing no repeat type or deadline.
                    DateUtils.setAlarm(DialogActivity.this, System.currentTimeMillis()+ 1000 * 60 * 10, remindTitle, remindContent, remindUrl, gameId);
                    finish();
                }
            });
            Button left = (Button) findViewById(R.id.left_btn);
            if (TextUtils.isEmpty(homePageFunction)) {
                // With no URL the button only dismisses; with one it also opens the page.
                left.setText((TextUtils.isEmpty(remindUrl)) ? R.string.bt_i_know : R.string.bt_go);
                left.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(remindUrl)) {
                            WebViewParams params = new WebViewParams();
                            params.url = remindUrl;
                            params.showTitle = true;
                            params.fromNotification = true;
                            params.gameId = gameId;
                            params.showShare = true;
                            params.autoLogin = true;
                            params.context = context;
                            AccountLoginUtils.openWebView(params);
                        }
                        finish();
                    }
                });
            } else {
                left.setText(R.string.bt_go_look);
                left.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // homePageFunction is handed to ButtonInfo; the action runs only if
                        // GameStorage knows the game, but the dialog closes either way.
                        ButtonInfo buttonInfo = new ButtonInfo(homePageFunction);
                        GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
                        if (gameItem != null) {
                            ButtonActionHandler.dispatchAction(context, gameItem, buttonInfo);
                        }
                        finish();
                    }
                });
            }
            vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            // Pattern {1000, 1000} with repeat index 0: wait one second, vibrate one second, and
            // loop from the start until cancelled.
            vibrator.vibrate(new long[]{1000, 1000}, 0);
            // Any failure while setting up the alarm sound is swallowed, which leaves the dialog
            // showing with vibration only.
            try {
                mediaPlayer = new MediaPlayer();
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                mediaPlayer.setDataSource(this, notification);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {

            }
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Stops the loops started in onCreate. Both fields stay null when the intent was missing
        // or the stale path returned early, so these checks skip them.
        if (vibrator != null) {
            try {
                vibrator.cancel();
            } catch (Exception e) { }
        }

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) { }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the player if the activity is destroyed without passing through finish().
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onUserLeaveHint() {
        finish();
    }
}
