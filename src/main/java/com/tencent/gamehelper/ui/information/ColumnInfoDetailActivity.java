/*
 * Opens a screen that hosts an InformationFragment for a single column. start checks the context
 * and the column, passes the column as a serializable "columninfo" extra, and adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. onCreate reads the column back, or
 * finishes if it is absent. It builds a text Channel from the column id and hands both objects to
 * the fragment. The screen also closes on ON_CLOSE_COLUMN_INFO_DETAIL, and onDestroy unbinds that
 * listener.
 */
package com.tencent.gamehelper.ui.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.pubgm.R;

public class ColumnInfoDetailActivity extends BaseActivity implements EventListener{

    private ColumnInfo columnInfo;
    private EventBinder eventRegistry;

    /** The name ButtonActionHandler opens the column by. */
    public static void launch(Context context, ColumnInfo columnInfo) {
        start(context, columnInfo);
    }

    public static void start(Context context, ColumnInfo columnInfo) {
        // A null context or null column makes the call do nothing.
        if (context == null) {
            return;
        }
        if (columnInfo == null) {
            return;
        }

        Intent intent = new Intent(context, ColumnInfoDetailActivity.class);
        intent.putExtra("columninfo", columnInfo);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the "columninfo" extra written in start.
        columnInfo = (ColumnInfo) getIntent().getSerializableExtra("columninfo");
        // Finishing and returning here skips the layout, the fragment and the event binding.
        if (columnInfo == null) {
            finish();
            return;
        }

        // The channel is fixed apart from channelId, which takes the column id.
        Channel channel = new Channel();
        channel.channelName = "专栏详情";
        channel.channelId = columnInfo.f_columnId;
        channel.type = "text";
        channel.cache = true;
        channel.buttonType = 3;
        setContentView(R.layout.fragment_main_content);
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", channel);
        bundle.putSerializable("columninfo", columnInfo);
        InformationFragment informationFragment = new InformationFragment();
        informationFragment.setArguments(bundle);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one. commitAllowingStateLoss lets the commit go through
        // even after state has been saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, informationFragment).commitAllowingStateLoss();
        }
        // Concatenating with "" turns f_name into a String, so a null name shows as "null".
        setTitle(columnInfo.f_name + "");
        // Created only after the early-return check, which is why onDestroy tests it for null
        // before unbinding.
        eventRegistry = new EventBinder();
        eventRegistry.bind(EventId.ON_CLOSE_COLUMN_INFO_DETAIL, this);
    }

    @Override
    protected void onDestroy() {
        if (eventRegistry != null) {
            eventRegistry.unbindAll();
        }
        super.onDestroy();
    }

    @Override
    public void eventProc(EventId eventId, Object object) {
        switch (eventId) {
            // The only event handled; any other id falls through and is ignored.
            case ON_CLOSE_COLUMN_INFO_DETAIL: {
                finish();
                break;
            }
        }
    }
}
