/*
 * Renders a text component as an Android Button, reusing TextComponent's parsed fields; createView
 * and createTextView both go through createButton, which builds the button once and caches it in
 * view.
 */
package com.tencent.ui.component;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.ui.layout.node.ViewNode;

import java.util.List;

public class ButtonComponent extends TextComponent {

	@Override
	public TextView createTextView() {
		return createButton();
	}

	@Override
	public View createView() {
		return createButton();
	}

	@Override
	public void inflate(ViewNode node, List<Component> children) {
		super.inflate(node, children);
	}
	
	
	public Button createButton(){
		if(view == null){
			
			Button button = new Button(getContext());
			button.setIncludeFontPadding(false);
			// Unlike configureTextView, no base configureView call is made here; text colour,
			// size, text and visibility are copied, each skipped while zero or null.
			if(textColor != 0)	button.setTextColor(textColor);
			if(textSize != 0)	button.setTextSize(textSize);
			if(text != null)	button.setText(text);
			if(visibility != 0)	button.setVisibility(visibility);
			int id = this.getContext().getResources().getIdentifier("common_btn_yellow_bkg", "drawable", getContext().getPackageName());
			button.setBackgroundResource(id);
			view = button;
		}
		return (Button)view;
	}
}
