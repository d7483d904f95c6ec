/*
 * Renders one card for either an honor picture or a video entry. bindData loads the small image
 * through the shared ImageLoader and picks a label icon from the numeric image type. It then calls
 * setVideoMode to swap between the hero name and head group and the video play icon, duration,
 * title and view-count group. The child views come from layout_honor_image_card and can only be
 * used after the constructor's initView has run injection.
 */
package com.tencent.honor_img;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.base.RoundedImage.AsyncRoundedImageView;
import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.event.GameEvent;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;

public class HonorImageCardView extends FrameLayout {

    @ViewInject(viewId = R.id.hono_image)
    ImageView honorImage;

    @ViewInject(viewId = R.id.hono_image_lable)
    ImageView honorLabel;

    @ViewInject(viewId = R.id.hono_image_title)
    TextView honorTitle;

    @ViewInject(viewId = R.id.hono_image_time)
    TextView honorTime;

    @ViewInject(viewId = R.id.iv_hero_head)
    AsyncRoundedImageView heroHeadImage;

    @ViewInject(viewId = R.id.video_player_icon)
    ImageView videoPlayIcon;

    @ViewInject(viewId = R.id.video_time)
    TextView videoTime;

    @ViewInject(viewId = R.id.video_title)
    TextView videoTitle;

    @ViewInject(viewId = R.id.video_view_cnt)
    TextView videoViewCount;

    /**
     * Public so callers can toggle the selection marker directly; nothing in this class changes
     * it.
     */
    @ViewInject(viewId = R.id.hono_image_select_flag)
    public ImageView selectFlag;

    /**
     * inflate with this as root attaches the layout and returns this view itself, so the field
     * refers to the card rather than to a separate child.
     */
    private View mRootView;

    public HonorImageCardView(Context context) {
        super(context);
        initView();
    }

    public HonorImageCardView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        initView();
    }

    public HonorImageCardView(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
        initView();
    }

    /**
     * 根据非视频与视频展示在UI上
     */
    private void setVideoMode(boolean showVideo) {
        // The two branches are mirror images; honorImage, honorTime and selectFlag are left alone,
        // so they keep their current state in both modes.
        if (!showVideo) {
            videoViewCount.setVisibility(View.GONE);
            videoTitle.setVisibility(View.GONE);
            videoPlayIcon.setVisibility(View.GONE);
            videoTime.setVisibility(View.GONE);
            honorLabel.setVisibility(View.VISIBLE);
            honorTitle.setVisibility(View.VISIBLE);
            heroHeadImage.setVisibility(View.VISIBLE);
        } else {
            videoViewCount.setVisibility(View.VISIBLE);
            videoTitle.setVisibility(View.VISIBLE);
            videoPlayIcon.setVisibility(View.VISIBLE);
            videoTime.setVisibility(View.VISIBLE);
            honorLabel.setVisibility(View.GONE);
            honorTitle.setVisibility(View.GONE);
            heroHeadImage.setVisibility(View.GONE);
        }
    }

    /**
     * Every constructor ends here, so the injected fields are non-null only after inflation and
     * ViewInjector.injectViews have both run.
     */
    private void initView() {
        LayoutInflater layoutinflater = LayoutInflater.from(getContext());
        mRootView = layoutinflater.inflate(R.layout.layout_honor_image_card, this);
        ViewInjector.of(this).injectViews();
    }

    /**
     * A null info only switches to the non-video layout; the image, texts and icons from a
     * previous bind stay as they were.
     */
    public void bindData(HonorPicInfo info, DisplayImageOptions options) {
        if (info != null) {
            ImageLoader.getInstance().displayImage(info.f_imageSmallUrl, honorImage, options);
            // Types of zero or below mean no label. Positive types are compared against the
            // GameEvent values, and a type matching none of them keeps iconRes at 0, which leaves
            // the ImageView with no drawable.
            if (info.f_imageType <= 0) {
                honorLabel.setVisibility(View.GONE);
            } else {
                honorLabel.setVisibility(View.VISIBLE);
                int iconRes = 0;
                if (info.f_imageType == GameEvent.MVP.getVal()) {
                    iconRes = R.drawable.ic_label_mvp;
                } else if (info.f_imageType == GameEvent.TripleKill.getVal()) {
                    iconRes = R.drawable.ic_label_triple;
                } else if (info.f_imageType == GameEvent.QuataryKill.getVal()) {
                    iconRes = R.drawable.ic_label_quatary;
                } else if (info.f_imageType == GameEvent.PentaKill.getVal()) {
                    iconRes = R.drawable.ic_label_pentakill;
                } else if (info.f_imageType == GameEvent.Odyssey.getVal()) {
                    iconRes = R.drawable.ic_label_odyssey;
                }
                honorLabel.setImageResource(iconRes);
            }
            // setVideoMode(false) forces honorLabel visible, which is why the type check is
            // repeated right after it for non-video cards.
            setVideoMode(info.isVideo);
            if (!info.isVideo) {
                if (info.f_imageType <= 0) {
                    honorLabel.setVisibility(View.GONE);
                }
                setHeroInfo(info.f_heroName, info.f_heroIcon);
            } else {
                videoTime.setText(info.videoTime);
                videoTitle.setText(info.title);
                videoViewCount.setText(info.playCount);
            }
            honorTime.setText(info.f_imageTimeStr);
        } else {
            setVideoMode(false);
        }
    }

    /**
     * Hides the title view when the name is null or empty and substitutes empty strings for null
     * values, so ImageLoader receives "" rather than null for a missing icon. Any exception is
     * logged instead of thrown.
     */
    private void setHeroInfo(String title, String icon) {
        try {
            honorTitle.setVisibility((TextUtils.isEmpty(title)) ? View.GONE : View.VISIBLE);
            String text = (title == null) ? "" : title;
            honorTitle.setText(text);
            text = (icon == null) ? "" : icon;

            ImageLoader.getInstance().displayImage(text, heroHeadImage);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }
}
