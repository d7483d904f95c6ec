/*
 * Shows each GameItem as a grid cell with its name, its logo and a check mark when f_isSelected is
 * set, and turns a tap on an unfollowed game into a follow. The follow is handed to
 * GameSelectActivity when the adapter's context is that activity. Otherwise a GameSubscribeScene
 * is queued, and a reply with zero error code and sub-code sets the item's flag and redraws the
 * grid on the UI thread. The f_isSelected flag is the state that getSelectedCount, the check mark
 * and the tap filter share.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.GameSubscribeScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.game.GameSelectActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of games to follow. A tap on a game that is not followed yet follows it: on the game
 * selection screen through that screen (which then closes), elsewhere by a subscribe request whose
 * success marks the game as followed.
 */
public class GameSelectAdapter extends BaseListAdapter<GameItem> {

    public GameSelectAdapter(Context context, List<GameItem> data) {
        super(context, data);
    }

    /** The number of games followed. */
    public int getSelectedCount() {
        int count = 0;
        // Null entries are skipped, so a list of a followed game, a null and an unfollowed game
        // counts 1.
        for (GameItem item : data) {
            if (item != null && item.f_isSelected) {
                count++;
            }
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.game_select_item, parent, false);
        }
        final GameItem item = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.game_select_icon);
        TextView name = (TextView) convertView.findViewById(R.id.game_select_name);
        View check = convertView.findViewById(R.id.game_select_check);
        name.setText(item.f_gameName);
        // The default icon is set first because a recycled cell may still show another game's
        // logo; only logo strings starting with "http" are loaded, and any other logo keeps the
        // default.
        icon.setImageResource(R.drawable.sns_default);
        if (item.f_gameLogo != null && item.f_gameLogo.startsWith("http")) {
            ImageLoader.getInstance().displayImage(item.f_gameLogo, icon);
        }
        // Visibility is set both ways because the cell may be recycled from a followed game.
        check.setVisibility(item.f_isSelected ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind so that a tap on a recycled cell acts on the item
        // it shows now, and a tap on a game already followed does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.f_isSelected) {
                    follow(item);
                }
            }
        });
        return convertView;
    }

    private void follow(final GameItem item) {
        ArrayList<Integer> gameIds = new ArrayList<>();
        // A one-element list of ids, since both the activity method and the subscribe scene take a
        // list.
        gameIds.add(item.f_gameId);
        if (context instanceof GameSelectActivity) {
            ((GameSelectActivity) context).selectGames(gameIds);
            // Returning here means no request is sent from the adapter; the activity carries out
            // the follow.
            return;
        }
        GameSubscribeScene scene = new GameSubscribeScene(gameIds);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject ext, Object userData) {
                // Any nonzero code leaves the game unfollowed and the grid unchanged, so the user
                // can tap it again.
                if (errCode == 0 && errSubCode == 0) {
                    item.f_isSelected = true;
                    // The redraw is posted through runOnUiThread; when the context is not an
                    // Activity the flag is still set, but the grid shows it only at its next
                    // redraw.
                    if (context instanceof android.app.Activity) {
                        ((android.app.Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }
}
