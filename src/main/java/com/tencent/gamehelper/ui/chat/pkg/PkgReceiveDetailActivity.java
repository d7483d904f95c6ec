package com.tencent.gamehelper.ui.chat.pkg;

import android.os.Bundle;

import com.tencent.gamehelper.netscene.PkgDetailScene;

/**
 * Who took how much of one red packet (PKG_MONEY_ID), one row each.
 */
public class PkgReceiveDetailActivity extends PkgListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("红包详情");
        requestRows(new PkgDetailScene(getIntent().getStringExtra("PKG_MONEY_ID")));
    }
}
