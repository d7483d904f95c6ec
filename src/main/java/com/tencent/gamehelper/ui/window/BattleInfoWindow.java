/*
 * Shows the players of both camps over the running game, one line per player, with a star before
 * any player whose roleId is among the base class's battleRoleIds. createView builds the views and
 * wires the close button to hide the float window. setData stores the JSON and calls reload, which
 * fills the title and both camps and then shows the window. The package name and role ids are only
 * read inside reload, so setting them after setData changes nothing on screen until the next
 * setData or reload.
 */
package com.tencent.gamehelper.ui.window;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The battle info over the running game: the players of both camps as the server sent them
 * ("camp1", "camp2"), the user's own roles marked. It shows itself once its data is set.
 */
public class BattleInfoWindow extends BaseWindowView {
    private TextView titleView;
    private TextView camp1View;
    private TextView camp2View;
    private JSONObject data;
    private String gamePackageName;

    public BattleInfoWindow(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View root = LayoutInflater.from(context).inflate(R.layout.window_battle_info, null);
        titleView = root.findViewById(R.id.battle_info_title);
        camp1View = root.findViewById(R.id.battle_info_camp1);
        camp2View = root.findViewById(R.id.battle_info_camp2);
        root.findViewById(R.id.battle_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatWindow != null) {
                    floatWindow.hide(true);
                }
            }
        });
        return root;
    }

    /**
     * Only hands the ids to the base class and redraws nothing, so the stars change on the next
     * reload.
     */
    public void setRoleIds(long[] roleIds) {
        setBattleRoleIds(roleIds);
    }

    public void setGamePackageName(String gamePackageName) {
        this.gamePackageName = gamePackageName;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
        reload();
    }

    /** Fills the views from the data again and shows the window. */
    public void reload() {
        // Without data nothing is filled or shown, so calling reload before setData does nothing.
        if (data == null) {
            return;
        }
        String title = context.getString(R.string.battle_info_title);
        String game = gameLabel();
        // With a title of "Battle" and a label of "X" this gives "Battle · X"; an empty label
        // keeps the bare title.
        titleView.setText(TextUtils.isEmpty(game) ? title : title + " · " + game);
        camp1View.setText(campText(data.optJSONArray("camp1")));
        camp2View.setText(campText(data.optJSONArray("camp2")));
        if (floatWindow != null) {
            floatWindow.show();
        }
    }

    private String gameLabel() {
        // Empty when no package is set, or when the lookup throws (getApplicationInfo does so for
        // a package that is not installed), so the title falls back to its plain form.
        if (TextUtils.isEmpty(gamePackageName)) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(gamePackageName, 0)).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** One line a player: its values in the server's order, "★" before the user's own roles. */
    private String campText(JSONArray camp) {
        StringBuilder text = new StringBuilder();
        // A missing "camp1" or "camp2", or a value that is not an array, gives an empty camp text.
        if (camp == null) {
            return "";
        }
        for (int i = 0; i < camp.length(); i++) {
            JSONObject player = camp.optJSONObject(i);
            if (player == null) {
                continue;
            }
            // The break goes only between lines, so there is no leading or trailing newline, and
            // null entries leave no blank line.
            if (text.length() > 0) {
                text.append('\n');
            }
            // optLong gives 0 for a missing roleId, and isOwnRole rejects 0, so such players are
            // never starred.
            if (isOwnRole(player.optLong("roleId"))) {
                text.append("★ ");
            }
            // For {"roleId":5,"name":"A","hero":"B"} with 5 among the own ids, this builds "★ A
            // B": every value except roleId, in the order keys() returns them, joined by two
            // spaces.
            Iterator<String> keys = player.keys();
            boolean first = true;
            while (keys.hasNext()) {
                String key = keys.next();
                if ("roleId".equals(key)) {
                    continue;
                }
                if (!first) {
                    text.append("  ");
                }
                text.append(player.opt(key));
                first = false;
            }
        }
        return text.toString();
    }

    private boolean isOwnRole(long roleId) {
        // With no ids set, or a zero roleId, nothing matches, so no star is drawn.
        if (battleRoleIds == null || roleId == 0) {
            return false;
        }
        for (long id : battleRoleIds) {
            if (id == roleId) {
                return true;
            }
        }
        return false;
    }
}
