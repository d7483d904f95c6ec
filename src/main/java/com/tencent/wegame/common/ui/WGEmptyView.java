/*
 * Placeholder view that shows an icon and a prompt for a state given as a WGEmptyMode value.
 * modeIcons and modePrompts are indexed by that value, and the MAX value hides the view instead.
 * It starts in loading mode, and a tap anywhere on it calls the OnRetryListener, when one is set,
 * through SafeClickListener. setPrompt replaces the text for the current mode, and setMode resets
 * that text only when the mode changes.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wegame.common.res.ResourceIds;
import com.tencent.wegame.common.utils.SafeClickListener;

/**
 * 空和错的页面
 */
public class WGEmptyView extends FrameLayout {

    protected ImageView logoView;
    protected TextView contentView;
    protected TextView extraTextView;

    protected String promptText;

    protected OnRetryListener listener;

    private int mode;

    /**
     * Index equals the WGEmptyMode value from 0 to 4; NODATA and NOFRIEND share one icon.
     */
    private int[] modeIcons = {
            ResourceIds.NavDrawableIds.empty_loading,
            ResourceIds.NavDrawableIds.empty_no_data,
            ResourceIds.NavDrawableIds.empty_error,
            ResourceIds.NavDrawableIds.empty_no_net,
            ResourceIds.NavDrawableIds.empty_no_data,
    };

    private String[] modePrompts;

    private View containerView;

    public WGEmptyView(Context context) {
        this(context, null);
    }

    public WGEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WGEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = context.getResources();

        // Same order as modeIcons, so both arrays are read with one index.
        modePrompts = new String[]{
                res.getString(ResourceIds.StringIds.loading_bullets_prompt),
                res.getString(ResourceIds.StringIds.no_data_prompt),
                res.getString(ResourceIds.StringIds.no_data_and_touch_again_to_retry),
                res.getString(ResourceIds.StringIds.network_unavailable_and_touch_again_to_retry),
                res.getString(ResourceIds.StringIds.no_data_friend),
        };

        initView(context);
        mode = WGEmptyMode.WGEmptyMode_LOADING.getValue();
        // Set explicitly because setMode below keeps promptText when the mode is unchanged, and
        // mode already equals LOADING here; it also replaces the text initView assigned.
        promptText = modePrompts[WGEmptyMode.WGEmptyMode_LOADING.getValue()];
        setMode(mode);
    }

    private void initView(Context context) {
        containerView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.common_empty_view, this);
        logoView = (ImageView) findViewById(ResourceIds.ViewIds.empty_logo);
        contentView = (TextView) findViewById(ResourceIds.ViewIds.empty_content);
        extraTextView = (TextView) findViewById(ResourceIds.ViewIds.empty_extra_text);

        promptText = context.getResources().getString(ResourceIds.StringIds.loading_prompt);

        // Clickable so that the whole view receives taps for retry.
        setClickable(true);
        setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }

    public void setPrompt(String prompt) {
        // A null or empty prompt keeps the previous text; the text view is made visible either
        // way.
        if (!TextUtils.isEmpty(prompt)) {
            promptText = prompt;
        }

        contentView.setText(promptText);
        contentView.setVisibility(View.VISIBLE);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.listener = listener;

        if (this.listener != null) {
        }
    }

    public enum WGEmptyMode {
        WGEmptyMode_LOADING(0),  // loading
        WGEmptyMode_NODATA(1),  // 无数据
        WGEmptyMode_ERROR(2),   // 错误号 & 空单
        WGEmptyMode_NONET(3),   // 无网
        WGEmptyMode_NOFRIEND(4),  // 无关注
        WGEmptyMode_MAX(5);     // 本页隐藏

        private final int value;

        WGEmptyMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public void setMode(int newMode) {
        // modeIcons has 5 entries, so 5 passes this check and is handled as MAX below, while 6 or
        // more throws.
        if (newMode > modeIcons.length) {
            throw new IllegalArgumentException("illegal view mode:" + newMode);
        }

        // Returns before updating mode, so leaving MAX compares against the mode that was shown
        // before hiding.
        if (newMode == WGEmptyMode.WGEmptyMode_MAX.getValue()) {
            this.setVisibility(View.GONE);

            return;
        } else {
            this.setVisibility(View.VISIBLE);

        }
        // Example: after setPrompt("x") in ERROR mode, setMode(ERROR) keeps "x", while
        // setMode(NONET) replaces it with the no-network prompt.
        if (newMode != mode) {
            promptText = modePrompts[newMode];
        }

        this.mode = newMode;
        logoView.setImageResource(modeIcons[this.mode]);
        Drawable currentDrawable = logoView.getDrawable();


        // Only the loading icon is animated; every other mode stops an AnimationDrawable if its
        // icon is one.
        if (this.mode == WGEmptyMode.WGEmptyMode_LOADING.getValue()) {
            if (currentDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) logoView.getDrawable()).start();
            }
        } else {
            if (currentDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) currentDrawable).stop();
            }
        }

        setPrompt(promptText);
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
