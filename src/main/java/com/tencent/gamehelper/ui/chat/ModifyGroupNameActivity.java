/*
 * Lets the user rename a chat group: the current name arrives in the launching intent, the edit
 * box caps input at 12 characters, and the Finish button sends an UpdateSelfGroup request through
 * NetSceneQueue. The request callback records a local notice message, returns the new name to the
 * caller as a result and as a local broadcast, then closes the screen. Cancel closes without
 * sending anything. The role and group ids also come from the launching intent.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.UpdateSelfGroup;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

public class ModifyGroupNameActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(viewId = R.id.edit_name)
    private EditText editName;
    @ViewInject(viewId = R.id.funcation)
    private TextView rightButton;
    @ViewInject(viewId = R.id.function_left)
    private TextView leftButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_name);
        initViews();
    }

    private void initViews() {
        ViewInjector.of(this).injectViews();

        // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so both buttons get
        // exactly that pixel size.
        int btnTextSize = (int) getResources().getDimension(R.dimen.textsize_22px);
        findViewById(R.id.back).setVisibility(View.GONE);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        rightButton.setOnClickListener(this);
        rightButton.setText(getString(R.string.finish));

        leftButton.setVisibility(View.VISIBLE);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        leftButton.setText(getString(R.string.cancel));
        leftButton.setOnClickListener(this);

        setTitle(getString(R.string.edit_group_name));
        // With an empty or absent extra the box starts blank, and Finish will refuse to submit
        // until something is typed.
        String groupName = getIntent().getStringExtra("MODIFIED_GROUP_NAME");
        if (!TextUtils.isEmpty(groupName)) {
            editName.setText(groupName);
            // Puts the cursor after the last character of the prefilled name.
            editName.setSelection(groupName.length());
        }
        editName.addTextChangedListener(nameWatcher);
    }

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Calling setText from here fires this watcher again, but the second pass sees exactly
            // 12 characters and stops. For example, pasting a 15-character name keeps the first
            // 12, with the cursor at the end.
            if (s.length() > 12) {
                CharSequence newText = s.toString().subSequence(0, 12);
                editName.setText(newText);
                editName.setSelection(newText.length());
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.function_left:
                finish();
                break;
            case R.id.funcation:
                // Only an empty string is rejected, so a name made only of spaces is still
                // submitted.
                if (TextUtils.isEmpty(editName.getText().toString())) {
                    showToast("请出入群聊名称");
                } else {
                    // submitNewName shows progress before sending, so this check skips the
                    // repeated tap while a progress indicator is showing.
                    if (!isShowingProgress()) {
                        submitNewName();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void submitNewName() {
        showProgress("修改中...");
        Intent intent = getIntent();
        // Missing extras default to 0 and are sent as is.
        final long roleId = intent.getLongExtra("MODIFIED_ROLE_ID", 0);
        final long groupId = intent.getLongExtra("MODIFIED_GROUP_ID", 0);
        final String name = editName.getText().toString();
        UpdateSelfGroup updateGroup = new UpdateSelfGroup(roleId, groupId, name);
        updateGroup.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int subCode, String errMsg, JSONObject jsonObject, Object object) {
                // Progress is hidden on both outcomes, so the user can retry after a failure.
                hideProgress();
                String msg = "";
                if (errCode == 0 && subCode == 0) {
                    msg = getResources().getString(R.string.modify_success);

                    MsgInfo info = new MsgInfo();
                    info.f_fromRoleId = roleId;
                    info.f_toRoleId = 0L;
                    info.f_groupId = groupId;
                    info.f_type = 7;
                    info.f_from = 2;
                    info.f_msgType = 0;
                    // The stored value is added to the current time in milliseconds, and the sum
                    // is converted to seconds. With a stored 5000 and a clock of 1,000,000 ms, the
                    // result is 1005.
                    info.f_createTime = (GlobalPrefs.getInstance().getLong2("long_time_stamp") + System.currentTimeMillis()) / 1000;
                    info.f_content = "你将群聊名称修改为" + name;
                    // Saves a local message announcing the new name in this group.
                    MsgStorage.getInstance().add(info);

                    Intent updateIntent = new Intent("ACTION_MODIFY_SELF_GROUP_NAME");
                    updateIntent.putExtra("MODIFIED_GROUP_NAME", name);
                    // The same intent serves both as the activity result and as the local
                    // broadcast, so both carry the new name under the key read in initViews.
                    setResult(RESULT_OK, updateIntent);
                    LocalBroadcastManager.getInstance(ModifyGroupNameActivity.this.getApplicationContext()).
                            sendBroadcast(updateIntent);
                    finish();
                } else {
                    // On failure the screen stays open and the toast shows only the server's
                    // message.
                    msg += errMsg;
                }
                TGTToast.showToast(msg);
            }
        });

        // Only queues the request; the outcome arrives later through the listener above.
        NetSceneQueue.getInstance().send(updateGroup);
    }
}
