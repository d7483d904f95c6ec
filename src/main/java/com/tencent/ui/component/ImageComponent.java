/*
 * Displays an image in a RoundedImageView set up from layout attributes and later from bound data.
 * inflate stores the source name, circle flag, border width and colour, and scale type;
 * createImageView builds the view once and applies them through configureImage. setSrc and
 * bindData then change the picture on that cached view, either from a local drawable name or by
 * passing the value to ImageLoader2.
 */
package com.tencent.ui.component;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.ui.ImageLoader2;
import com.tencent.ui.layout.node.ViewNode;
import com.tencent.ui.layout.util.ResourceUtils;

import java.util.List;
import java.util.Map;

public class ImageComponent extends Component {
	public String src;
	public boolean circle;
	public int borderWidth;
	public int borderColor;
	public ScaleType scaleType = ScaleType.FIT_CENTER;
	@Override
	public View createView() {
		return createImageView();
	}
	@Override
	public void inflate(ViewNode node, List<Component> children) {
		super.inflate(node, children);
		src = node.attributes.get("src");
		
		String value = node.attributes.get("isCircle");
		circle = value != null && value.equals("true");
		
		
		value = node.attributes.get("borderWidth");
		// The number is converted to pixels here, so configureImage can pass it straight to
		// setBorderWidth.
		borderWidth = ResourceUtils.toPixels(getContext(), ResourceUtils.parseNumber(value));
		
		value = node.attributes.get("borderColor");
		if (value != null) {
			// The first two characters are dropped before # is added, so 0xFF336699 becomes
			// #FF336699 for parseColor.
			borderColor = android.graphics.Color
					.parseColor("#" + value.substring(2));
		}
		value = node.attributes.get("scaleType");
		// Unrecognised values keep the default FIT_CENTER.
		if (value != null) {
			if (value.equals("fit_start")) {
				scaleType = ScaleType.FIT_START;
			} else if (value.equals("fit_xy")) {
				scaleType = ScaleType.FIT_XY;
			} else if (value.equals("center")) {
				scaleType = ScaleType.CENTER;
			} else if (value.equals("fit_center")) {
				scaleType = ScaleType.FIT_CENTER;
			}
		}
	}
	public void setSrc(String src) {
		this.src = src;
		
		createImageView().setImageResource(ResourceUtils.getDrawableId(getContext(), src));
	}
	
	public ImageView createImageView(){
		if(view == null){
			RoundedImageView imageView = new RoundedImageView(getContext());
			configureImage(imageView);
			view = imageView;
		}
		return (ImageView) view;
	}
	public void configureImage(RoundedImageView imageView){
		super.configureView(imageView);
		// Zero border width and colour mean unset and are skipped; the scale type is always
		// applied.
		if(circle){
			imageView.setOval(true);
		}
		if(borderWidth != 0){
			imageView.setBorderWidth(borderWidth);
		}
		if(borderColor != 0){
			imageView.setBorderColor(borderColor);
		}
		if(src != null){
			imageView.setImageResource(ResourceUtils.getDrawableId(getContext(), src));
		}
		imageView.setScaleType(scaleType);
	}
	
	@Override
	public void bindData(Map<String, Object> jsonObject) {
		if (!TextUtils.isEmpty(dataKey)) {
			String value = null;
			if (dataKey.contains("[")) {//调用返回值的方法
				// For a key like icon_[level], the bracketed name is resolved against the data and
				// the bracket part is replaced by the result, so level resolving to 3 gives
				// icon_3; a null or empty result leaves value null and nothing is bound.
				int startIndex = dataKey.indexOf("[");
				int endIndex = dataKey.indexOf("]");
				String methodName = dataKey.substring(startIndex + 1, endIndex);
				Object resolved = ResourceUtils.resolveValue(methodName, jsonObject);
				if(resolved != null && !TextUtils.isEmpty(resolved.toString())){
					value = dataKey.replace("[" + methodName + "]", resolved.toString());
				}
			}else {
				value = (String) jsonObject.get(dataKey);
			}
			if (!TextUtils.isEmpty(value)) {
				// Values containing @drawable/ load a local resource named by the text after the
				// first 10 characters, so @drawable/avatar gives avatar.
				if (value.contains("@drawable/")) {
					
					final String name = value.substring(
							"@drawable/".length(),
							value.length());
					ImageView imageView = createImageView();
					imageView.setImageResource(ResourceUtils.getDrawableId(getContext(), name));
					
				} else {
					
					if(src != null){
						ResourceUtils.getDrawableId(getContext(), src);
						ImageLoader2.getInstance().load(value, createImageView(), 0);
					}else {
						ImageLoader2.getInstance().load(value, createImageView(), 0);
					}
				}
			}
		}
	}
	
}
