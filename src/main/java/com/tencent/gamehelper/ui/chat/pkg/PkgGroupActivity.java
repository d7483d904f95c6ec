/*
 * Builds the tab row and the fragment container in code, then puts a new lucky or equal-packet
 * fragment into the container on each tab tap and marks that tab as chosen. A fresh start opens
 * the random tab. After re-creation, the fragment manager restores the fragment that was shown,
 * and only the container id is carried across in the saved state.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;

/**
 * Sends a red packet to a group: a lucky (random amounts) packet or an equal one, one tab each.
 * The fragments read the receiver, sender and group size from this screen's intent and return the
 * order as this screen's result.
 */
public class PkgGroupActivity extends BaseActivity {
    private TextView randomTab;
    private TextView normalTab;
    /**
     * A generated id that is kept across re-creation. Restored fragments look up the container by
     * the id they were added under, and a newly generated id would not match it.
     */
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(this);
        randomTab = tab("拼手气红包");
        normalTab = tab("普通红包");
        tabs.addView(randomTab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tabs.addView(normalTab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(tabs);
        FrameLayout container = new FrameLayout(this);
        // The fallback generateViewId is used only when the saved state lacks the key.
        containerId = savedInstanceState == null
                ? View.generateViewId()
                : savedInstanceState.getInt("pkg_container_id", View.generateViewId());
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        randomTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new PkgRandomFragment(), randomTab);
            }
        });
        normalTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new PkgNormalFragment(), normalTab);
            }
        });
        // Runs only on a fresh start, because on re-creation the saved fragment comes back by
        // itself and a new one here would replace it.
        if (savedInstanceState == null) {
            show(new PkgRandomFragment(), randomTab);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pkg_container_id", containerId);
    }

    private TextView tab(String text) {
        TextView tab = new TextView(this);
        tab.setText(text);
        // Converts 12dp to pixels; at density 3 this gives 36 px of padding on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding, padding, padding);
        return tab;
    }

    /**
     * Replaces whatever fragment is in the container, so every tap, even on the tab already
     * chosen, builds a new fragment and drops anything typed into the old one.
     * commitAllowingStateLoss lets the swap run after state has been saved, at the cost of losing
     * it if the activity is then re-created.
     */
    private void show(Fragment fragment, TextView selected) {
        randomTab.setSelected(selected == randomTab);
        normalTab.setSelected(selected == normalTab);
        randomTab.setBackgroundColor(selected == randomTab ? 0xFFFFE082 : 0xFFFFFFFF);
        normalTab.setBackgroundColor(selected == normalTab ? 0xFFFFE082 : 0xFFFFFFFF);
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
