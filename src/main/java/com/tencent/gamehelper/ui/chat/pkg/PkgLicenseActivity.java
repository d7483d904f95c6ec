package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.GlobalPrefs;

/**
 * The red-packet licence (open_url), read once before the first packet: agreeing marks it read and
 * opens the send screen of the chat type (key_chat_type 0 one friend, 1 a group) with the extras
 * this screen got. The send screen then reports the sent order by local broadcast.
 */
public class PkgLicenseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        WebView webView = new WebView(this);
        String url = getIntent().getStringExtra("open_url");
        if (url != null) {
            webView.loadUrl(url);
        }
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button agree = new Button(this);
        agree.setText("同意并继续");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agree();
            }
        });
        root.addView(agree, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void agree() {
        GlobalPrefs.getInstance().putBoolean2("PKG_LICENSE_ALREADY_READ", true);
        Intent send = new Intent(getIntent());
        send.setClass(this, getIntent().getIntExtra("key_chat_type", 0) == 1 ? PkgGroupActivity.class : PkgSingleActivity.class);
        send.putExtra("PKG_ENTER_FROM_LICENSE", true);
        startActivity(send);
        finish();
    }
}
