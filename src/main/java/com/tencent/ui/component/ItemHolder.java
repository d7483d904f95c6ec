/*
 * Holds one grid item template: inflate reads the item's width and height and keeps its first
 * child node, and createComponent makes a fresh component for that node's tag from the registry,
 * giving it the stored context.
 */
package com.tencent.ui.component;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.ui.layout.node.ViewNode;
import com.tencent.ui.layout.util.ComponentRegistry;

public class ItemHolder {
	public Context context;
	public int width;
	public int height;
	public ViewNode node;
	public ItemHolder(Context context){
		this.context = context;
	}
	public void inflate(ViewNode node){
		parseSize(node);
		// With no children, node stays null.
		if(node.children.size() > 0)
			this.node = node.children.get(0);
	}
	
	private void parseSize(ViewNode node) {
        String size = node.attributes.get("width");
        String size2 = node.attributes.get("height");
        // Only match_parent and wrap_content are recognised; any other or missing value leaves the
        // size at 0.
        if (size != null) {
            if (size.equals("match_parent")) {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (size.equals("wrap_content")) {
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        if (size2 != null) {
            if (size2.equals("match_parent")) {
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (size2.equals("wrap_content")) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
    }
	public Component createComponent(){
		Component component = ComponentRegistry.getInstance().create(node.tag);
		// A null result from the registry is returned without a context set.
		if(component != null)
		component.setContext(context);
		return component;
	}
}
