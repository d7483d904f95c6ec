/*
 * Stacks child component views in a FrameLayout, built once and cached in view; attachChildren
 * applies the base view settings, then creates each child view and adds it with frame layout
 * params.
 */
package com.tencent.ui.component;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.ui.layout.util.ComponentRegistry;

public class FrameLayoutComponent extends ContainerComponent {
	@Override
	public View createView() {
		if(view == null){
			FrameLayout frameLayout = new FrameLayout(getContext());
			attachChildren(frameLayout);
			view = frameLayout;
		}
		return view;
	}
	public void attachChildren(FrameLayout frameLayout){
		super.configureView(frameLayout);
		for(Component component : children){
			View v = component.createView();
			v.setLayoutParams(component.createFrameLayoutParams());
			frameLayout.addView(v);
			// Named children get a generated view id and are registered under that name so
			// siblings can find them.
			if (!TextUtils.isEmpty(component.id)) {
				v.setId(ComponentRegistry.getInstance().generateViewId(component.id));
				registerView(component.id, v);
            }
		}
	}
}
