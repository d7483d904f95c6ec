/*
 * Builds the racing game's placeholder row for when there is no role: a centred no-role text at
 * the common role-card height.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

/**
 * The racing game's card row when there is no role to show.
 */
public class SpeedNoRoleCardView extends FrameLayout {

    public SpeedNoRoleCardView(Context context, int gameId) {
        super(context);
        TextView text = new TextView(context);
        text.setText(R.string.home_no_role);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(getResources().getColor(R.color.person_text));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.home_page_my_role_card_height_common)));
        // The game id is stored under the homepage_convertview tag key, where code holding this
        // row can read it back.
        setTag(R.id.homepage_convertview, gameId);
    }
}
