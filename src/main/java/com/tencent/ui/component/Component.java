/*
 * Holds the layout attributes of one node from a parsed layout tree and turns them into an Android
 * view and into layout params for whichever parent type holds it. A caller sets the context first,
 * then calls inflate, which runs parseSize and parseLayoutAttributes and reads background,
 * visibility, action and weight into public fields. createView later builds the view once and
 * applies the shared styles through configureView. The create*LayoutParams methods package size,
 * margins, gravity and weight for LinearLayout, RelativeLayout, FrameLayout or a plain ViewGroup.
 * Several public methods are aliases that forward to one overridable method.
 */
package com.tencent.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.ui.layout.node.ViewNode;
import com.tencent.ui.layout.util.ColorParser;
import com.tencent.ui.layout.util.ResourceRefParser;
import com.tencent.ui.layout.util.ResourceUtils;

import java.util.List;
import java.util.Map;

/**
 * Base class of the components parsed from a layout file
 */
public class Component {
    /**
     * inflate adds this component to the caller's actionComponents list only when this value is
     * non-empty.
     */
    public String action;
    public String intent;
    /**
     * Holds a View visibility constant; the default 0 equals View.VISIBLE, and unrecognised
     * attribute strings leave it unchanged.
     */
    public int visibility;
    /**
     * Both sizes default to -2, the value of ViewGroup.LayoutParams.WRAP_CONTENT, so a node
     * without width or height wraps its content.
     */
    public int width = -2;
    public int height = -2;
    // Layout gravity and margin etc
    public int[] layoutGravities;
    /**
     * Gravity for the view's own content, set from the "gravity" attribute; it stays 0 when that
     * attribute is absent or unrecognised.
     */
    public int gravity;
    /**
     * Margins and paddings hold whatever ResourceUtils.toPixels returns and stay 0 when their
     * attribute is absent.
     */
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    public int minHeight = 0;
    // Background
    protected int backgroundColor;
    /**
     * configureView applies this resource only when backgroundColor is 0, so a colour takes
     * precedence if both were set.
     */
    protected int backgroundResource;
    
    // For relative layout
    public String alignLeft;
    public String alignRight;
    public String alignTop;
    public String alignBottom;
    public String rightOf;
    public String leftOf;
    public String above;
    public String below;
        
    // For linear layout
    public int weight;
    
    // Value of the "data" attribute
    public String dataKey;
    
    /**
     * Taken from the "key" attribute; ContainerComponent.findByKey matches against it.
     */
    protected String id;
    /**
     * Cached view built by createView; null until the first call.
     */
    protected View view;
    private Context context;

    /**
     * Must be called before inflate, because the size, margin and padding conversions and the
     * drawable lookup all read this context.
     */
    public void setContext(Context context) {
        this.context = context;
    }
    
    public Context getContext() {
        return context;
    }
    
    public Component() {
    }
    
    /**
     * Reads the node's attributes into fields and registers this component in actionComponents
     * when it has an action; a null list just skips registration. A non-numeric weight makes
     * Integer.parseInt throw NumberFormatException.
     */
    public void inflate(ViewNode vn, List<Component> actionComponents) {
        // Parse layout parameters (margin, gravity etc)
        parseSize(vn);
        parseLayoutAttributes(vn);
        
        id = vn.attributes.get("key");
        dataKey = vn.attributes.get("data");
        
        // Background color or background resource
        String bg = vn.attributes.get("background");
        if (bg != null) {
            // A value starting with "C" goes to ColorParser and an "@drawable/" reference is
            // resolved to a resource id. Anything else has its first two characters dropped and
            // "#" prepended, so "0xFF0000" becomes "#FF0000" for Color.parseColor.
            if (bg.startsWith("C")) {
                backgroundColor = ColorParser.parse(bg);
            } else if (bg.startsWith("@drawable/")) {
                backgroundResource = ResourceUtils.getResourceId(getContext(), bg);
            } else {
                backgroundColor = Color.parseColor("#" + bg.substring(2));
            }
        }
        
        // Visibility
        String v = vn.attributes.get("visibility");
        if (v != null) {
            if (v.equals("gone")) {
                visibility = View.GONE;
            } else if (v.equals("visible")) {
                visibility = View.VISIBLE;
            } else if (v.equals("invisible")) {
                visibility = View.INVISIBLE;
            }
        }
        action = vn.attributes.get("action");
        intent = vn.attributes.get("intent");
        if (!TextUtils.isEmpty(action) && actionComponents != null) {
            actionComponents.add(this);
        }
        String weightS = vn.attributes.get("weight");
        if (weightS != null) {
            weight = Integer.parseInt(weightS);
        }
    }
    
