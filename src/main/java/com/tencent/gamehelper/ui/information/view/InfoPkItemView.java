/*
 * Renders a news-list item of the "pk" kind: a title led by a small skin icon, plus one cover
 * image sized to the source picture's aspect ratio. setPageContext has to run before binding,
 * because it injects pkImage and creates both the icon span used by bindTitle and the
 * image-loading options used by bindData. bindData lets the parent bind first, then resizes
 * pkImage from the bean's imgW and imgH and loads f_icon into it. highlightText later recolors the
 * first match of a search key inside the title text already built.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

/**
 * pk的展示
 *
 */
public class InfoPkItemView extends InfoItemView {
    /**
     * Filled by ViewInjector in setPageContext and null before that, which adjustImageSize checks
     * for.
     */
    @ViewInject(viewId = R.id.iv_pk)
    private ImageView pkImage;
    protected DisplayImageOptions displayOptions;
    private BitmapSpan iconSpan;

    public InfoPkItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_info_pk;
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

        adjustImageSize();

        if (data != null && data.info != null) {
            ImageLoader.getInstance().displayImage(
                    data.info.f_icon, pkImage, displayOptions);
        }
    }

    @Override
    protected void bindTitle() {
        if (itemData == null || itemData.info == null || titleView == null) {
            return;
        }

        InformationBean bean = itemData.info;

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int start = 0;
        // Without a top badge the two placeholder characters "pk" sit at 0..2; with a badge they
        // follow it, so start and end are recomputed from the builder length after appending.
        // Example: a 3-character badge gives length 5 after "pk", so the icon span covers 3..5.
        int end = 2;

        if (bean.f_isTop == 1) {
            addTopBadge(ssb);
            ssb.append("pk");
            start = ssb.length() - 2;
            end = start + 2;
        } else {
            ssb.append("pk");
        }
        // The icon span is laid over exactly the two placeholder characters, never over the badge
        // or the title.
        ssb.setSpan(iconSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The leading space separates the icon from the title; because the bean field itself is
        // changed, the check keeps repeated binds of the same bean from stacking spaces.
        if (!bean.f_title.startsWith(" ")) {
            bean.f_title = " " + bean.f_title;
        }
        ssb.append(bean.f_title);

        titleView.setText(ssb);
    }

    @Override
    public void setPageContext(InfoConfig config) {
        super.setPageContext(config);

        ViewInjector.of(this).injectViews();

        // The skin icon is decoded, scaled to a 15dp square (45 px at density 3) and wrapped in
        // the span that bindTitle places over the placeholder.
        int id = SkinManager.getInstance().getResId(32);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        int px = DisplayUtil.dp2px(context, 15);
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, px, px, true);
        iconSpan = new BitmapSpan(context, scaleBitmap, 2);

        // One placeholder image is shown for an empty URI, a failed load and while loading.
        int placeHolderId = SkinManager.getInstance().getAttrResId(43, context);
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(placeHolderId)
                .showImageOnFail(placeHolderId)
                .showImageOnLoading(placeHolderId)
                .build();
    }

    @Override
    public void highlightText(int keyColor, String key) {
        if (TextUtils.isEmpty(key) || titleView == null) {
            return;
        }

        String title = titleView.getText().toString();
        if (TextUtils.isEmpty(title)) {
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(titleView.getText());
        // The search starts at index 2, so a match inside the first two characters of the title
        // text is never colored; only the first match from there on gets the color.
        int index = title.indexOf(key, 2);
        if (index != -1) {
            ForegroundColorSpan span = new ForegroundColorSpan(keyColor);
            ssb.setSpan(span, index, index + key.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(ssb);
        }
    }

    private void adjustImageSize() {
        if (pkImage != null) {
            try {
                // Any failure here, such as layout params that are not LinearLayout ones or a
                // missing bean, is caught and printed, and the previous size stays in place.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pkImage.getLayoutParams();
                int picWidth = itemData.info.imgW;
                int picHeight = itemData.info.imgH;
                // A picture width or height of 0 or below skips resizing entirely.
                if (picWidth > 0 && picHeight > 0) {
                    int imgWidth = pkImage.getWidth();
                    // A width of 0 means the image has not been laid out yet, so the available
                    // width is estimated as the screen width minus the image margins and the
                    // container paddings.
                    if (imgWidth == 0) {
                        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_pk_container);
                        imgWidth = screenWidth - (params.leftMargin + params.rightMargin + layout.getPaddingLeft() + layout.getPaddingRight());
                    }
                    // Height keeps the source aspect ratio: a 600x300 picture in a 1000 px wide
                    // slot gets 1000 * 300 / 600 = 500 px.
                    int imgHeight = (int) (1.0 * picHeight / picWidth * imgWidth);
                    params.width = imgWidth;
                    params.height = imgHeight;
                    pkImage.setLayoutParams(params);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
