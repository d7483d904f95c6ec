package com.tencent.gamehelper.ui.personhomepage.view.gameselectview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePagePresenter;

import java.util.List;

/**
 * The row of games over one's own home page, the shown game first. A tap moves that game to the
 * front; the presenter's list decides the order.
 */
public class BaseGameSelectView extends LinearLayout implements HomePageBaseFragment.Refreshable, View.OnClickListener {

    private HomePagePresenter presenter;

    public BaseGameSelectView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public static BaseGameSelectView create(Activity activity) {
        return new BaseGameSelectView(activity);
    }

    public void setPresenter(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    /** Builds one entry per game of the presenter's list. */
    public void refresh() {
        removeAllViews();
        List<GameItem> games = presenter == null ? null : presenter.getGameItems();
        if (games == null) {
            return;
        }
        for (GameItem game : games) {
            TextView entry = new TextView(getContext());
            entry.setText(game.f_gameName);
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(24, 12, 24, 12);
            entry.setTextColor(getResources().getColor(R.color.person_text));
            entry.setTag(game);
            entry.setOnClickListener(this);
            addView(entry);
        }
        updateSelection();
    }

    /** Marks the first entry, the shown game, as selected. */
    public void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == 0);
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (presenter != null && v.getTag() instanceof GameItem) {
            presenter.updateSelectedGame(false, ((GameItem) v.getTag()).f_gameId);
            refresh();
        }
    }
}
