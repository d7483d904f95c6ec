/*
 * Shows a vote item. Its title begins with a scaled vote icon, placed after an optional top badge.
 * An optional cover image is sized to its aspect ratio, and the time/comment row's top margin
 * changes depending on whether the image is shown. setPageContext has to come first, because it
 * injects the views and builds the icon span and the display options that binding uses.
 * highlightText colours the first match of a search string in the title, skipping the first four
 * characters.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.InfoConfig;
import com.tencent.gamehelper.ui.information.InfoData;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.view.BitmapSpan;
import com.tencent.skin.SkinManager;

public class InfoVoteItemView extends InfoItemView {

    @ViewInject(viewId = R.id.iv_vote)
    private ImageView voteImage;

    @ViewInject(viewId = R.id.info_time_comment_view)
    private View timeCommentView2;

    /**
     * Built once in each setPageContext call from a skin resource scaled to 15dp square, and
     * reused by every bindTitle call.
     */
    private BitmapSpan voteIconSpan;

    private DisplayImageOptions imageOptions3;

    public InfoVoteItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_info_vote;
    }

    @Override
    protected int getTitleViewId() {
        return R.id.info_title;
    }

    @Override
    protected int getDescContainerId() {
        return R.id.info_time_comment_view;
    }

    @Override
    public void bindData(InfoData data) {
        super.bindData(data);

        // Without an image, the time/comment row gets a 10dp top margin. With an image the margin
        // is 0.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) timeCommentView2.getLayoutParams();
        if(TextUtils.isEmpty(data.bean.f_icon)) {
            this.voteImage.setVisibility(View.GONE);
            params.topMargin = DisplayUtil.dp2px(this.context, 10);
        }
        else {
            this.voteImage.setVisibility(View.VISIBLE);
            params.topMargin = 0;

            // The image view is sized before the load starts.
            this.createImageOptions();
            ImageLoader.getInstance().displayImage(itemData.bean.f_icon, voteImage, imageOptions3);
        }
        timeCommentView2.setLayoutParams(params);
    }

    @Override
    protected void bindTitle() {
        // This returns quietly when there is no item, bean or title view, leaving the title as it
        // was.
        if(null == itemData || null == itemData.bean || null == this.titleView) {
            return ;
        }
        final InformationBean bean = itemData.bean;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The placeholder text "vote" is replaced by the vote icon span
        int voteImgIndex = 0;
        int voteImgEndIndex = 4;
        // With a badge, the placeholder sits at the end of the builder. For example, a badge 3
        // characters long puts the span at 3..7.
        if(bean.f_isTop == 1) {
            this.addTopBadge(builder);
            builder.append("vote");
            int length = builder.length();
            voteImgIndex = length - "vote".length();
            voteImgEndIndex = length;
        }
        else {
            builder.append("vote");
        }

        // With EXCLUSIVE_EXCLUSIVE, text added at either edge stays outside the span, so the
        // appended title is not covered by the icon.
        builder.setSpan(this.voteIconSpan, voteImgIndex, voteImgEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The space separates the icon from the title. The change is written back to the bean, and
        // the startsWith check stops repeated binds from adding more spaces.
        if(!bean.f_title.startsWith(" ")) {
            bean.f_title = " " + bean.f_title;
        }
        builder.append(bean.f_title);

        this.titleView.setText(builder);
    }

    @Override
    public void setPageContext(InfoConfig context) {
        super.setPageContext(context);
        ViewInjector.of(this).injectViews();

        final int voteIconId = SkinManager.getInstance().getResourceId(33);
        Bitmap voteIcon = BitmapFactory.decodeResource(this.context.getResources(), voteIconId);
        int size = DisplayUtil.dp2px(this.context, 15);
        // The decoded bitmap is replaced by a copy scaled to the 15dp square.
        voteIcon = Bitmap.createScaledBitmap(voteIcon, size, size, true);
        this.voteIconSpan = new BitmapSpan(this.context, voteIcon, 2);

        int defaultDrawbleId = SkinManager.getInstance().getDrawableId(43, this.context);
        // Uses the same skin drawable for an empty URI, a failure and loading.
        imageOptions3 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showImageForEmptyUri(defaultDrawbleId).showImageOnFail(defaultDrawbleId).showImageOnLoading(defaultDrawbleId)
                .build();
    }

    @Override
    public void highlightText(int color, String highlight) {
        if(TextUtils.isEmpty(highlight) || null == this.titleView) {
            return ;
        }
        String text = this.titleView.getText().toString();
        if(TextUtils.isEmpty(text)) {
            return ;
        }
        // Copying the CharSequence keeps its existing spans, so the vote icon survives the
        // highlight.
        SpannableStringBuilder builder = new SpannableStringBuilder(this.titleView.getText());

        // The search starts at index 4, past the "vote" placeholder. Only the first match is
        // coloured, and no match leaves the title untouched. For example, "vote Final" with
        // "Final" colours 5..10.
        int startIndex = text.indexOf(highlight, 4);
        if(startIndex != -1) {
            ForegroundColorSpan fcs = new ForegroundColorSpan(color);
            builder.setSpan(fcs, startIndex, startIndex + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.titleView.setText(builder);
        }
    }

    // Sizes the vote image to the picture's aspect ratio, or to a fixed height without dimensions
    private void createImageOptions(){
        if (null != this.voteImage) {
            try {
                boolean valid = false;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.voteImage.getLayoutParams();
                int imgW = itemData.bean.imgW;
                int imgH = itemData.bean.imgH;
                if (imgW > 0 && imgH > 0) {
                    valid = true;
                    int width = this.voteImage.getWidth();
                    // Before layout the width is 0, so the fallback is the screen width minus the
                    // image's horizontal margins and the content container's padding.
                    if (width == 0) {
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        int screenWidth = dm.widthPixels;
                        View contentContainer = this.findViewById(R.id.content_container);
                        width = screenWidth - params.leftMargin - params.rightMargin - contentContainer.getPaddingLeft() - contentContainer.getPaddingRight();
                    }
                    // For example, imgW 800, imgH 400 and width 1000 give a height of 500.
                    int height = (int) (imgH * 1.0 / imgW * width);
                    params.width = width;
                    params.height = height;
                    this.voteImage.setLayoutParams(params);
                }

                // Without valid dimensions only the height is fixed at 90dp, and the width keeps
                // its current value.
                if (!valid) {
                    params.height = DisplayUtil.dp2px(this.context, 90);
                    this.voteImage.setLayoutParams(params);
                }
            }
            catch (Throwable e) {
                // Any failure, such as a failed cast of the layout params, is logged, and the
                // image keeps its earlier size.
                e.printStackTrace();
            }
        }
    }
}
