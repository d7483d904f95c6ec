/*
 * Shows an official account, looked up by the accountId extra, and switches whether the user
 * follows it. The button's label comes from the account's f_follow. It is redrawn only after the
 * backend confirms a change, and the new state is then also written to OfficialAccountsStorage.
 * Each request runs behind a progress dialog that is hidden on both success and failure.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SetOffAccFollow;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;

import org.json.JSONObject;

import java.util.Collections;

/**
 * An official account (extra "accountId"): its picture, name and description, and a button that
 * follows it or stops following it. The follow state is kept once the backend agrees.
 */
public class OfficialSettingActivity extends BaseActivity {
    /**
     * Null when no stored account matches the id; the screen then stays empty.
     */
    private OfficialAccountsItem account;
    private Button followButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_setting);
        account = OfficialAccountManager.getInstance().getOfficialAccountById(getIntent().getLongExtra("accountId", 0));
        followButton = (Button) findViewById(R.id.official_follow);
        if (account == null) {
            // With no account the button is disabled, so no follow request is ever built without
            // one.
            followButton.setEnabled(false);
            return;
        }
        setTitle(account.f_name);
        ((TextView) findViewById(R.id.official_name)).setText(account.f_name);
        ((TextView) findViewById(R.id.official_desc)).setText(account.f_desc);
        if (!TextUtils.isEmpty(account.f_icon)) {
            ImageLoader.getInstance().displayImage(account.f_icon, (ImageView) findViewById(R.id.official_icon));
        }
        showFollowState();
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An f_follow of 1 asks for 0 (unfollow); any other value asks for 1.
                setFollow(account.f_follow == 1 ? 0 : 1);
            }
        });
    }

    private void showFollowState() {
        // The label names the action the next tap takes, "unfollow" while the account is followed.
        followButton.setText(account.f_follow == 1 ? R.string.official_unfollow : R.string.official_follow);
    }

    private void setFollow(final int follow) {
        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        // An empty userId is sent when no platform account info exists; the account id is passed
        // as an int.
        SetOffAccFollow scene = new SetOffAccFollow(info == null ? "" : info.userId, (int) account.f_accountId, follow);
        showProgress(getString(R.string.following));
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject response, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Success needs a zero flag, a zero errCode and a response whose data is
                        // true; anything else, a null response included, leaves f_follow and the
                        // label unchanged.
                        if (flag == 0 && errCode == 0 && response != null && response.optBoolean("data")) {
                            account.f_follow = follow;
                            // Stored so that the new follow state is what later lookups of the
                            // account read.
                            OfficialAccountsStorage.getInstance().updateList(Collections.singletonList(account));
                            showFollowState();
                            showToast(getString(R.string.follow_success));
                        } else {
                            showToast(getString(R.string.follow_fail));
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().send(scene);
    }
}
