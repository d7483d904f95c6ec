/*
 * Builds a RelativeLayout in two passes over the children: the first creates and adds each child
 * view, giving named children a generated id and registering them; the second turns each child's
 * alignment attributes into rules that point at sibling views found by name. Two passes let a rule
 * refer to a sibling later in the list, whose id exists only after the first pass.
 */
package com.tencent.ui.component;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.ui.layout.util.ComponentRegistry;

public class RelativeLayoutComponent extends ContainerComponent {
	@Override
	public View createView() {
		if(view == null){
			RelativeLayout relativeLayout = new RelativeLayout(getContext());
			layoutChildren(relativeLayout);
			view = relativeLayout;
		}
		return view;
	}
	protected void layoutChildren(RelativeLayout layout){
		super.configureView(layout);
		// The background colour is applied only when non-zero.
		if(backgroundColor != 0)	layout.setBackgroundColor(backgroundColor);
		for(Component component : children){
			View view = component.createView();
			layout.addView(view,component.createRelativeLayoutParams());
			if (!TextUtils.isEmpty(component.id)) {
                view.setId(ComponentRegistry.getInstance().generateViewId(component.id));
                registerView(component.id, view);
            }
		}
		for (Component component : children) {
			// The second pass reads back the params attached in the first pass and casts them to
			// RelativeLayout.LayoutParams.
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) component.createView().getLayoutParams();
			View view = null;
			// Each rule is added only when the named sibling is found and has a non-zero id;
			// otherwise that rule is skipped and the others still apply.
			if (!TextUtils.isEmpty(component.alignBottom)) {
				view = findSiblingView(component.alignBottom);
				if(view != null && view.getId() != 0)
					rp.addRule(RelativeLayout.ALIGN_BOTTOM, view.getId());
            }
			if (!TextUtils.isEmpty(component.alignLeft)) {
				view = findSiblingView(component.alignLeft);
				if(view != null && view.getId() != 0)
					rp.addRule(RelativeLayout.ALIGN_LEFT, view.getId());
			}
			if (!TextUtils.isEmpty(component.alignRight)) {
				view = findSiblingView(component.alignRight);
				if(view != null && view.getId() != 0)
					rp.addRule(RelativeLayout.ALIGN_RIGHT, view.getId());
            }
			if (!TextUtils.isEmpty(component.alignTop)) {
				view = findSiblingView(component.alignTop);
				if(view != null && view.getId() != 0)
					rp.addRule(RelativeLayout.ALIGN_TOP, view.getId());
			}
			if (!TextUtils.isEmpty(component.above)) {
				view = findSiblingView(component.above);
				if(view != null && view.getId() != 0)
					rp.addRule(RelativeLayout.ABOVE, view.getId());
            }
			if (!TextUtils.isEmpty(component.below)) {
				view = findSiblingView(component.below);
				if(view != null && view.getId() != 0)
					rp.addRule(RelativeLayout.BELOW, view.getId());
			}
			if (!TextUtils.isEmpty(component.leftOf)) {
				view =	findSiblingView(component.leftOf);
				if(view != null && view.getId() != 0)
					rp.addRule(RelativeLayout.LEFT_OF, view.getId());
            }
			if (!TextUtils.isEmpty(component.rightOf)) {
				view = findSiblingView(component.rightOf);
				if(view != null && view.getId() != 0)
					rp.addRule(RelativeLayout.RIGHT_OF, view.getId());
			}
		}
	}
}
