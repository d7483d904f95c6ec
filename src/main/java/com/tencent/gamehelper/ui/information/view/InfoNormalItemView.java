/*
 * Binds a standard information item: an optional thumbnail frame, a video badge, and the same
 * still-or-GIF switch used after the picture loads. Each bind then rearranges the time/comment
 * container: with a picture it is aligned to the bottom of the frame image, and without one it
 * goes below the title with a top margin. Both branches reset the other branch's rules because the
 * container's params object is changed in place and rules from a previous bind would otherwise
 * remain. setPageContext only injects the views, so it must run before bindData.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.design.R;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.InfoConfig;
import com.tencent.gamehelper.ui.information.InfoData;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class InfoNormalItemView extends InfoItemView {

    @ViewInject(viewId = R.id.image)
    private ImageView imageView;
    @ViewInject(viewId = com.tencent.gamehelper.pubgm.R.id.iv_video_logo)
    private ImageView videoLogo;
    @ViewInject(viewId = com.tencent.gamehelper.pubgm.R.id.gif_image)
    private GifImageView gifImageView;

    @ViewInject(viewId = com.tencent.gamehelper.pubgm.R.id.frame_img)
    private View frameView;


    public InfoNormalItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return com.tencent.gamehelper.pubgm.R.layout.item_info_normal;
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
    public void bindData(InfoData data) {
        super.bindData(data);
        InformationBean info = data.info;

        // Only the value 1 shows the badge; any other value hides it, so a reused view never keeps
        // a stale badge.
        if (info.f_isVideo == 1) {
            videoLogo.setVisibility(View.VISIBLE);
        } else {
            videoLogo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.f_icon)) {
            frameView.setVisibility(View.VISIBLE);
            // imageOptions is not declared here and comes from the superclass.
            ImageLoader.getInstance().displayImage(info.f_icon, imageView, imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The failure image, if any, is drawn by the loader into imageView, so that
                    // view is the one made visible.
                    gifImageView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    FileInputStream inputStream = null;
                    try {
                        // The cached file is opened to read the real format, since the bitmap
                        // alone cannot tell a GIF from a still image.
                        File file = ImageLoader.getInstance().getDiscCache().get(imageUri);
                        if (file == null) {
                            // 文件未缓存下来，则直接使用显示出来的
                            gifImageView.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(bitmap);
                            return;
                        }
                        inputStream = new FileInputStream(file);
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
                        // Failures are only printed, leaving the views in their pre-failure state.
                        e.printStackTrace();
                    } finally {
                        // Closed in finally on every path that opened the stream.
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

            // 重新布局 摘要相关布局
            View infoTimeCommentView = findViewById(getDescContainerId());
            if (infoTimeCommentView != null) {
                // We need to layout depend on FRAME image
                ViewGroup.LayoutParams layoutParam = infoTimeCommentView.getLayoutParams();
                if (layoutParam instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParam;

                    // Passing 0 removes the BELOW rule and margin that the no-picture branch may
                    // have set on an earlier bind.
                    params.addRule(RelativeLayout.BELOW, 0);
                    params.topMargin = 0;

                    // Aligning both baseline and bottom to frame_img places the container level
                    // with the foot of the thumbnail.
                    params.addRule(RelativeLayout.ALIGN_BASELINE, com.tencent.gamehelper.pubgm.R.id.frame_img);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, com.tencent.gamehelper.pubgm.R.id.frame_img);

                    infoTimeCommentView.setLayoutParams(params);
                }
            }

        } else {// 此处表示无图显示模式
            // Hiding the frame also hides the thumbnail and the GIF view inside it.
            frameView.setVisibility(View.GONE);

            // 调整一下布局
            View infoTimeCommentView = findViewById(getDescContainerId());
            if (infoTimeCommentView != null) {
                ViewGroup.LayoutParams layoutParams = infoTimeCommentView.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                    // Here the container sits under the title, so it needs its own top gap of 10
                    // dp.
                    params.topMargin = DisplayUtil.dp2px(context, 10);
                    params.addRule(RelativeLayout.BELOW, com.tencent.gamehelper.pubgm.R.id.info_title);
                    // Clears the alignment to frame_img left by a bind that had a picture; that
                    // frame is now gone.
                    params.addRule(RelativeLayout.ALIGN_BASELINE, 0);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);

                    infoTimeCommentView.setLayoutParams(params);
                }
            }

        }
    }

    @Override
    public void setPageContext(InfoConfig config) {
        super.setPageContext(config);
        ViewInjector.of(this).injectViews();
    }

}