    /**
     * A single "margin" value applies to all four sides and suppresses the per-side attributes. A
     * value starting with "D" goes through ResourceRefParser before ResourceUtils.toPixels; any
     * other value must be a plain integer.
     */
    public void parseLayoutAttributes(ViewNode vn) {
        // Margin
        String margin = vn.attributes.get("margin");
        if (margin != null) {
            if (margin.startsWith("D")) {
                marginLeft = ResourceUtils.toPixels(getContext(), ResourceRefParser.parse(margin));
                marginRight = marginLeft;
                marginTop = marginLeft;
                marginBottom = marginLeft;
            } else {
                marginLeft = ResourceUtils.toPixels(getContext(), Integer.parseInt(margin));
                marginRight = marginLeft;
                marginTop = marginLeft;
                marginBottom = marginLeft;
            }
        } else {
            // Each side reads the underscore key first and falls back to the camelCase key, so
            // "margin_left" wins when both are present.
            String mLeft = vn.attributes.get("margin_left");
            if (mLeft == null) mLeft = vn.attributes.get("marginLeft");
            String mRight = vn.attributes.get("margin_right");
            if (mRight == null) mRight = vn.attributes.get("marginRight");
            String mTop = vn.attributes.get("margin_top");
            if (mTop == null) mTop = vn.attributes.get("marginTop");
            String mBottom = vn.attributes.get("margin_bottom");
            if (mBottom == null) mBottom = vn.attributes.get("marginBottom");
            
            if (mLeft != null) {
                if (mLeft.startsWith("D")) {
                    marginLeft = ResourceUtils.toPixels(getContext(), ResourceRefParser.parse(mLeft));
                } else {
                    marginLeft = ResourceUtils.toPixels(getContext(), Integer.parseInt(mLeft));
                }
            }
            if (mRight != null) {
                if (mRight.startsWith("D")) {
                    marginRight = ResourceUtils.toPixels(getContext(), ResourceRefParser.parse(mRight));
                } else {
                    marginRight = ResourceUtils.toPixels(getContext(), Integer.parseInt(mRight));
                }
            }
            if (mTop != null) {
                if (mTop.startsWith("D")) {
                    marginTop = ResourceUtils.toPixels(getContext(), ResourceRefParser.parse(mTop));
                } else {
                    marginTop = ResourceUtils.toPixels(getContext(), Integer.parseInt(mTop));
                }
            }
            if (mBottom != null) {
                if (mBottom.startsWith("D")) {
                    marginBottom = ResourceUtils.toPixels(getContext(), ResourceRefParser.parse(mBottom));
                } else {
                    marginBottom = ResourceUtils.toPixels(getContext(), Integer.parseInt(mBottom));
                }
            }
        }
        
        // Padding
        String pLeft = vn.attributes.get("paddingLeft");
        String pRight = vn.attributes.get("paddingRight");
        String pTop = vn.attributes.get("paddingTop");
        String pBottom = vn.attributes.get("paddingBottom");
        
        // Padding reads only camelCase keys, unlike margins, and follows the same "D"-prefix rule.
        if (pLeft != null) {
            if (pLeft.startsWith("D")) {
                paddingLeft = ResourceUtils.toPixels(getContext(), ResourceRefParser.parse(pLeft));
            } else {
                paddingLeft = ResourceUtils.toPixels(getContext(), Integer.parseInt(pLeft));
            }
        }
        if (pRight != null) {
            if (pRight.startsWith("D")) {
                paddingRight = ResourceUtils.toPixels(getContext(), ResourceRefParser.parse(pRight));
            } else {
                paddingRight = ResourceUtils.toPixels(getContext(), Integer.parseInt(pRight));
            }
        }
        if (pTop != null) {
            if (pTop.startsWith("D")) {
                paddingTop = ResourceUtils.toPixels(getContext(), ResourceRefParser.parse(pTop));
            } else {
                paddingTop = ResourceUtils.toPixels(getContext(), Integer.parseInt(pTop));
            }
        }
        if (pBottom != null) {
            if (pBottom.startsWith("D")) {
                paddingBottom = ResourceUtils.toPixels(getContext(), ResourceRefParser.parse(pBottom));
            } else {
                paddingBottom = ResourceUtils.toPixels(getContext(), Integer.parseInt(pBottom));
            }
        }
        
        // Gravities
        // Layout gravity
        String gravityString = vn.attributes.get("layout_gravity");
        // The comma-separated list keeps one slot per token, and tokens are compared exactly. For
        // example, "center_vertical,right" gives {CENTER_VERTICAL, RIGHT}, while a token outside
        // the five handled names leaves 0 in its slot.
        if (gravityString != null) {
            String[] gravities = gravityString.split(",");
            if (gravities != null && gravities.length > 0) {
                layoutGravities = new int[gravities.length];
                for (int i = 0; i < gravities.length; i++) {
                    String s = gravities[i];
                    if (s.equals("center_horizontal")) {
                        layoutGravities[i] = Gravity.CENTER_HORIZONTAL;
                    } else if (s.equals("center_vertical")) {
                        layoutGravities[i] = Gravity.CENTER_VERTICAL;
                    } else if (s.equals("center")) {
                        layoutGravities[i] = Gravity.CENTER;
                    } else if (s.equals("bottom")) {
                        layoutGravities[i] = Gravity.BOTTOM;
                    } else if (s.equals("right")) {
                        layoutGravities[i] = Gravity.RIGHT;
                    }
                }
            }
        }
        
        // child gravity
        gravityString = vn.attributes.get("gravity");
        // Only a single token is accepted here; a comma-separated value matches none of the
        // branches and leaves gravity unchanged.
        if (gravityString != null) {
            if (gravityString.equals("center_horizontal")) {
                gravity = Gravity.CENTER_HORIZONTAL;
            } else if (gravityString.equals("center_vertical")) {
                gravity = Gravity.CENTER_VERTICAL;
            } else if (gravityString.equals("center")) {
                gravity = Gravity.CENTER;
            } else if (gravityString.equals("bottom")) {
                gravity = Gravity.BOTTOM;
            }
        }
        
        /* Align keys */
        // Align left/right edge with another component
        String s = vn.attributes.get("alignLeft");
        // A reference must start with "@key/", so "@key/title" stores "title"; an empty value or
        // any other form leaves the field null.
        if (!TextUtils.isEmpty(s) && s.startsWith("@key/")) {
            alignLeft = s.substring("@key/".length());
        }
        s = vn.attributes.get("alignRight");
        if (!TextUtils.isEmpty(s) && s.startsWith("@key/")) {
            alignRight = s.substring("@key/".length());
        }
        
        // Align top/bottom edge with another component
        s = vn.attributes.get("alignTop");
        if (!TextUtils.isEmpty(s) && s.startsWith("@key/")) {
            alignTop = s.substring("@key/".length());
        }
        s = vn.attributes.get("alignBottom");
        if (!TextUtils.isEmpty(s) && s.startsWith("@key/")) {
            alignBottom = s.substring("@key/".length());
        }
        
        // Place left/right of, above or below another component
        s = vn.attributes.get("left_of");
        // left_of and right_of use underscore names, while the align attributes use camelCase.
        if (!TextUtils.isEmpty(s) && s.startsWith("@key/")) {
            leftOf = s.substring("@key/".length());
        }
        s = vn.attributes.get("right_of");
        if (!TextUtils.isEmpty(s) && s.startsWith("@key/")) {
            rightOf = s.substring("@key/".length());
        }
        s = vn.attributes.get("above");
        if (!TextUtils.isEmpty(s) && s.startsWith("@key/")) {
            above = s.substring("@key/".length());
        }
        s = vn.attributes.get("below");
        if (!TextUtils.isEmpty(s) && s.startsWith("@key/")) {
            below = s.substring("@key/".length());
        }
    }
    
