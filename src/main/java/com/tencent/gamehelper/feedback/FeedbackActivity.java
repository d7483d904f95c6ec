/*
 * Collects the user's feedback and contact details and sends them, with the current game's id, to
 * the backend. launch opens the screen from any context. onCreate wires the send button, and send
 * refuses empty feedback, shows progress and posts a FeedbackScene through SceneCenter. The
 * listener moves back to the UI thread, hides the progress, and then either thanks the user and
 * closes the screen or shows the server's message so the user can try again.
 */
package com.tencent.gamehelper.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Sends the user's feedback, with the current game, to the backend. */
public class FeedbackActivity extends BaseActivity {

    /** The feedback request. */
    static class FeedbackScene extends BaseNetScene {
        /**
         * The fields gameId, content and contact are set in the constructor and returned unchanged
         * as the request parameters.
         */
        private final Map<String, Object> params = new HashMap<>();

        FeedbackScene(int gameId, String content, String contact) {
            params.put("gameId", gameId);
            params.put("content", content);
            params.put("contact", contact);
        }

        @Override
        protected String getCommandPath() {
            return "/user/feedback";
        }

        @Override
        protected Map<String, Object> getRequestParams() {
            return params;
        }

        @Override
        protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
            // The reply body is ignored here; the outcome is judged by the activity's listener
            // from the error codes.
            return 0;
        }
    }

    /**
     * Starting an activity from a context that is not an activity, such as the application or a
     * service, needs FLAG_ACTIVITY_NEW_TASK; an activity context starts it in its own task.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(getString(R.string.feedback_title));
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Both fields are trimmed, so feedback made only of spaces is refused as empty.
        String content = ((EditText) findViewById(R.id.feedback_content)).getText().toString().trim();
        String contact = ((EditText) findViewById(R.id.feedback_contact)).getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.feedback_empty));
            return;
        }
        // With no current game the request still goes out, with gameId 0.
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        FeedbackScene scene = new FeedbackScene(game == null ? 0 : game.f_gameId, content, contact);
        showProgress(getString(R.string.loading));
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int errSubCode, final String errMsg, JSONObject json, Object data) {
                // Hiding the progress and toasting must happen on the UI thread, which
                // runOnUiThread ensures whichever thread delivers onNetEnd.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Only errCode 0 together with errSubCode 0 counts as sent and closes the
                        // screen; any other pair shows errMsg and leaves the typed text in place.
                        if (errCode == 0 && errSubCode == 0) {
                            showToast(getString(R.string.feedback_sent));
                            finish();
                        } else {
                            showToast(errMsg + "");
                        }
                    }
                });
            }
        });
        // The listener is set before sending, so the reply is always heard.
        SceneCenter.getInstance().send(scene);
    }
}
