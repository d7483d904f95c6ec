package com.tencent.gamehelper.ui.chat.pkg;

import android.os.Bundle;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The red packets sent and received (PKG_RECORD_TYPE picks which), one row each.
 */
public class PkgRecordActivity extends BaseActivity {
    private final List<PkgDetail> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("红包记录");
        ListView listView = new ListView(this);
        listView.setAdapter(new PkgDetailAdapter(this, records));
        setContentView(listView);
    }
}
