/*
 * A loading screen with two states: a progress area, and an error text that also serves as the
 * retry button. All three constructors inflate the same layout and start in the loading state.
 * setLoading always shows exactly one of the two views.
 */
package com.tencent.rn.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

public class RNLoadingView extends RelativeLayout {

    private LinearLayout loadingView;
    private TextView errorTipsView;

    public RNLoadingView(Context context) {
        super(context);
        init(context);
    }

    public RNLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RNLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {

        // Inflated with no parent, then added as the only child of this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rn_loading, null);
        addView(view);

        loadingView = (LinearLayout) view.findViewById(R.id.loading);
        errorTipsView = (TextView) view.findViewById(R.id.error_tips);

        setLoading(true);
    }

    public void setRetryListener(View.OnClickListener listener) {
        // The listener sits on the error text, so retry can only be reached while the error state
        // is visible.
        errorTipsView.setOnClickListener(listener);
    }

    public void setErrorText(String text) {
        errorTipsView.setText(text);
    }

    public void setLoading(boolean isLoading) {
        errorTipsView.setVisibility(isLoading ? View.GONE : View.VISIBLE);

        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
