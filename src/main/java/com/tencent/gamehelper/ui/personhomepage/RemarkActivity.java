/*
 * Edits the remark for a user or a role and saves it through AddRemarkScene. The launchers put
 * both ids into the intent, with 0 for the one not used. onCreate reads the current remark by user
 * id when that is above 0, otherwise by role id, and fills the field with it. save sends the
 * trimmed text. The page finishes only when both result and return code are 0; otherwise it stays
 * open and shows a toast.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.netscene.AddRemarkScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * Sets the remark (the name one sees instead of the nickname) on a user, or on a role when no user
 * is known. Save sends it to the server and closes the page once the server confirms.
 */
public class RemarkActivity extends BaseActivity implements View.OnClickListener {

    static final String EXTRA_USER_ID = "remark_user_id";
    static final String EXTRA_ROLE_ID = "remark_role_id";

    private long userId;
    private long roleId;
    private EditText remarkEdit;

    public static void launch(Context context, long userId) {
        startByUser(context, userId, 0);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when the caller is not an Activity, such as an application
     * context, because Android will not start an activity from there without a new task.
     */
    public static void startByUser(Context context, long userId, long roleId) {
        Intent intent = new Intent(context, RemarkActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_ROLE_ID, roleId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startByRoleId(Context context, long roleId) {
        startByUser(context, 0, roleId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
        setTitle(R.string.remark_title);
        userId = getIntent().getLongExtra(EXTRA_USER_ID, 0);
        roleId = getIntent().getLongExtra(EXTRA_ROLE_ID, 0);
        remarkEdit = (EditText) findViewById(R.id.remark_edit);
        // A user id above 0 wins; the role id is used only when the user id is 0 or missing.
        String current = userId > 0 ? RemarkManager.getInstance().getRemarkByUserId(userId)
                : RemarkManager.getInstance().getRemarkByRoleId(roleId, "");
        // An empty or null remark leaves the field as the layout set it.
        if (!TextUtils.isEmpty(current)) {
            remarkEdit.setText(current);
        }
        findViewById(R.id.remark_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.remark_save) {
            // Leading and trailing spaces are dropped, so an entry of only spaces is sent as an
            // empty string.
            save(remarkEdit.getText().toString().trim());
        }
    }

    void save(String remark) {
        AddRemarkScene scene = new AddRemarkScene(userId, roleId, remark);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int result, final int returnCode, final String returnMsg, JSONObject response, Object extra) {
                // finish and the toast run through runOnUiThread, whichever thread onNetEnd is
                // called on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0 && returnCode == 0) {
                            finish();
                        } else {
                            // Shows the server's message when there is one, otherwise the
                            // remark_failed text. The page stays open so the user can save again.
                            TGTToast.showToast(TextUtils.isEmpty(returnMsg) ? getString(R.string.remark_failed) : returnMsg);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().send(scene);
    }
}
