/*
 * Holds one registry, built when the class loads, whose constructor registers nine built-in tags;
 * register can add more or replace one later. create makes a fresh component of the registered
 * class through its no-argument constructor, and generateViewId hands out ids counting up from
 * 0x00100000, remembered by key. Every method that touches the maps or the counter is synchronized
 * on the registry.
 */
package com.tencent.ui.layout.util;

import com.tencent.ui.component.ButtonComponent;
import com.tencent.ui.component.CheckBoxComponent;
import com.tencent.ui.component.Component;
import com.tencent.ui.component.FrameLayoutComponent;
import com.tencent.ui.component.GridComponent;
import com.tencent.ui.component.ImageComponent;
import com.tencent.ui.component.LinearLayoutComponent;
import com.tencent.ui.component.RelativeLayoutComponent;
import com.tencent.ui.component.ScrollComponent;
import com.tencent.ui.component.TextComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the tags of a layout description to component classes, and the keys of components to view
 * ids.
 */
public class ComponentRegistry {
    private static final ComponentRegistry instance = new ComponentRegistry();

    private final Map<String, Class<? extends Component>> components = new HashMap<>();
    private final Map<String, Integer> viewIds = new HashMap<>();
    /**
     * The first new key gets 0x00100000, the second 0x00100001, and so on.
     */
    private int nextViewId = 0x00100000;

    public static ComponentRegistry getInstance() {
        return instance;
    }

    private ComponentRegistry() {
        register("LinearLayout", LinearLayoutComponent.class);
        register("RelativeLayout", RelativeLayoutComponent.class);
        register("FrameLayout", FrameLayoutComponent.class);
        register("ScrollView", ScrollComponent.class);
        register("GridView", GridComponent.class);
        register("TextView", TextComponent.class);
        register("Button", ButtonComponent.class);
        register("ImageView", ImageComponent.class);
        register("CheckBox", CheckBoxComponent.class);
    }

    public synchronized void register(String tag, Class<? extends Component> componentClass) {
        // Registering a tag again replaces its earlier class.
        components.put(tag, componentClass);
    }

    /**
     * A new component for the tag, or null when the tag is unknown.
     */
    public synchronized Component create(String tag) {
        Class<? extends Component> componentClass = components.get(tag);
        if (componentClass == null) {
            return null;
        }
        try {
            // Each call makes a new instance, so the class needs an accessible no-argument
            // constructor.
            return componentClass.newInstance();
        } catch (Exception e) {
            // A failure to instantiate becomes an unchecked exception, kept apart from the null
            // that means an unknown tag.
            throw new IllegalStateException("cannot create component " + tag, e);
        }
    }

    /**
     * Alias of create with the same null result for unknown tags.
     */
    public Component createComponent(String tag) {
        return create(tag);
    }

    /**
     * The same id for the same key every time, distinct from other keys' ids.
     */
    public synchronized int generateViewId(String key) {
        Integer id = viewIds.get(key);
        if (id == null) {
            // For example, keys "a", "b", then "a" again give 0x00100000, 0x00100001 and
            // 0x00100000.
            id = nextViewId++;
            viewIds.put(key, id);
        }
        return id;
    }
}
