/*
 * Builds its content in code: an inner vertical container with a tip text and a button, added
 * full-width to this layout. Callers set the tip, show or hide the button with its listener, and
 * show or hide the inner container; the outer view itself stays visible either way.
 */
package com.tencent.wegame.game_data.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The battle list's empty state: a tip and, where something can be done about it, a button.
 */
public class PUBGBattleEmptyView extends LinearLayout {

    private final LinearLayout container;
    private final TextView tipView;
    private final Button actionButton;

    public PUBGBattleEmptyView(Context context) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding is in raw pixels (48 top and bottom), so it looks smaller on denser screens.
        container.setPadding(0, 48, 0, 48);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        // The button starts visible with no text until setActionButton or hideActionButton is
        // called.
        actionButton = new Button(context);
        container.addView(tipView);
        container.addView(actionButton);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void showContainer() {
        container.setVisibility(VISIBLE);
    }

    public void hideContainer() {
        container.setVisibility(GONE);
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    public void setActionButton(String text, View.OnClickListener listener) {
        actionButton.setText(text);
        actionButton.setOnClickListener(listener);
        // Making it visible here undoes an earlier hideActionButton, so the two can be called in
        // any order.
        actionButton.setVisibility(VISIBLE);
    }

    public void hideActionButton() {
        actionButton.setVisibility(GONE);
    }
}
