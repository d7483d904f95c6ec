/*
 * Shows a chat group's announcement, or lets a group manager edit and submit it, depending on the
 * JSON passed in the launching Intent. onCreate parses the "data" extra and picks either a
 * read-only display or an editable input. In edit mode the function button leads through onClick
 * to submitNotice, which sends a SetGroupNotice request through NetSceneQueue. The submitting flag
 * is shared by submitNotice, its callback and onResume, and keeps a second tap from sending while
 * a request is pending. On success the activity sends a local destroy-parent broadcast and
 * finishes.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.SetGroupNotice;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DateUtils;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.KeyboardUtil;

import org.json.JSONObject;

public class AnnounceBoardActivity extends BaseActivity implements View.OnClickListener {

    private long groupId;
    /**
     * True while a SetGroupNotice request is pending; cleared by its callback, by an empty input,
     * and on every onResume.
     */
    private boolean submitting;
    private EditText noticeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce_board);
        noticeInput = findViewById(R.id.text_input);
        if (getFunctionView() != null) {
            getFunctionView().setText("提交");
        }
        Intent intent = getIntent();
        String noticeData = intent.getStringExtra("data");
        groupId = intent.getLongExtra("groupId", 0);
        // Without a nonzero group id or any notice JSON there is nothing to show or submit, so the
        // screen closes before any view is filled.
        if (groupId == 0 || TextUtils.isEmpty(noticeData)) {
            finish();
            return;
        }

        JSONObject dataObj = new JSONObject();
        // A malformed string leaves dataObj as an empty object, so optBoolean gives false and the
        // screen falls back to read-only mode.
        try {
            dataObj = new JSONObject(noticeData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        boolean isManager = dataObj.optBoolean("isManager");
        long noticeTime = JsonUtils.getLong(dataObj, "noticeTime");
        String noticeContent = getResources().getString(R.string.notice_content_empty);
        String manager = getResources().getString(R.string.notice_manager_default);
        String time = "";
        // A noticeTime of 0 means no notice to show, so the placeholder content, default manager
        // name and empty time are kept; otherwise the time is formatted as month-day hour:minute
        // after a full-width colon.
        if (noticeTime != 0) {
            noticeContent = dataObj.optString("notice");
            manager = dataObj.optString("managerName");
            time = "：" + DateUtils.format(noticeTime, "MM-dd HH:mm");
        }
        // Non-managers get the display block with no submit button; managers get the editor,
        // prefilled with the current notice or the placeholder text.
        if (!isManager) {
            setTitle(R.string.group_announce_title);
            findViewById(R.id.text_show).setVisibility(View.VISIBLE);
            findViewById(R.id.text_input).setVisibility(View.GONE);
            if (getFunctionView() != null) {
                getFunctionView().setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.id.notice_manager)).setText(manager);
            ((TextView) findViewById(R.id.notice_time)).setText(time);
            ((TextView) findViewById(R.id.notice_content)).setText(noticeContent);
        } else {
            setTitle(R.string.group_announce_edit_title);
            findViewById(R.id.text_show).setVisibility(View.GONE);
            findViewById(R.id.text_input).setVisibility(View.VISIBLE);
            if (getFunctionView() != null) {
                getFunctionView().setVisibility(View.VISIBLE);
                getFunctionView().setOnClickListener(this);
            }
            noticeInput.setText(noticeContent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting here lets the user submit again after returning to the screen, even if an
        // earlier request never called back.
        submitting = false;
        // The keyboard is raised only in manager edit mode, the only mode where the input is
        // visible.
        if (noticeInput.getVisibility() == View.VISIBLE) {
            KeyboardUtil.showSoftInput2(noticeInput);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.funcation: {
                submitNotice();
                break;
            }
            default:
                break;
        }
    }

    private void submitNotice() {
        // Ignores taps while a request is already in flight.
        if (submitting) {
            return;
        }
        submitting = true;
        // The role id key is built from the game id, so the request is sent as the role selected
        // for the current game.
        int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        long roleId = UserConfigManager.getInstance().getLong("key_current_selected_roleid_" + gameId);
        String noticeContent = noticeInput.getText().toString();
        // Empty text is not sent, and the flag is cleared so a later tap can try again.
        if (TextUtils.isEmpty(noticeContent)) {
            submitting = false;
            return;
        }
        SetGroupNotice setGroupNotice = new SetGroupNotice(gameId, roleId, groupId, noticeContent);
        setGroupNotice.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int code, final int retCode, final String message, JSONObject data, Object userData) {
                // Toasts, keyboard handling and finish touch the UI, so they are posted to the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both the transport code and the server retCode must be 0 to count as
                        // success; any other pair shows the returned message.
                        if (code == 0 && retCode == 0) {
                            showToast("提交成功");
                            KeyboardUtil.hideSoftInput(noticeInput);
                            // Asks any receiver registered for this action to close its screen
                            // too.
                            Intent intent = new Intent("com.tencent.gamehelper.destroy_parent_activity");
                            LocalBroadcastManager.getInstance(AnnounceBoardActivity.this).sendBroadcast(intent);
                            finish();
                        } else {
                            showToast(message);
                        }
                        // Cleared on both outcomes; after success the activity is finishing
                        // anyway.
                        submitting = false;
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(setGroupNotice);
    }
}
