/*
 * Builds a sideways-scrolling row of match cards from its own list of matches. createHeaderView
 * makes the scroll view and its inner row, then binds the current list; updateLeagues replaces the
 * list and binds again. bind does nothing until createHeaderView has run, so matches given earlier
 * only appear once the view exists.
 */
package com.tencent.gamehelper.ui.information;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.league.leaguemodel.LeagueMatchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of esports matches at the top of a news list: one card a match (league, time, the two
 * teams with logos and scores), in a row that scrolls sideways. The row is hidden while there is
 * no match.
 */
public class LeagueHeaderHelper {
    private final Activity activity;
    /**
     * The caller's items are copied in, so later changes to the caller's list don't reach the row
     * until updateLeagues is called.
     */
    private final List<LeagueMatchItem> leagues = new ArrayList<>();
    private View headerView;
    private LinearLayout cardRow;

    public LeagueHeaderHelper(Activity activity, List<LeagueMatchItem> leagues) {
        this.activity = activity;
        if (leagues != null) {
            this.leagues.addAll(leagues);
        }
    }

    /**
     * Returns the scroll view, whose only child is the card row; each call builds a new view and a
     * new row.
     */
    public View createHeaderView(ViewGroup parent, boolean attachedToList) {
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        scroll.setHorizontalScrollBarEnabled(false);
        cardRow = new LinearLayout(activity);
        cardRow.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(cardRow);
        headerView = scroll;
        bind();
        return headerView;
    }

    public void updateLeagues(List<LeagueMatchItem> list) {
        leagues.clear();
        if (list != null) {
            leagues.addAll(list);
        }
        bind();
    }

    public int getCount() {
        return leagues.size();
    }

    private void bind() {
        if (cardRow == null) {
            return;
        }
        // Cards are rebuilt from scratch, so a shorter list leaves no stale cards behind.
        cardRow.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (LeagueMatchItem item : leagues) {
            View card = inflater.inflate(R.layout.info_league_header_item, cardRow, false);
            LeagueViewHolder holder = new LeagueViewHolder(card);
            holder.leagueName.setText(item.leagueName);
            holder.leagueTime.setText(item.leagueTime);
            holder.leftTeamName.setText(item.teamaName);
            holder.rightTeamName.setText(item.teambName);
            holder.leftTeamScore.setText(String.valueOf(item.teamaScore));
            holder.rightTeamScore.setText(String.valueOf(item.teambScore));
            // Logos load only if the image loader is set up; otherwise the cards keep the layout's
            // images, and the texts still show.
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(item.teamaLogo, holder.leftTeamLogo);
                ImageLoader.getInstance().displayImage(item.teambLogo, holder.rightTeamLogo);
            }
            // The match item rides on its card as the view's tag.
            card.setTag(item);
            cardRow.addView(card);
        }
        // GONE rather than INVISIBLE, so an empty row takes no space at the top of the list.
        headerView.setVisibility(leagues.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
