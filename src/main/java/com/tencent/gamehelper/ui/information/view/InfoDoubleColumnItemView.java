/*
 * Shows one list row as two side-by-side video cards, drawing the first two entries of the item's
 * bean list into a left and a right column. setPageContext must run before bindData: it injects
 * the annotated child views, removes the whole-row click and long-click so only the two column
 * containers react, and appends a bottom divider. bindData fills each column from its entry, tags
 * each container with the entry and its detail data, and routes taps through the inherited
 * clickListener to InfoItemView.onItemClick. It does not call super.bindData, so the base class's
 * itemData, title and author line are not used here.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.InfoConfig;
import com.tencent.gamehelper.ui.information.InfoData;
import com.tencent.gamehelper.ui.information.InfoDateFormatter;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;

public class InfoDoubleColumnItemView extends InfoItemView {

    @ViewInject(viewId = R.id.iv_left)
    private ImageView leftIcon;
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
    @ViewInject(viewId = R.id.left_desc_view)
    private ViewGroup leftDescView;
    @ViewInject(viewId = R.id.iv_left_vlogo)
    private ImageView leftVideoLogo;

    @ViewInject(viewId = R.id.iv_right)
    private ImageView rightIcon;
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
    @ViewInject(viewId = R.id.right_desc_view)
    private ViewGroup rightDescView;
    @ViewInject(viewId = R.id.iv_right_vlogo)
    private ImageView rightVideoLogo;

    public InfoDoubleColumnItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_info_video;
    }

    @Override
    protected int getTitleViewId() {
        return 0;
    }

    @Override
    public void bindData(InfoData infoItem) {
        // Without a page or channel config the row is left untouched and keeps whatever an earlier
        // bind drew.
        if (pageContext == null || pageContext.channelConfig == null) {
            return;
        }

        int pos = infoItem.position;

        InformationBean bean = infoItem.bean;

        // An empty or missing list hides the whole row instead of drawing two empty cards.
        if (bean.list == null || bean.list.size() <= 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        // Only the first two entries are shown; any further entries in the list are ignored.
        InformationBean leftVideo = bean.list.get(0);
        InformationBean rightVideo = null;
        if (bean.list.size() >= 2) {
            rightVideo = bean.list.get(1);
        }


        ImageLoader.getInstance().displayImage(leftVideo.f_icon, leftIcon, imageOptions);
        leftTitle.setText(leftVideo.f_title);
        String leftTimeStr = InfoDateFormatter.formatTime(leftVideo.f_releaseTime);
        leftTime.setText(leftTimeStr);
        // onItemClick reads the entry back from the default tag, and on its detail-page path reads
        // the two keyed tags below, so these tags must be set before the container can be clicked.
        leftContainer.setTag(leftVideo);
        leftContainer.setTag(R.id.information_detail_comment_amount, leftVideo.f_commentNum);
        leftContainer.setTag(R.id.informmation_detail_target_id, leftVideo.f_targetId);
        // Each row holds two entries, so the column index is derived from the row position: row 3
        // gives 6 here and 7 on the right, and onItemClick adds 1 before reporting, giving 7 and
        // 8.
        leftContainer.setTag(R.id.position, pos * 2);
        leftContainer.setOnClickListener(clickListener);
        leftVideo.f_showed = 1;

        // The child InfoData keeps the row position, not the doubled column index used for the
        // click tag.
        InfoData infoLeft = new InfoData();
        infoLeft.type = leftVideo.f_type;
        infoLeft.bean = leftVideo;
        infoLeft.position = pos;

        // Clearing first keeps the container from collecting one more TimeAndCommentView on every
        // rebind.
        leftDescView.removeAllViews();
        TimeAndCommentView leftTimeAndCommentView = new TimeAndCommentView(context);
        leftTimeAndCommentView.setPageContext(pageContext);
        leftTimeAndCommentView.bindData(infoLeft);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftDescView.addView(leftTimeAndCommentView, layoutParams);


        // Live channels never show the video badge, whatever the entry's f_isVideo says.
        boolean isLive = Channel.isLive(pageContext.channel.type);
        if(isLive){
            leftVideoLogo.setVisibility(View.GONE);
        }
        else{
            if(leftVideo.f_isVideo == 1){
                leftVideoLogo.setVisibility(View.VISIBLE);
            }
            else{
                leftVideoLogo.setVisibility(View.GONE);
            }
        }

        // Appending an empty string turns the numeric play count into text for setText.
        leftPlayTimes.setText(leftVideo.f_playTimes + "");

        if (rightVideo != null) {
            rightContainer.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(rightVideo.f_icon, rightIcon, imageOptions);
            rightTitle.setText(rightVideo.f_title);
            String rightTimeStr = InfoDateFormatter.formatTime(rightVideo.f_releaseTime);
            rightTime.setText(rightTimeStr);
            rightContainer.setTag(rightVideo);
            rightContainer.setTag(R.id.information_detail_comment_amount, rightVideo.f_commentNum);
            rightContainer.setTag(R.id.informmation_detail_target_id, rightVideo.f_targetId);
            rightContainer.setTag(R.id.position, pos * 2 + 1);
            rightContainer.setOnClickListener(clickListener);

            InfoData infoRight = new InfoData();
            infoRight.type = rightVideo.f_type;
            infoRight.bean = rightVideo;
            infoRight.position = pos;
            if (rightDescView != null) {
                rightDescView.removeAllViews();
                TimeAndCommentView rightTimeAndCommentView = new TimeAndCommentView(context);
                rightTimeAndCommentView.setPageContext(pageContext);
                rightTimeAndCommentView.bindData(infoRight);
                ViewGroup.LayoutParams layoutParams2 =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rightDescView.addView(rightTimeAndCommentView, layoutParams2);
            }

            if(isLive){
                rightVideoLogo.setVisibility(View.GONE);
            }
            else{
                if(rightVideo.f_isVideo == 1){
                    rightVideoLogo.setVisibility(View.VISIBLE);
                }
                else{
                    rightVideoLogo.setVisibility(View.GONE);
                }
            }

            rightPlayTimes.setText(rightVideo.f_playTimes + "");
            rightVideo.f_showed = 1;
        } else {
            // INVISIBLE rather than GONE keeps the right column's space in the layout, and the
            // listener is removed so the empty slot ignores taps.
            rightContainer.setVisibility(View.INVISIBLE);
            rightContainer.setOnClickListener(null);
        }
    }

    @Override
    public void setPageContext(InfoConfig pageContext) {
        super.setPageContext(pageContext);
        // Runs after super.setPageContext, so the base class cannot use the injected fields; they
        // must be injected before the lines below touch them.
        ViewInjector.of(this).injectViews();
        // The base constructor made the whole row clickable and the base setPageContext may have
        // set a long click; both are cleared here so only the column containers respond.
        setOnClickListener(null);
        setOnLongClickListener(null);
        createImageOptions();

        leftVideoTime.setVisibility(GONE);
        rightVideoTime.setVisibility(GONE);
        setBackgroundResource(0);
    }

    @Override
    protected void updateAuthorDesc() {

    }

    /**
     * Despite its name this builds no image options; it appends a 1px, full-width divider with
     * 16dp side margins and a 12dp top margin at the bottom of the row. It runs on each
     * setPageContext call, adding one more view each time.
     */
    private void createImageOptions(){

        View line = new View(context);
        int marginLeft = DisplayUtil.dp2px(context, 16);
        FrameLayout.LayoutParams layoutParamsLine = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParamsLine.topMargin = DisplayUtil.dp2px(context, 12);//设置top_margin
        layoutParamsLine.leftMargin = marginLeft;//设置left_margin
        layoutParamsLine.rightMargin = marginLeft;//设置right_margin
        layoutParamsLine.gravity = Gravity.BOTTOM;

        line.setLayoutParams(layoutParamsLine);
        line.setBackgroundResource(R.color.c7);
        addView(line);

    }
}
