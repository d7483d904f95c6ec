package com.tencent.ui.layout.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.util.Xml;

import com.tencent.ui.layout.node.ViewNode;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import java.util.Map;

/**
 * Resource and value helpers for components: dp to pixels, numbers, resources named in a layout
 * description ("@drawable/name", "@string/name") and values looked up in bound data.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int toPixels(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The integer part of a number such as "12", "12dp" or "12.5"; 0 for null or empty text.
     */
    public static int parseNumber(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String number = value.replaceAll("[^0-9.\\-]", "");
        return number.isEmpty() ? 0 : (int) Float.parseFloat(number);
    }

    /**
     * The id of a resource named "@type/name"; 0 when there is none.
     */
    public static int getResourceId(Context context, String reference) {
        if (reference == null || !reference.startsWith("@") || reference.indexOf('/') < 0) {
            return 0;
        }
        int slash = reference.indexOf('/');
        return context.getResources().getIdentifier(reference.substring(slash + 1), reference.substring(1, slash),
                context.getPackageName());
    }

    /**
     * The id of a drawable given by name, with or without "@drawable/".
     */
    public static int getDrawableId(Context context, String name) {
        if (name.startsWith("@drawable/")) {
            name = name.substring("@drawable/".length());
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStringId(Context context, String reference) {
        return getResourceId(context, reference);
    }

    /**
     * The value under a key of the bound data; a dotted key ("role.name") looks into nested maps.
     */
    public static Object resolveValue(String key, Map<String, Object> data) {
        Object value = data;
        for (String part : key.split("\\.")) {
            if (value == null) {
                return null;
            }
            if (value instanceof Map) {
                value = ((Map<?, ?>) value).get(part);
            } else {
                return null;
            }
        }
        return value;
    }

    /**
     * Reads a layout description: each XML element becomes a node named by its tag, with its
     * attributes and child elements.
     */
    public static ViewNode parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        Deque<ViewNode> open = new ArrayDeque<>();
        ViewNode root = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                ViewNode node = new ViewNode(parser.getName());
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    node.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                if (open.isEmpty()) {
                    root = node;
                } else {
                    open.peek().children.add(node);
                }
                open.push(node);
            } else if (event == XmlPullParser.END_TAG) {
                open.pop();
            }
        }
        return root;
    }
}
