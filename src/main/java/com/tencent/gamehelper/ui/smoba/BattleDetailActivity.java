/*
 * launch puts a battle's identifiers, the analysis URL and an optional JSON param into intent
 * extras, then starts the activity. onCreate shows the role id, game sequence and pvp type through
 * a format string, and the analysis URL as plain text.
 */
package com.tencent.gamehelper.ui.smoba;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;

import org.json.JSONObject;

/** One battle of a role: the battle's keys and, where the server gave one, its analysis page. */
public class BattleDetailActivity extends BaseActivity {

    public static void launch(Context context, int from, long roleId, int gameSvrId, int relaySvrId, int gameSeq,
                              int pvpType, boolean isSelf, String analyseUrl, JSONObject param) {
        Intent intent = new Intent(context, BattleDetailActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("roleId", roleId);
        intent.putExtra("gameSvrId", gameSvrId);
        intent.putExtra("relaySvrId", relaySvrId);
        intent.putExtra("gameSeq", gameSeq);
        intent.putExtra("pvpType", pvpType);
        intent.putExtra("isSelf", isSelf);
        intent.putExtra("analyseUrl", analyseUrl);
        // The JSON travels in its string form; a null param becomes an empty string rather than a
        // missing extra.
        intent.putExtra("param", param == null ? "" : param.toString());
        // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battle_detail);
        setTitle(getString(R.string.battle_detail_title));
        // Missing numeric extras read as 0 in the keys text.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.battle_detail_keys)).setText(getString(R.string.battle_detail_keys,
                intent.getLongExtra("roleId", 0), intent.getIntExtra("gameSeq", 0), intent.getIntExtra("pvpType", 0)));
        String url = intent.getStringExtra("analyseUrl");
        TextView analyse = (TextView) findViewById(R.id.battle_detail_analyse);
        // A null or empty URL leaves the analysis text empty.
        analyse.setText(TextUtils.isEmpty(url) ? "" : url);
    }
}
