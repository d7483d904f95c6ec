/*
 * Collects one report and sends it as a NetSceneReport through NetSceneQueue. launch puts the
 * reported user id, type and key in the intent, and onCreate reads them back into fields. The
 * submit button runs submit, which requires a checked reason and packs type, key, the reason's
 * label and the typed words into a JSON string. A reply with no error shows a toast and closes the
 * screen; any other reply shows the server's message and leaves the screen open.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.NetSceneReport;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a user, or something of theirs, to the server: the reported user's id, what is reported
 * (type: 1 a picture, 2 a user, 6 a post, 7 a comment, 8 a friend's posts) and its key, with the
 * reason the user picks and their own words. A reason must be picked.
 */
public class ReportActivity extends BaseActivity {
    private String userId;
    private int type;
    private String key;

    public static void launch(Context context, String userId, int type, String key) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("type", type);
        intent.putExtra("key", key);
        // Android needs a new task to start an activity from a context that is not an activity,
        // such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Activity activity, String userId, int type, String key) {
        launch(activity, userId, type, key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        setTitle(R.string.report_title);
        userId = getIntent().getStringExtra("userId");
        // A missing type reads as 0.
        type = getIntent().getIntExtra("type", 0);
        key = getIntent().getStringExtra("key");
        findViewById(R.id.report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        RadioGroup reasons = findViewById(R.id.report_reasons);
        // With no reason checked the group returns -1, which matches no view. reason is then null
        // and the user is asked to pick one.
        RadioButton reason = findViewById(reasons.getCheckedRadioButtonId());
        if (reason == null) {
            TGTToast.showToast(getString(R.string.report_no_reason));
            return;
        }
        String words = ((EditText) findViewById(R.id.report_text)).getText().toString();
        JSONObject content = new JSONObject();
        try {
            content.put("type", type);
            // A missing key is sent as an empty string, so the key field is always present.
            content.put("key", key == null ? "" : key);
            content.put("reason", reason.getText().toString());
            content.put("text", words);
        } catch (JSONException e) {
            // the keys are never null
        }
        long reported = 0;
        // Only an all-digit id is parsed. For example, "12345" reports user 12345, while "abc" or
        // an empty id reports 0.
        if (!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
            reported = Long.parseLong(userId);
        }
        NetSceneReport scene = new NetSceneReport(AccountMgr.getInstance().getCurrentRoleId(), reported, 0, content.toString(), "");
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseObject, Object reqInfo) {
                // Success needs both errType and errCode to be 0; only then does the screen close.
                if (errType == 0 && errCode == 0) {
                    TGTToast.showToast(getString(R.string.report_done));
                    finish();
                } else {
                    TGTToast.showToast(errMsg);
                }
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }
}
