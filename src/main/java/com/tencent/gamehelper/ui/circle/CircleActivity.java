package com.tencent.gamehelper.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.JsonUtils;

/** Shows one circle: its head, its posts and the join and post buttons, in CircleFragment. */
public class CircleActivity extends BaseActivity {

    public static void startCircle(Context context, long circleId) {
        startCircleWithBar(context, circleId, 0);
    }

    public static void startCircle(Context context, String circleId) {
        startCircle(context, JsonUtils.toLong(circleId));
    }

    public static void launch(Context context, long circleId) {
        startCircle(context, circleId);
    }

    /** barId names the net bar whose circle this is, 0 for none. */
    public static void startCircleWithBar(Context context, long circleId, long barId) {
        Intent intent = new Intent(context, CircleActivity.class);
        intent.putExtra("circle_id", circleId);
        intent.putExtra("BAR_ID", barId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle);
        // CircleFragment brings its own title bar (back and menus)
        hideInternalActionBar();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new CircleFragment()).commitAllowingStateLoss();
        }
    }
}
