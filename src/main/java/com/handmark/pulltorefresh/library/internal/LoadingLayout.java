package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.wegame.pulltorefresh.R;

/**
 * The layout shown before (or after) the refreshable view while it is pulled: an image, a
 * progress view and a label that follows the pull state. Subclasses give the layout, the default
 * image and what the image does in each state.
 */
public abstract class LoadingLayout extends FrameLayout {

    /**
     * The header image.
     */
    protected ImageView headerImage;
    private View progress;
    private TextView headerText;
    private CharSequence pullLabel;
    private CharSequence refreshingLabel;
    private CharSequence releaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                         TypedArray attrs) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutResId(mode, attrs), this);
        headerImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        progress = findViewById(R.id.pull_to_refresh_progress);
        headerText = (TextView) findViewById(R.id.pull_to_refresh_text);

        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            pullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
            releaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
        } else {
            pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
            releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        }
        refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);

        Drawable image = null;
        if (attrs != null && attrs.hasValue(R.styleable.PullToRefresh_ptrDrawableStart)) {
            image = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawableStart);
        }
        if (image == null) {
            image = context.getResources().getDrawable(getDefaultDrawableResId());
        }
        if (headerImage != null) {
            headerImage.setImageDrawable(image);
        }
        onLoadingDrawableSet(image);
        reset();
    }

    /**
     * The height (or width) that the layout takes when fully pulled into sight.
     */
    public final int getContentSize() {
        View inner = getChildAt(0);
        if (inner == null) {
            return 0;
        }
        ViewGroup.LayoutParams lp = inner.getLayoutParams();
        return lp != null && lp.height > 0 ? lp.height : inner.getMeasuredHeight();
    }

    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        setLabel(pullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        setLabel(releaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        setLabel(refreshingLabel);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        refreshingImpl();
    }

    public final void reset() {
        setLabel(pullLabel);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        if (headerImage != null) {
            headerImage.setVisibility(View.VISIBLE);
        }
        resetImpl();
    }

    private void setLabel(CharSequence label) {
        if (headerText != null) {
            headerText.setText(label);
        }
    }

    /**
     * The image was set.
     */
    protected abstract void onLoadingDrawableSet(Drawable drawable);

    /**
     * The layout to inflate for the given mode.
     */
    protected abstract int getLayoutResId(PullToRefreshBase.Mode mode, TypedArray attrs);

    /**
     * The image shown when the attributes give none.
     */
    protected abstract int getDefaultDrawableResId();

    /**
     * The layout is pulled; 1 means fully in sight.
     */
    protected abstract void onPullImpl(float scaleOfLayout);

    /**
     * Pull state.
     */
    protected abstract void pullToRefreshImpl();

    /**
     * Refreshing state.
     */
    protected abstract void refreshingImpl();

    /**
     * Release state.
     */
    protected abstract void releaseToRefreshImpl();

    /**
     * Back at rest.
     */
    protected abstract void resetImpl();
}
