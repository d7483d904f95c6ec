/*
 * List footer that inflates the loading_foot layout into itself. setFooterVisibility gives the
 * same visibility to the footer container, its progress bar and its text, so all three are shown
 * or hidden together.
 */
package com.tencent.gamehelper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

@SuppressLint("InflateParams")
public class LoadingFooterView extends FrameLayout {
    private TextView footerText;
    private View footerView;
    public LoadingFooterView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and then added, so the layout's root takes this FrameLayout's
        // default layout params.
        View view = inflater.inflate(R.layout.loading_foot,null);
        addView(view);
        initViews();
    }

    private void initViews() {
        footerText = (TextView)findViewById(R.id.footer_search_text);
        footerView = findViewById(R.id.listview_footer_view);
    }

    public void setFooterVisibility(int visibility) {
        footerView.setVisibility(visibility);
        findViewById(R.id.footer_search_progress).setVisibility(visibility);
        findViewById(R.id.footer_search_text).setVisibility(visibility);
    }

}
