/*
 * Builds a LinearLayout whose children are either fixed at inflate time or, when type is repeator,
 * regenerated from data. Normally configureLayout creates each child view once and adds it; in
 * repeator mode inflate drops the parsed children and keeps the raw child nodes as templates, and
 * bindData clears the layout and, for each map in the bound list, adds a newly inflated and bound
 * component per template node.
 */
package com.tencent.ui.component;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.ui.layout.node.ViewNode;
import com.tencent.ui.layout.util.ComponentRegistry;

import java.util.List;
import java.util.Map;

public class LinearLayoutComponent extends ContainerComponent {
	public int orientation;
	public String type;
	public List<ViewNode> templateNodes;
	@Override
	public View createView() {
		return createLinearLayout();
	}
	
	@Override
	public void inflate(ViewNode node, List<Component> children) {
		super.inflate(node, children);
		String value =  node.attributes.get("orientation");
		// Any value other than vertical selects horizontal; a missing one leaves 0, which is
		// LinearLayout.HORIZONTAL.
		if (value != null) {
			if (value.equals("vertical")) {
				orientation = LinearLayout.VERTICAL;
			} else {
				orientation = LinearLayout.HORIZONTAL;
			}
		}
		type = node.attributes.get("type");
		if(!TextUtils.isEmpty(type) && type.equals("repeator")){
			// With children cleared, configureLayout adds nothing, so all content comes from
			// bindData.
			this.children.clear();
			if(node.children != null && node.children.size() > 0){
				this.templateNodes = node.children;
			}
			
		}
	}
	public LinearLayout createLinearLayout(){
		if(view == null){
			LinearLayout layout = new LinearLayout(getContext());
			configureLayout(layout);
			view = layout;
		}
		return (LinearLayout) view;
	}
	
	public void configureLayout(LinearLayout layout) {
		super.configureView(layout);
		layout.setOrientation(orientation);
		layout.setGravity(gravity);
		for (Component child : children) {
			View view = child.createView();
			view.setLayoutParams(child.createLinearLayoutParams());
			layout.addView(view);
		}
		
	}

	@Override
	public void bindData(Map<String, Object> jsonObject) {
		super.bindData(jsonObject);
		if(!TextUtils.isEmpty(type) && type.equals("repeator")){
			if(templateNodes != null && templateNodes.size() > 0){
				if(dataKey != null){
					// The layout is emptied before the list lookup, so a missing or null list
					// leaves it with no children.
					createLinearLayout().removeAllViews();
					List list = (List) jsonObject.get(dataKey);//按列表中的每条数据，用模版节点循环生成子视图
					if(list != null){
						for(Map map : (List<Map>)list){
							for(ViewNode viewNode : templateNodes){
								Component component = ComponentRegistry.getInstance().create(viewNode.tag);
								if(component != null){
									component.setContext(getContext());
									component.inflate(viewNode, null);
									// bindData runs after createView, so it updates the view just
									// built.
									View view = component.createView();
									component.bindData(map);
									view.setLayoutParams(component.createLinearLayoutParams());
									createLinearLayout().addView(view);
								}
							}
						}
					}
				}
			}
		}
		
		
	}
	
	
}
