package com.tencent.game.pluginmanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

/**
 * A see-through screen laid over a settings screen that tells the user what to switch on there;
 * a tap anywhere closes it. The type picks the hint (0: the floating window permission).
 */
public class TransparentGuid extends Activity {
    public static void show(Context context, int type) {
        Intent intent = new Intent(context, TransparentGuid.class);
        intent.putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent_guid);
        String[] hints = getResources().getStringArray(R.array.transparent_guid_hints);
        int type = getIntent().getIntExtra("type", 0);
        TextView hint = findViewById(R.id.guid_hint);
        hint.setText(hints[type >= 0 && type < hints.length ? type : 0]);
        findViewById(R.id.guid_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
