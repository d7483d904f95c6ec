/*
 * A screen where the user writes a message to go with a request to join a circle. It reads the
 * circleId extra that CircleFragment sets and finishes at once when that id is 0. Otherwise it
 * prefills a greeting built from the account nickname and shows a done button. Done sends a
 * CircleJoinScene with the current game id, the circle id, the user id and the text. On success
 * the server message is shown, RESULT_OK is set so that CircleFragment reloads, and the screen
 * finishes. On failure only the message is shown.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.CircleJoinScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.view.ClearEditText;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

public class CircleJoinConfirmActivity extends BaseActivity {

    @ViewInject(viewId = R.id.edit_name)
    protected ClearEditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_private_edit_name);
        ViewInjector.of(this).injectViews();
        setTitle("附加消息");
        // A missing extra gives 0, which closes the screen below.
        final long circleId = getIntent().getLongExtra("circleId", 0);
        final AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        String hint = "大家好，我是" + accountInfo.nickName;
        if (circleId  == 0) {
            finish();
        } else {
            nameEdit.setText(hint);
            // getFunctionView comes from BaseActivity. When it returns null, no done button is
            // wired and nothing can be sent.
            TextView done = getFunctionView();
            if (done != null) {
                done.setVisibility(View.VISIBLE);
                done.setText("完成");
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Editable editable = nameEdit.getText();
                        if (editable != null) {
                            String comment = editable.toString();
                            // Only empty text is rejected. Whitespace-only text is sent as is.
                            if (TextUtils.isEmpty(comment)) {
                                TGTToast.showToast("请输入有效信息");
                            } else {
                                String selfId = accountInfo.userId;
                                CircleJoinScene scene = new CircleJoinScene(AccountMgr.getInstance().getCurrentGameId(),
                                        circleId, selfId, comment);
                                scene.setListener(new NetSceneCallback() {
                                    @Override
                                    public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject responseJson, Object reqContext) {
                                        // Responses that arrive after the activity is destroyed
                                        // are ignored.
                                        if (!isDestroyed_()) {
                                            if (errCode == 0 &&
                                                    errSubCode == 0) {
                                                TGTToast.showToast(errMsg);
                                                // CircleFragment started this screen with request
                                                // code 2 and reloads on RESULT_OK.
                                                setResult(Activity.RESULT_OK);          //通知
                                                finish();
                                            } else {
                                                TGTToast.showToast(errMsg);
                                            }
                                        }
                                    }
                                });
                                SceneCenter.getInstance().send(scene);
                            }
                        }
                    }
                });
            }
        }
    }
}
