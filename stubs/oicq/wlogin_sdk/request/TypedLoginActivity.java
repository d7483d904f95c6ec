/*
 * Shows a one-screen form whose typed account and nickname go back, trimmed, as the OK result
 * under EXTRA_ACCOUNT and EXTRA_NICK.
 */
package oicq.wlogin_sdk.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the QQ app's quick-login screen (QQ sign-in SDK): the account and nickname are
 * typed here and handed back to {@link WtloginHelper#onQuickLoginActivityResultData}.
 */
public class TypedLoginActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_NICK = "nick";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText account = new EditText(this);
        account.setHint("QQ号");
        account.setInputType(InputType.TYPE_CLASS_NUMBER);
        final EditText nick = new EditText(this);
        nick.setHint("昵称");
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(EXTRA_ACCOUNT, account.getText().toString().trim());
                data.putExtra(EXTRA_NICK, nick.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(account);
        root.addView(nick);
        root.addView(login);
        setContentView(root);
    }
}
