/*
 * Shows an information item whose picture fills the available width, with its height scaled from
 * the item's stored image width and height, and which switches to an animated GIF view when the
 * cached file turns out to be a GIF. setPageContext must run before bindData, because it injects
 * imageView and gifImageView, builds displayOptions and reads screenWidth, all of which bindData
 * and createImageOptions use. On each bind, createImageOptions first resizes both image views to
 * the same box; then the loader fetches f_icon into imageView. Its completion callback sniffs the
 * disc-cached file to decide which of the two views is visible.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.design.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.ui.information.InfoConfig;
import com.tencent.gamehelper.ui.information.InfoData;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.skin.SkinManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 需要长图文展示的条目View
 */

public class InfoLongPicItemView extends InfoItemView  {

    /**
     * Holds both the loader's placeholder and the final still bitmap; only one of this and
     * gifImageView is visible after a load completes.
     */
    @ViewInject(viewId = R.id.image)
    private ImageView imageView;

    @ViewInject(viewId = com.tencent.gamehelper.pubgm.R.id.gif_image)
    private GifImageView gifImageView;

    // 图片显示的参数配置
    private DisplayImageOptions displayOptions;

    /**
     * Full display width in pixels, read once in setPageContext; createImageOptions uses it as the
     * width fallback when imageView has not been laid out yet.
     */
    private int screenWidth;

    public InfoLongPicItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return com.tencent.gamehelper.pubgm.R.layout.item_info_long_pic;
    }

    @Override
    protected int getTitleViewId() {
        return com.tencent.gamehelper.pubgm.R.id.info_title;
    }

    @Override
    protected int getDescContainerId() {
        return com.tencent.gamehelper.pubgm.R.id.info_time_comment_view;
    }

    @Override
    public void setPageContext(InfoConfig config) {
        super.setPageContext(config);
        ViewInjector.of(this).injectViews();

        int defaultIcon = SkinManager.getInstance().getResId(43, context);
        // 初始化图片参数配置
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon).showImageOnLoading(defaultIcon).build();

        // Must be set before bindData, since createImageOptions subtracts margins and padding from
        // this value.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void bindData(InfoData data) {
        // The superclass binds first, so itemData is set for createImageOptions to read the image
        // size from.
        super.bindData(data);

        // 根据图片宽高调整显示尺寸
        createImageOptions();

        // 显示图片
        ImageLoader.getInstance().displayImage(data.info.f_icon, imageView, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the loader shows the showImageOnFail icon in imageView, so the GIF
                // view is hidden to let that icon show.
                gifImageView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                FileInputStream inputStream = null;
                try {
                    // The downloaded file is taken from the disc cache so its real format can be
                    // read; displayOptions enables cacheOnDisc, so a file is normally present
                    // after a load.
                    File file = ImageLoader.getInstance().getDiscCache().get(imageUri);
                    if (file == null) {
                        // 文件未缓存下来，则直接使用显示出来的
                        gifImageView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(bitmap);
                        return;
                    }
                    inputStream = new FileInputStream(file);
                    // The type comes from the file's content, not from the URL, so a GIF served
                    // under any name is still detected.
                    String type = ImageUtils.getImageType(inputStream);
                    if ("gif".equals(type)) {
                        gifImageView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        // 使用第三方库解析,采用本地文件路径
                        GifDrawable gifFrom = new GifDrawable(file);
                        gifImageView.setImageDrawable(gifFrom);
                    } else { // 其他类型,直接使用之前的bitmap
                        gifImageView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    // Any failure here is only printed; the two views keep whatever visibility and
                    // content they had before the failure.
                    e.printStackTrace();
                } finally {
                    // Closed in finally so the stream is released on the GIF path, the bitmap path
                    // and the exception path; the early return for a missing file never opened
                    // one.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * 根据图片实际宽高，初始化显示参数
     */
    private void createImageOptions() {
        try {
            int imgW = itemData.info.imgW;
            int imgH = itemData.info.imgH;

            // Becomes true only when both stored dimensions are positive; otherwise neither view
            // is resized and both keep their current layout params.
            boolean hasSettingImgSize = false;
            int showWidth = 0;
            int showHeight = 0;
            if (imageView != null) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                if (imgW > 0 && imgH > 0) {
                    hasSettingImgSize = true;
                    showWidth = imageView.getWidth();  // 尚未布局时宽度为0
                    if (showWidth == 0) {
                        // 通过父布局计算屏幕宽度
                        View view = findViewById(com.tencent.gamehelper.pubgm.R.id.root_container);
                        int allSpace = lp.leftMargin + lp.rightMargin + view.getPaddingLeft() + view.getPaddingRight();
                        showWidth = screenWidth - allSpace;
                    }
                    // Worked example: imgW 600, imgH 900, screenWidth 1080, margins 20+20 and
                    // padding 16+16 give showWidth 1008 and ratio 1.5, so showHeight is 1512.
                    double ratio = 1.0 * imgH / imgW;
                    showHeight = (int) (showWidth * ratio);
                    lp.width = showWidth;
                    lp.height = showHeight;
                    imageView.setLayoutParams(lp);
                }
            }
            // The GIF view gets exactly the box computed for imageView, so switching between them
            // does not change the item's height.
            if (gifImageView != null && hasSettingImgSize) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gifImageView.getLayoutParams();
                lp.width = showWidth;
                lp.height = showHeight;
                gifImageView.setLayoutParams(lp);
            }
        } catch (Throwable t) {
            // Any exception, such as a cast failure if the params are not margin params or a
            // missing root_container, skips the resizing without breaking the bind.
            t.printStackTrace();
        }
    }
}