    /**
     * A "px" suffix is taken literally and truncated, so "12.5px" gives 12. Any other number goes
     * through ResourceUtils.toPixels, and match_parent and wrap_content map to the ViewGroup
     * constants. An absent attribute keeps the -2 default.
     */
    public void parseSize(ViewNode vn) {
        String _width = vn.attributes.get("width");
        String _height = vn.attributes.get("height");
        if (_width != null) {
            if (_width.equals("match_parent")) {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (_width.equals("wrap_content")) {
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (_width.endsWith("px")) {
                width = (int) Float.parseFloat(_width.substring(0, _width.length() - 2));
            } else {
                width = ResourceUtils.toPixels(getContext(), Float.parseFloat(_width));
            }
        }
        if (_height != null) {
            if (_height.equals("match_parent")) {
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (_height.equals("wrap_content")) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (_height.endsWith("px")) {
                height = (int) Float.parseFloat(_height.substring(0, _height.length() - 2));
            } else {
                height = ResourceUtils.toPixels(getContext(), Float.parseFloat(_height));
            }
        }

        // Minimum height
        String mh = vn.attributes.get("minHeight");
        if (mh != null) {
            // A value of 0 is treated as unset by configureView.
            minHeight = ResourceUtils.toPixels(getContext(), Float.parseFloat(mh));
        }
    }
    
    /**
     * The view is created once and cached, so configureView runs only on first creation. Later field
     * changes do not reach the view unless they are applied explicitly.
     */
    public View getView() {
        // setVisibility2 and setOnClickListener2 go through here, so they create the view on first
        // use.
        return createView();
    }

    /**
     * Creates a plain View on the first call and keeps it in the view field; every later call
     * returns that same instance.
     */
    public View createView() {
        if (view == null) {
            view = new View(context);            
            configureView(view);
        }
        return view;
    }

    /**
     * Apply common styles: background color/resource, padding, visibility, minimum height
     */
    protected void configureView(View view) {
        // Background
        if (backgroundColor != 0) {
            view.setBackgroundColor(backgroundColor);
        } else if (backgroundResource != 0) {
            view.setBackgroundResource(backgroundResource);
        }
        
        // Padding
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        
        // Visibility
        view.setVisibility(visibility);
        
        // Minimum height
        if (minHeight != 0) {
            view.setMinimumHeight(minHeight);
        }
    }
    
    /**
     * Only the first layout gravity is used. Weight is set only when non-zero, so a weight of 0
     * keeps the LinearLayout default.
     */
    public LinearLayout.LayoutParams createLinearLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        if (layoutGravities != null) {
            params.gravity = layoutGravities[0];
        }
        if (weight != 0) {
            params.weight = weight;
        }
        return params;
    }
    
    /**
     * Each layout gravity becomes a parent rule, so "center_horizontal,bottom" adds
     * CENTER_HORIZONTAL and ALIGN_PARENT_BOTTOM. Sibling keys such as below or alignLeft are not
     * turned into rules in this method.
     */
    public RelativeLayout.LayoutParams createRelativeLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        // Relative layout gravity
        if (layoutGravities != null) {
            for (int g : layoutGravities) {
                if (g == Gravity.CENTER_HORIZONTAL) {
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else if (g == Gravity.CENTER_VERTICAL) {
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                } else if (g == Gravity.CENTER) {
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                } else if (g == Gravity.BOTTOM) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else if (g == Gravity.RIGHT) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
            }
        }
        return params;
    }

    /**
     * Carries only width and height; margins and gravity are not included.
     */
    public ViewGroup.LayoutParams createGridLayoutParams() {
        return new ViewGroup.LayoutParams(width, height);
    }

    /**
     * As in the linear variant, only layoutGravities[0] is applied.
     */
    public FrameLayout.LayoutParams createFrameLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        if (layoutGravities != null) {
            params.gravity = layoutGravities[0];
        }
        return params;
    }
    
    /**
     * The base component binds nothing, while ContainerComponent forwards the map to its children.
     */
    public void bindData(Map<String, Object> data) {
    }

    /**
     * Find a component (child) by its key. 
     * This method is to be overridden by container components
     */
    public Component findByKey(String key) {
        return null;
    }
    
    /**
     * Updates the field as well as the view, so a view created by this very call already gets the
     * new visibility from configureView.
     */
    public void setVisibility2(int v) {
        visibility = v;
        getView().setVisibility(v);
    }
    
    public void setOnClickListener2(View.OnClickListener listener) {
        getView().setOnClickListener(listener);
    }

    /**
     * The alias methods forward to the numbered versions, so overriding setVisibility2 or
     * setOnClickListener2 changes both entry points.
     */
    public void setVisibility(int v) {
        setVisibility2(v);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        setOnClickListener2(listener);
    }

    /**
     * findComponent, findById and findByName all forward to findByKey, so a container's override
     * serves every one of them.
     */
    public Component findComponent(String key) {
        return findByKey(key);
    }

    public Component findById(String key) {
        return findByKey(key);
    }

    public Component findByName(String key) {
        return findByKey(key);
    }

    /**
     * Forwards to bindData.
     */
    public void setData(Map<String, Object> data) {
        bindData(data);
    }

    /**
     * Returns the grid params, which carry no margins.
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        return createGridLayoutParams();
    }

    /**
     * Layout params for the view as a row of a list.
     */
    public AbsListView.LayoutParams getItemLayoutParams() {
        // Uses width and height only.
        return new AbsListView.LayoutParams(width, height);
    }     
}
