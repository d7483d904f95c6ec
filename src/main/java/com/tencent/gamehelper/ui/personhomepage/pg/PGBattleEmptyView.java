/*
 * A frame that inflates a fixed empty-state layout into itself and exposes toggles for its parts:
 * a container, a prompt text and an optional action button. The container starts hidden, so
 * nothing shows until showContainer is called. Callers then set the prompt and either show an
 * action with its click handler or hide it.
 */
package com.tencent.gamehelper.ui.personhomepage.pg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

public class PGBattleEmptyView extends FrameLayout {

    private ViewGroup container;
    private TextView emptyPrompt;
    private TextView actionView;

    public PGBattleEmptyView(Context context) {
        super(context);
        init();
    }

    public PGBattleEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PGBattleEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(getResources().getColor(R.color.c1));
        // Inflating with this frame as parent attaches the layout directly as its child.
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_pg_battle_empty_view, this);
        container = (ViewGroup) findViewById(R.id.container);
        emptyPrompt = (TextView) findViewById(R.id.tv_empty_prompt);
        actionView = (TextView) findViewById(R.id.actionView);
        // Starts hidden, so the frame adds nothing visible until a caller opts in.
        hideContainer();
    }

    public void showContainer() {
        container.setVisibility(VISIBLE);
    }

    public void hideContainer() {
        container.setVisibility(GONE);
    }

    public void showAction(String action, View.OnClickListener onClickListener) {
        actionView.setVisibility(VISIBLE);
        actionView.setText(action);
        actionView.setOnClickListener(onClickListener);
    }

    public void hideAction() {
        actionView.setVisibility(GONE);
        // Clearing the listener drops the reference to the caller's handler as well as hiding the
        // button.
        actionView.setOnClickListener(null);
    }

    public void showPrompt(String prompt) {
        emptyPrompt.setVisibility(VISIBLE);
        emptyPrompt.setText(prompt);
    }

}
