/*
 * Parses text attributes from a layout node and shows them in a TextView. inflate turns colour,
 * size, line spacing and text attributes into fields; createTextView builds the view once through
 * configureTextView, which applies them, and bindData and the setters later replace the text on
 * that cached view.
 */
package com.tencent.ui.component;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.ui.layout.node.ViewNode;
import com.tencent.ui.layout.util.ColorParser;
import com.tencent.ui.layout.util.ResourceUtils;
import com.tencent.ui.layout.util.TextSizeParser;

import java.util.List;
import java.util.Map;

public class TextComponent extends Component {
	public String text;
	public int textColor;
	public int textSize;
	public int lineSpacingExtra = 0;
	public float lineSpacingMultiplier = 1.0F;
	@Override
	public View createView() {
		return createTextView();
	}
	@Override
	public void inflate(ViewNode node, List<Component> children) {
		super.inflate(node, children);
		String color = node.attributes.get("textColor");
		if (color != null) {
			if (color.startsWith("C")) {//使用的颜色字典里的颜色
				textColor = ColorParser.parse(color);
			}else {
				// Other colours lose their first two characters before # is added, so 0xFF000000
				// becomes #FF000000.
				textColor = Color.parseColor("#" + color.substring(2));
			}
		}
		String size = node.attributes.get("textSize");
		if (size != null) {
			if (size.startsWith("T")) {//使用的文本尺寸字典里的尺寸
				textSize = TextSizeParser.parse(size);
			}else{
				// Plain sizes are stored as parsed numbers without pixel conversion; setTextSize
				// later reads them as sp.
				textSize = ResourceUtils.parseNumber(size);
			}
		}
		String spacing = node.attributes.get("lineSpacingExtra");
		if(spacing != null){
			// Extra spacing is converted to pixels; the multiplier stays a plain float, defaulting
			// to 1.0 when absent.
			lineSpacingExtra = ResourceUtils.toPixels(getContext(),ResourceUtils.parseNumber(spacing));
		}
		String multiplier = node.attributes.get("lineSpacingMultiplier");
		if(multiplier != null){
			lineSpacingMultiplier = Float.parseFloat(multiplier);
		}
		String text = node.attributes.get("text");
		if (text != null) {
			// @string/ text is looked up in the app's string resources at inflate time; other text
			// is stored as written.
			if(text.startsWith("@string/"))
			this.text = getContext().getResources().getString(ResourceUtils.getStringId(getContext(), text));
			else
				this.text = text;
		}
	}
	
	public TextView createTextView(){
		if(view == null){
			TextView textView = new TextView(getContext());
			configureTextView(textView); 
			view = textView;
		}
		return (TextView) view;
	}
	public void configureTextView(TextView textView) {
		super.configureView(textView);
		textView.setIncludeFontPadding(false);
		// Zero colour, size and visibility count as unset and are skipped; gravity and line
		// spacing are always applied.
		if(textColor !=0 )	textView.setTextColor(textColor);
		if(textSize != 0)	textView.setTextSize(textSize);
		if(text != null)	textView.setText(text);
		textView.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
		if(visibility != 0)	textView.setVisibility(visibility);
		textView.setGravity(gravity);
	}

	@Override
	public void bindData(Map<String, Object> jsonObject) {
		if (!TextUtils.isEmpty(dataKey)) {
			Object resolved = ResourceUtils.resolveValue(dataKey, jsonObject);
			String value = null;
			// A null or empty resolved value restores the inflated text instead of blanking the
			// view; an empty dataKey skips binding altogether.
			if(resolved != null && !TextUtils.isEmpty(resolved.toString())){
				value = resolved.toString();
				createTextView().setText(value);
			}else{
				createTextView().setText(text);
			}
			
		}

	}
	public void setText2(String text){
		this.text = text;
		createTextView().setText(text);
	}

	public void setText(String text) {
		setText2(text);
	}
	
}
