/*
 * Shows a short message in a popup below an anchor view and dismisses it after 2000 ms through a
 * delayed task. The popup is focusable, closes on outside touches and has a transparent
 * background. showAtOffset centers the popup on the anchor and narrows it to fit the screen.
 * showAtPosition centers it on an x offset measured from the anchor's left edge.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DisplayUtil;

public class VipToast {
	private PopupWindow popupWindow;
	private Context context;

	public VipToast(Context context, String message){
		this.context = context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.vip_toast_layout, null);
		TextView text = (TextView) contentView.findViewById(R.id.vip_tip);
		text.setText(message);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void show(View view){
		showAtOffset(view, 0);
	}

	/**
	 * Measures the content unconstrained, then caps its width so that, centered on the anchor, it
	 * stays on screen. Example: screen 1080, anchor left 100, right 300, width 200, so rightSpace
	 * is 780 and leftSpace is 100. maxShowWidth is then 2*100+200 = 400. A 500-wide toast is
	 * remeasured to 400, and xoff (200-400)/2 = -100 puts its left edge at 0.
	 */
	public void showAtOffset(View view, int offset){
		if(popupWindow != null){
			View contentView = popupWindow.getContentView();
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			contentView.measure(widthMeasureSpec, heightMeasureSpec);

            Rect location = new Rect();
            view.getGlobalVisibleRect(location);
            int screenWidth = DisplayUtil.getScreenWidth(GameInitializer.getInstance().getContext());
            int rightSpace = screenWidth - location.right;
            int leftSpace = location.left;
            int maxShowWidth;
            if (leftSpace > rightSpace) {
                maxShowWidth = 2 * rightSpace + view.getWidth();
            } else {
                maxShowWidth = 2 * leftSpace + view.getWidth();
            }
            if (contentView.getMeasuredWidth() > maxShowWidth) {
                contentView.measure(View.MeasureSpec.makeMeasureSpec(maxShowWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
                TextView text = (TextView) contentView.findViewById(R.id.vip_tip);
                // The text may use the capped width minus the left padding dimension on both
                // sides, so longer text wraps inside the popup.
                int maxTextWidth = (int)(maxShowWidth - GameInitializer.getInstance().getContext().getResources().getDimension(R.dimen.vip_toast_padding_left) * 2);
                text.setMaxWidth(maxTextWidth);
            }

			popupWindow.showAsDropDown(view, (view.getWidth() - contentView.getMeasuredWidth()) / 2, offset);
			BackgroundExecutor.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if(popupWindow != null && popupWindow.isShowing()){
							popupWindow.dismiss();
						}
					} catch (IllegalArgumentException e) {
						//java.lang.IllegalArgumentException: View not attached to window manager
						// view被移除了，也可能view是在另一个地方销毁了
						e.printStackTrace();
					} finally {
						// The field is cleared whether dismiss succeeds or throws, so every later
						// show call on this instance does nothing.
						popupWindow = null;
					}
				}
			}, 2000);
		}
	}

	public void showAtPosition(View view, int up, int offset){
		if(popupWindow != null){
			View contentView = popupWindow.getContentView();
			contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			popupWindow.showAsDropDown(view, up - contentView.getMeasuredWidth() / 2, offset);
			BackgroundExecutor.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// This path leaves popupWindow set after dismissing it.
					if(popupWindow != null){
						popupWindow.dismiss();
					}
				}
			}, 2000);
		}
	}
}
