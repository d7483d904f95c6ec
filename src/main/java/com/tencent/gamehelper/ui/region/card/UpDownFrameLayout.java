package com.tencent.gamehelper.ui.region.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.ui.region.CardListener;

/**
 * Holds the player card at the bottom of the region map: the card comes up when a player is
 * picked and goes down when the map returns to the user's own position.
 */
public class UpDownFrameLayout extends FrameLayout implements MsgListener {
    private View cardView;

    public UpDownFrameLayout(Context context) {
        super(context);
    }

    public UpDownFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardView(View cardView) {
        this.cardView = cardView;
        cardView.setVisibility(GONE);
    }

    public void setActionListener(CardListener listener) {
        listener.addListener(MsgId.REGION_PLAYER_CLICKED, this);
        listener.addListener(MsgId.REGION_RETURN_MAP_CENTER, this);
    }

    public boolean isCardShown() {
        return cardView != null && cardView.getVisibility() == VISIBLE;
    }

    @Override
    public void onMessage(final MsgId msgId, Object data) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cardView != null) {
                    cardView.setVisibility(msgId == MsgId.REGION_PLAYER_CLICKED ? VISIBLE : GONE);
                }
            }
        });
    }
}
