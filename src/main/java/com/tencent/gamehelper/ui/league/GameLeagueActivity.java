/*
 * Reads the current game's button config and gathers every button whose uri names the league page,
 * walking child lists recursively. Each match is shown as a button in a scrolling vertical list.
 * With no current game or no matching button, a single empty-state text is shown instead. A tap
 * hands the game and that ButtonInfo to ButtonActionHandler.dispatchAction.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.HomeConfigManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The current game's leagues: the buttons of its menu config (children included) that open a
 * league page, each opened through ButtonActionHandler as the menu would.
 */
public class GameLeagueActivity extends BaseActivity {
    static final String LEAGUE_URI = "com.tencent.gamehelper.ui.league.LeagueActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.league_title);
        // This is final so the click listeners below can capture it. When it is null the list
        // stays empty, so no listener ever uses it.
        final GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        List<ButtonInfo> leagues = new ArrayList<>();
        if (gameItem != null) {
            collectLeagues(HomeConfigManager.getInstance().getButtonInfos(gameItem.f_gameId), leagues);
        }
        ScrollView scrollView = new ScrollView(this);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // This is 16 dp in pixels; on a screen of density 2 it comes to 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(pad, pad, pad, pad);
        scrollView.addView(list);
        if (leagues.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(R.string.league_empty);
            list.addView(empty);
        }
        for (final ButtonInfo league : leagues) {
            Button button = new Button(this);
            // A title in the button's param wins. A null param, or a missing or empty title, falls
            // back to the button's name.
            String title = league.param == null ? null : league.param.optString("title");
            button.setText(TextUtils.isEmpty(title) ? league.name : title);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ButtonActionHandler.dispatchAction(GameLeagueActivity.this, gameItem, league);
                }
            });
            list.addView(button);
        }
        setContentView(scrollView);
    }

    static void collectLeagues(List<ButtonInfo> buttons, List<ButtonInfo> leagues) {
        for (ButtonInfo button : buttons) {
            // A matching button is added before its children are searched, so a league nested
            // under a league follows its parent in the list.
            if (LEAGUE_URI.equals(button.uri)) {
                leagues.add(button);
            }
            if (button.children != null) {
                // Children come as a JSON array. Entries that are not JSON objects are skipped,
                // and the rest become ButtonInfos for the recursive pass.
                List<ButtonInfo> children = new ArrayList<>();
                for (int i = 0; i < button.children.length(); i++) {
                    JSONObject child = button.children.optJSONObject(i);
                    if (child != null) {
                        children.add(new ButtonInfo(child));
                    }
                }
                collectLeagues(children, leagues);
            }
        }
    }
}
