/*
 * Turns the list of role card JSON strings into rows, with a second view type for a single loading
 * row. setLoading sets the flag and redraws; the loading row shows only while the flag is on and
 * the list is empty, so cards already present stay visible during a reload. Each card row parses
 * its string again on every bind and fills in name, description, the game name looked up by the
 * adapter's game id, and the icon.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.GameStorage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The role cards of a role, each kept as the JSON text the server sent: the role's icon, name,
 * level and description, and the name of the game in the career field. While loading, and until a
 * card arrives, one loading row shows.
 */
public class RoleCardAdapter extends BaseAdapter {
    private final Context context;
    private final int gameId;
    private final List<String> roleCards;
    private boolean loading;

    public RoleCardAdapter(Context context, int gameId, List<String> roleCards) {
        this.context = context;
        this.gameId = gameId;
        this.roleCards = roleCards;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    private boolean showsLoadingRow() {
        // With loading on and 3 cards there are 3 card rows; with loading off and no cards there
        // are no rows at all.
        return loading && roleCards.isEmpty();
    }

    @Override
    public int getCount() {
        return showsLoadingRow() ? 1 : roleCards.size();
    }

    @Override
    public Object getItem(int position) {
        // The loading row carries no card, so it returns null.
        return showsLoadingRow() ? null : roleCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Separate types keep ListView from recycling a loading view as a card view: 0 is the
        // loading row, 1 a card.
        return showsLoadingRow() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (showsLoadingRow()) {
            // Because of the separate view type, a convertView here can only be a loading view, so
            // it is returned as is.
            return convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.role_card_loading_item, parent, false);
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.role_card_item, parent, false);
        JSONObject card;
        try {
            card = new JSONObject(roleCards.get(position));
            // the activity keeps the whole answer of the card request: the card is its data
            card = card.optJSONObject("data") != null ? card.optJSONObject("data") : card;
        } catch (JSONException e) {
            // Malformed card text becomes an empty object, so each optString returns "" and the
            // row shows blank fields.
            card = new JSONObject();
        }
        ((TextView) view.findViewById(R.id.tgt_myrole_tv_name)).setText(card.optString("roleName"));
        ((TextView) view.findViewById(R.id.tgt_myrole_tv_desc)).setText(card.optString("roleDesc"));
        // Every row shows the same game name, looked up by gameId on each bind; an unknown game
        // leaves the career field empty.
        GameItem game = GameStorage.getInstance().getItemByGameId(gameId);
        ((TextView) view.findViewById(R.id.tgt_myrole_tv_career)).setText(game != null ? game.f_gameName : "");
        ImageView icon = (ImageView) view.findViewById(R.id.tgt_myrole_iv_icon);
        // The icon is loaded only once ImageLoader is initialised; otherwise the image view is
        // left untouched.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(card.optString("roleIcon"), icon);
        }
        return view;
    }
}
