/*
 * Header view for the battle list that shows an empty-state box with a prompt line and an optional
 * action button. The box starts hidden. Callers reveal it with showContainer, then set the prompt
 * and action, and hide it again when the list has content.
 */
package com.tencent.gamehelper.personcenter.battle.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

public class CommonBattleEmpryView extends FrameLayout {

    private ViewGroup container;
    private TextView promptTextView;
    private TextView actionTextView;

    public CommonBattleEmpryView(Context context) {
        super(context);
        initView();
    }

    public CommonBattleEmpryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonBattleEmpryView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // All three constructors run this. The layout is inflated into this FrameLayout itself, so
        // the container, prompt and action views exist before any show or hide call.
        setBackgroundColor(getResources().getColor(R.color.c1));
        LayoutInflater.from(getContext()).inflate(R.layout.common_battle_empty_view, this);
        container = findViewById(R.id.container);
        promptTextView = findViewById(R.id.tv_empty_prompt);
        actionTextView = findViewById(R.id.actionView);
        hideContainer();
    }

    public void showContainer() {
        container.setVisibility(VISIBLE);
    }

    public void hideContainer() {
        container.setVisibility(GONE);
    }

    public void showAction(String text, View.OnClickListener listener) {
        actionTextView.setVisibility(VISIBLE);
        actionTextView.setText(text);
        actionTextView.setOnClickListener(listener);
    }

    public void hideAction() {
        actionTextView.setVisibility(GONE);
        // The listener is cleared along with hiding the button, so a hidden button no longer holds
        // the previous callback.
        actionTextView.setOnClickListener(null);
    }

    public void showPrompt(String string) {
        promptTextView.setVisibility(VISIBLE);
        promptTextView.setText(string);
    }
}
