/*
 * Shows a full-screen popup with a dimmed backdrop for one piece of equipment, showing its name
 * and an attribute image loaded from a URL. The constructor builds the window and binds the
 * content right away, so callers only call show and dismiss. With an empty URL nothing is built
 * and both calls do nothing. Once the image loads, its height is scaled to a fixed 202dp width.
 * The frame then either shrinks to fit, or, for tall images, keeps its height and shows a bottom
 * hint that the scroll view hides when scrolled to the end. A load failure swaps in an empty-state
 * background and reports a stat event.
 */
package com.tencent.gamehelper.ui.personhomepage.view.dnfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.utils.DisplayUtil;

public class DNFEquipPopup {
    private static final String TAG = "devuser|" + DNFEquipPopup.class.getSimpleName();

    /**
     * Used to position the popup in show, and as the Context source for dp conversion when the
     * image finishes loading.
     */
    private View anchorView;
    private PopupWindow popupWindow;

    public DNFEquipPopup(Context context, View anchor, final int equipId, final String name, String url) {
        // Returning here leaves popupWindow null, which show and dismiss check for.
        if (TextUtils.isEmpty(url)) {
            TLog.e(TAG, "url is empty");
            return;
        }

        TLog.d(TAG, "equip popu window, name ="+ name + " url="+url );

        anchorView = anchor;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dnf_equip_detail_pop, null);
        initPopup(context, contentView);
        bindContent(contentView, equipId, name, url);
    }

    private void initPopup(Context context, View contentView) {
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.popup_dnf_equip, null);
        // An alpha of 0x4D gives roughly 30% opaque black over the screen behind the popup.
        rootView.setBackgroundColor(0x4D000000);
        rootView.addView(contentView);

        // Taps on the backdrop close the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A background drawable is set so the window processes outside touches. The empty
        // BitmapDrawable itself draws nothing.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void bindContent(View contentView, final int equipId, final String name, String url) {
        TextView tvEquipName = (TextView) contentView.findViewById(R.id.tv_name);
        tvEquipName.setText(name);

        final FrameLayout bottomLayout = (FrameLayout) contentView.findViewById(R.id.fl_bottom);
        final TextView loadingText = (TextView) contentView.findViewById(R.id.tv_loading);
        final FrameLayout contentLayout = (FrameLayout) contentView.findViewById(R.id.ll_frame);

        final ScrollBottomScrollView scrollView = (ScrollBottomScrollView) contentView.findViewById(R.id.sv_pic);
        final ImageView attrImage = (ImageView) contentView.findViewById(R.id.iv_attr);

        ImageLoader.getInstance().displayImage(url, attrImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                loadingText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loadingText.setVisibility(View.INVISIBLE);

                scrollView.setBackgroundResource(R.drawable.dnf_equip_popu_empty);

                //上报加载失败
                GameStatReporter.reportEquipEvent21520(equipId, name, 2);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                loadingText.setVisibility(View.INVISIBLE);
                if (bitmap != null) {
                    float picWidth = bitmap.getWidth();
                    float picHeight = bitmap.getHeight();

                    // This is height per unit of width. The image is shown 202dp wide, so its
                    // displayed height is 202dp times this ratio. Example: a 400x1000 bitmap gives
                    // 2.5; at density 2 that is 404px wide and 1010px tall.
                    float imgAspectRadio = picHeight / picWidth;

                    int iconSize = DisplayUtil.dp2px(anchorView.getContext(), 202);
                    float realHeight = iconSize * imgAspectRadio;

                    ViewGroup.LayoutParams attrLayoutParams = view.getLayoutParams();
                    attrLayoutParams.height = (int) realHeight;
                    view.setLayoutParams(attrLayoutParams);

                    // An image taller than 350dp (700px at density 2, so the 1010px example
                    // qualifies) keeps the frame's layout height, and the bottom hint appears to
                    // signal more content. Otherwise the frame is shrunk to the image height.
                    if (realHeight > DisplayUtil.dp2px(anchorView.getContext(), 350)) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
                        params.height = (int) realHeight;
                        contentLayout.setLayoutParams(params);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        // Hint visibility follows the scroll position: it is hidden at the end and shown again
        // when the user scrolls back up.
        scrollView.setOnScrollBottomListener(new ScrollBottomScrollView.OnScrollBottomListener() {
            @Override
            public void onScrollBottom(boolean atBottom) {
                if (atBottom) {
                    bottomLayout.setVisibility(View.INVISIBLE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void show() {
        if (popupWindow != null) {
            // Centered over the anchor's window. The offsets are zero because the popup fills the
            // screen.
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


}
