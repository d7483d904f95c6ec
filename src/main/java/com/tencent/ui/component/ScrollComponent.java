/*
 * Wraps child views in a ScrollView, built once and cached in view; only a non-zero background
 * colour is applied to it, and each child is added with frame layout params.
 */
package com.tencent.ui.component;

import android.view.View;
import android.widget.ScrollView;

public class ScrollComponent extends ContainerComponent {
	@Override
	public View createView() {
		if(view == null){
			ScrollView scrollView = new ScrollView(getContext());
			if(backgroundColor != 0){
				scrollView.setBackgroundColor(backgroundColor);
			}
			for(Component component : children){
				View view = component.createView();
				view.setLayoutParams(component.createFrameLayoutParams());
				scrollView.addView(view);
			}
			view = scrollView;
		}
		return view;
	}
}
