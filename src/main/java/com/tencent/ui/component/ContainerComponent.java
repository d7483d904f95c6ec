/*
 * Extends the base component with an ordered list of children built from the node's child nodes.
 * inflate reads the container's own attributes first, then builds, inflates and appends one
 * registry-created component per child. bindData and findByKey walk these children.
 */
package com.tencent.ui.component;

import android.view.View;

import com.tencent.ui.layout.node.ViewNode;
import com.tencent.ui.layout.util.ComponentRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains other components as children
 */
public class ContainerComponent extends Component {
    public List<Component> children = new ArrayList<Component>();
    
    // Map a component <key> to its corresponding android view
    public Map<String, View> viewsById = new HashMap<String, View>();
    
    @Override
    public void inflate(ViewNode vn, List<Component> actionComponents) {
        super.inflate(vn, actionComponents);
        
        // Parse children
        parseChildren(vn, actionComponents);
    }
    
    /**
     * A child tag the registry maps to null is skipped with its whole subtree. Context is set
     * before inflate because the child's parsing reads it.
     */
    public void parseChildren(ViewNode vn, List<Component> actionComponents) {
        // Loop through children
        for (ViewNode child : vn.children) {
            Component c = ComponentRegistry.getInstance().createComponent(child.tag);
            if (c != null) {
                c.setContext(getContext());
                
                // Parse child and add it
                c.inflate(child, actionComponents);
                addChild(c);
            }
        }
    }
    
    /**
     * The contains check stops the same instance from being added twice.
     */
    protected void addChild(Component childComponent) {
        if (!children.contains(childComponent)) {
            children.add(childComponent);            
        }
    }
    
    protected void registerView(String key, View v) {
        viewsById.put(key, v);
    }
    
    protected View findSiblingView(String key) {
        return viewsById.get(key);
    }

    @Override
    public void bindData(Map<String, Object> data) {
        // Pass the data binding to all children
        for (Component c : children) {
            c.bindData(data);
        }
    }

    @Override
    public Component findByKey(String key) {
        // Searches depth-first in child order. A child whose id matches is returned before its own
        // children are searched, and only ContainerComponent children are descended into. The
        // container's own id is never compared.
        for (Component c : children) {
            if (c.id != null && c.id.equals(key)) {
                return c;
            } else if (c instanceof ContainerComponent) {
                c = c.findByKey(key);
                if (c != null) {
                    return c;
                }
            }
        }
        
        return null;
    }
}
