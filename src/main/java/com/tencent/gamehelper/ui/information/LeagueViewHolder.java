/*
 * Caches the child views of one esports match row so that code binding match data can reach each
 * view without looking it up again. The constructor resolves every field once from the given row
 * view by resource id and keeps the row itself in rootView. The fields are package-private and
 * accessed directly. No data is bound here.
 */
package com.tencent.gamehelper.ui.information;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.MatchCheerView;

/**
 * 电子竞技
 *
 */

class LeagueViewHolder {

        TextView leagueTag;
        TextView leagueName;
        TextView leagueTime;
        TextView leftTeamName;
        TextView rightTeamName;
        TextView leftTeamScore;
        TextView rightTeamScore;
        ImageView leagueVs;
        ImageView leftTeamLogo;
        ImageView rightTeamLogo;
        TextView leagueVideoText;//电子竞技视频
        View shadowView;

        View leagueScoreLayout;
        ImageView leagueColon;//冒号
        View leftTeamScoreBkg;
        View rightTeamScoreBkg;

        TextView team1Support;
        TextView team2Support;
        MatchCheerView matchCheerView;

        View rootView;

        /**
         * Each cast assumes the layout declares that id with the matching view type, or a
         * ClassCastException is thrown here. An id absent from the layout leaves its field null,
         * since findViewById returns null.
         */
        LeagueViewHolder(View view) {
            leagueTag = (TextView) view.findViewById(R.id.league_tag);
            leagueName = (TextView) view.findViewById(R.id.league_name);
            leagueTime = (TextView) view.findViewById(R.id.league_time);
            leftTeamScore = (TextView) view.findViewById(R.id.left_team_score);
            rightTeamScore = (TextView) view.findViewById(R.id.right_team_score);
            leagueVs = (ImageView) view.findViewById(R.id.league_vs);
            leftTeamName = (TextView) view.findViewById(R.id.left_team_name);
            leftTeamLogo = (ImageView) view.findViewById(R.id.left_team_logo_view);
            rightTeamLogo = (ImageView) view.findViewById(R.id.right_team_logo_view);
            rightTeamName = (TextView) view.findViewById(R.id.right_team_name);
            leagueVideoText = (TextView) view.findViewById(R.id.league_video_text);
            shadowView = view.findViewById(R.id.shadow_view);

            leagueScoreLayout = view.findViewById(R.id.league_score_layout);
            leagueColon = (ImageView) view.findViewById(R.id.league_colon);
            leftTeamScoreBkg = view.findViewById(R.id.left_team_score_bkg);
            rightTeamScoreBkg = view.findViewById(R.id.right_team_score_bkg);

            team1Support = (TextView) view.findViewById(R.id.team1_support);
            team2Support = (TextView) view.findViewById(R.id.team2_support);
            matchCheerView = (MatchCheerView) view.findViewById(R.id.match_cheer_view);

            // rootView keeps the row that was passed in, so callers can reach the whole item from
            // the holder as well as its parts.
            rootView = view;
        }
    }
