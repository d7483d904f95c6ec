package com.tencent.gamehelper.ui.scannercode;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;

/**
 * Scans a QR code for the game account ("account", "game_ID"). The camera is a device that this
 * build does not drive: the screen shows the viewfinder's place and the account it scans for.
 */
public class ScannerCodeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_code);
        setTitle(getString(R.string.scanner_title));
        String account = getIntent().getStringExtra("account");
        ((TextView) findViewById(R.id.scanner_account)).setText(getString(R.string.scanner_account, account == null ? "" : account));
    }
}
