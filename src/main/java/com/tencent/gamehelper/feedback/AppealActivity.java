/*
 * Sends an appeal about one group to the backend. onCreate reads GROUP_ID from the intent and
 * wires up the send button. send refuses an empty reason, shows progress, and posts an AppealScene
 * through SceneCenter. The network listener moves to the UI thread, hides the progress, and then
 * either toasts success and closes the screen or toasts the server's message.
 */
package com.tencent.gamehelper.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Appeals a removal from a group (GROUP_ID): the user says why, and it goes to the backend. */
public class AppealActivity extends BaseActivity {

    /** The appeal request. */
    static class AppealScene extends BaseNetScene {
        /**
         * The request fields groupId, content and contact are filled once in the constructor and
         * returned as they are by getRequestParams.
         */
        private final Map<String, Object> params = new HashMap<>();

        AppealScene(long groupId, String content, String contact) {
            params.put("groupId", groupId);
            params.put("content", content);
            params.put("contact", contact);
        }

        @Override
        protected String getCommandPath() {
            return "/group/appeal";
        }

        @Override
        protected Map<String, Object> getRequestParams() {
            return params;
        }

        @Override
        protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
            // Reads nothing from the reply; success or failure is decided in send's listener from
            // the error codes.
            return 0;
        }
    }

    private long groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(getString(R.string.appeal_title));
        // Defaults to 0 when the extra is missing, and the appeal is still sent with that id.
        groupId = getIntent().getLongExtra("GROUP_ID", 0);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Trimmed, so a reason of only whitespace counts as empty and is refused; the contact may
        // be left empty.
        String content = ((EditText) findViewById(R.id.feedback_content)).getText().toString().trim();
        String contact = ((EditText) findViewById(R.id.feedback_contact)).getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.feedback_empty));
            return;
        }
        AppealScene scene = new AppealScene(groupId, content, contact);
        showProgress(getString(R.string.loading));
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int errSubCode, final String errMsg, JSONObject json, Object data) {
                // Progress and toasts touch the UI, so they are run with runOnUiThread, which runs
                // them at once when already on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Success needs both codes to be 0; anything else keeps the screen open so
                        // the user can send again.
                        if (errCode == 0 && errSubCode == 0) {
                            showToast(getString(R.string.appeal_sent));
                            finish();
                        } else {
                            showToast(errMsg + "");
                        }
                    }
                });
            }
        });
        // The listener is attached before the scene is sent, so no reply can arrive without it.
        SceneCenter.getInstance().send(scene);
    }
}
