package com.tencent.gamehelper.ui.chat.pkg;

import android.os.Bundle;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Who took how much of one red packet (PKG_MONEY_ID), one row each.
 */
public class PkgReceiveDetailActivity extends BaseActivity {
    private final List<PkgDetail> details = new ArrayList<>();
    private PkgDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("红包详情");
        ListView listView = new ListView(this);
        adapter = new PkgDetailAdapter(this, details);
        listView.setAdapter(adapter);
        setContentView(listView);
    }
}
