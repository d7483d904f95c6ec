package com.tencent.ui.layout.node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a layout description: its tag (the component name), its attributes and its
 * child elements.
 */
public class ViewNode {
    public String tag;
    public Map<String, String> attributes = new HashMap<>();
    public List<ViewNode> children = new ArrayList<>();

    public ViewNode(String tag) {
        this.tag = tag;
    }
}
