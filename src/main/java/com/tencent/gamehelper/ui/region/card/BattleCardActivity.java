/*
 * Shows one player's battle card as a full screen. The two static starters put the user id into
 * the intent, and startBattleCard also adds a role id and a from-chat flag. onCreate then builds a
 * BaseBattleCardView, makes it the content and has it fetch the card for the intent's user id.
 */
package com.tencent.gamehelper.ui.region.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.region.card.view.BaseBattleCardView;

/**
 * A player's battle card on its own screen, for a user id handed in by a chat or a button action.
 */
public class BattleCardActivity extends BaseActivity {
    private BaseBattleCardView cardView;

    public static void launch(Context context, long userId) {
        Intent intent = new Intent(context, BattleCardActivity.class);
        intent.putExtra("userId", userId);
        // A context that is not an Activity, such as an application or service context, has no
        // task to start into, so Android needs FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startBattleCard(Activity activity, long userId, long roleId, boolean fromChat) {
        Intent intent = new Intent(activity, BattleCardActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("roleId", roleId);
        intent.putExtra("fromChat", fromChat);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.region_card_title);
        cardView = BaseBattleCardView.create(this);
        // WRAP_CONTENT height lets the card take only its own height instead of filling the
        // screen.
        setContentView(cardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // With a null item, nothing is bound until the fetch returns successfully. On a failed
        // fetch the card stays as inflated.
        cardView.loadCard(null, getIntent().getLongExtra("userId", 0));
    }
}
