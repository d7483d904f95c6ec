/*
 * Renders a component as a CheckBox with a fixed button drawable; createView goes through
 * createCheckBox, which builds it once, applies the shared configureView settings and caches it in
 * view.
 */
package com.tencent.ui.component;

import android.view.View;
import android.widget.CheckBox;

import com.tencent.ui.AppResources;

public class CheckBoxComponent extends Component {

	@Override
	public View createView() {
		return createCheckBox();
	}
	public CheckBox createCheckBox(){
		if(view == null){
			CheckBox checkBox = new CheckBox(getContext());
			checkBox.setButtonDrawable(AppResources.DrawableResources.common_checkbox);
			configureView(checkBox);
			
			view = checkBox;
		}
		return (CheckBox) view;
	}
	@Override
	protected void configureView(View view) {
		super.configureView(view);
	}
}
