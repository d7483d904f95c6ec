package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for WeChat's authorisation screen (WeChat open SDK): the account is typed here, and
 * the app's entry activity gets an authorisation code for it, which the server stand-in signs in
 * as that account; an empty account is refused.
 */
public class TypedWXAuthActivity extends Activity {
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText account = new EditText(this);
        account.setHint("微信号");
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typed = account.getText().toString().trim();
                Intent answer = new Intent().setComponent(new ComponentName(getPackageName(), getPackageName() + ".wxapi.WXEntryActivity"));
                answer.putExtra(EXTRA_ERR_CODE, typed.isEmpty() ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK);
                answer.putExtra(EXTRA_CODE, typed.isEmpty() ? null : typed);
                answer.putExtra(EXTRA_STATE, getIntent().getStringExtra(EXTRA_STATE));
                startActivity(answer);
                finish();
            }
        });
        root.addView(account);
        root.addView(login);
        setContentView(root);
    }
}
