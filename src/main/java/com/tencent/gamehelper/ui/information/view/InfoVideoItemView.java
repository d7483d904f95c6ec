/*
 * Renders one list row holding two videos taken from the shared list in the page config. For each
 * half, bindData fills the thumbnail, title, duration, formatted release time and play count. It
 * also tags each half's container with its bean, comment count, target id and list index for the
 * shared click listener. When no right-hand item exists, that half is hidden. setPageContext
 * injects the views and removes the row's own click, long-click and background, so that only the
 * two halves respond.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.InfoConfig;
import com.tencent.gamehelper.ui.information.InfoData;
import com.tencent.gamehelper.ui.information.InfoDateFormatter;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;

public class InfoVideoItemView extends InfoItemView {

    @ViewInject(viewId = R.id.iv_left)
    private ImageView leftImage;
    @ViewInject(viewId = R.id.tv_left_title)
    private TextView leftTitle;
    @ViewInject(viewId = R.id.tv_left_video_time)
    private TextView leftVideoTime;
    @ViewInject(viewId = R.id.tv_left_time)
    private TextView leftTime;
    @ViewInject(viewId = R.id.tv_left_play_times)
    private TextView leftPlayTimes;
    @ViewInject(viewId = R.id.rl_left)
    private View leftContainer;

    @ViewInject(viewId = R.id.iv_right)
    private ImageView rightImage;
    @ViewInject(viewId = R.id.tv_right_title)
    private TextView rightTitle;
    @ViewInject(viewId = R.id.tv_right_video_time)
    private TextView rightVideoTime;
    @ViewInject(viewId = R.id.tv_right_time)
    private TextView rightTime;
    @ViewInject(viewId = R.id.tv_right_play_times)
    private TextView rightPlayTimes;
    @ViewInject(viewId = R.id.rl_right)
    private View rightContainer;

    public InfoVideoItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_info_video;
    }

    @Override
    protected int getTitleViewId() {
        // Titles are written per half in bindData rather than through the title view id returned
        // here.
        return 0;
    }

    @Override
    public void bindData(InfoData data) {
        // Without a page context or list, the method returns before touching any view, so the
        // views keep the previous row's contents.
        if(null == this.pageContext || null == this.pageContext.infoList) {
            return ;
        }
        // Each row shows two videos: the left one at position * 2, the right one after it
        final int position = data.position;
        // For example, row 3 takes item 6 on the left and item 7 on the right.
        InformationBean leftBean = this.pageContext.infoList.get(position * 2);

        ImageLoader.getInstance().displayImage(leftBean.f_icon, leftImage, imageOptions);
        leftTitle.setText(leftBean.f_title);
        leftVideoTime.setText(leftBean.f_videoTime);
        String releaseTimeStr = InfoDateFormatter.format(leftBean.f_releaseTime);
        leftTime.setText(releaseTimeStr);

        // The plain tag holds the bean. The keyed tags carry the comment count, target id and list
        // index so the click handler can read them back from the clicked view.
        this.leftContainer.setTag(leftBean);
        this.leftContainer.setTag(R.id.information_detail_comment_amount, leftBean.f_commentNum);
        this.leftContainer.setTag(R.id.informmation_detail_target_id, leftBean.f_targetId);
        this.leftContainer.setTag(R.id.position, position * 2);
        this.leftContainer.setOnClickListener(this.clickListener);
        // This marks the entry in the shared list as displayed. The right bean is marked the same
        // way below.
        leftBean.f_showed = 1;

        // isLive is computed once and reused for the right half. On a live channel both the video
        // logo and the duration are hidden.
        boolean isLive = Channel.isLive(this.pageContext.channel.type);
        if(isLive) {
            findViewById(R.id.iv_left_vlogo).setVisibility(View.GONE);
            this.leftVideoTime.setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.iv_left_vlogo).setVisibility(View.VISIBLE);
            this.leftVideoTime.setVisibility(View.VISIBLE);
        }
        // Concatenating with "" turns the count into a string. TextView.setText(int) would treat a
        // plain int as a resource id.
        this.leftPlayTimes.setText("" + leftBean.f_playTimes);

        // With 7 items, row 3 would need index 7, which is not below 7, so the right half is
        // hidden.
        if((position * 2 + 1) < this.pageContext.infoList.size()) {
            InformationBean rightBean = this.pageContext.infoList.get(position * 2 + 1);

            this.rightContainer.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(rightBean.f_icon, this.rightImage, imageOptions);
            this.rightTitle.setText(rightBean.f_title);
            this.rightVideoTime.setText(rightBean.f_videoTime);
            releaseTimeStr = InfoDateFormatter.format(rightBean.f_releaseTime);
            this.rightTime.setText(releaseTimeStr);

            this.rightContainer.setTag(rightBean);
            this.rightContainer.setTag(R.id.information_detail_comment_amount, rightBean.f_commentNum);
            this.rightContainer.setTag(R.id.informmation_detail_target_id, rightBean.f_targetId);
            this.rightContainer.setTag(R.id.position, position * 2 + 1);
            this.rightContainer.setOnClickListener(this.clickListener);

            if(isLive) {
                findViewById(R.id.iv_right_vlogo).setVisibility(View.GONE);
                this.rightVideoTime.setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.iv_right_vlogo).setVisibility(View.VISIBLE);
                this.rightVideoTime.setVisibility(View.VISIBLE);
            }

            this.rightPlayTimes.setText("" + rightBean.f_playTimes);
            rightBean.f_showed = 1;
        }
        else {
            // INVISIBLE still takes its layout space, so the left half keeps its position. The
            // click listener is cleared together with hiding the view.
            this.rightContainer.setVisibility(View.INVISIBLE);
            this.rightContainer.setOnClickListener(null);
        }
    }

    @Override
    public void setPageContext(InfoConfig context) {
        super.setPageContext(context);
        ViewInjector.of(this).injectViews();
        // The row itself gets no click, long-click or background; taps go to the two containers
        // instead.
        this.setOnClickListener(null);
        this.setOnLongClickListener(null);
        this.setBackgroundResource(0);
    }

    /**
     * Left empty so that this row does no author-description update.
     */
    @Override
    protected void updateAuthorDesc() {

    }
}
