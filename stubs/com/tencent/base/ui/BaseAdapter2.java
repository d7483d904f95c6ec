// Stand-in for the app framework's base UI library (com.tencent.base): list adapters whose rows are holders built by reflection.
package com.tencent.base.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.base.inject.annotation.LayoutInject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter of items T shown through holders H: the holder class (the first type argument)
 * names its layout with a layout annotation (layoutId or layout), and its fields marked with a
 * view annotation (viewId or id) are looked up in the inflated row.
 */
public abstract class BaseAdapter2<H, T> extends BaseAdapter {
    private static int shieldCalls;
    private static int shieldSuccesses;

    protected Context context;
    protected final List<T> data = new ArrayList<>();
    private final java.util.Map<Object, View> rootViews = new java.util.WeakHashMap<>();

    public BaseAdapter2() {
    }

    public BaseAdapter2(Context context) {
        this.context = context;
    }

    /** Counts the outcome of a call-shield switch (kept for statistics). */
    public static synchronized void reportCallShield(boolean success) {
        shieldCalls++;
        if (success) {
            shieldSuccesses++;
        }
    }

    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract void bindView(H holder, T item, int position);

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        H holder;
        if (row != null && row.getTag() != null) {
            holder = (H) row.getTag();
        } else {
            holder = createHolder(parent);
            row = rootViews.get(holder);
            row.setTag(holder);
        }
        bindView(holder, getItem(position), position);
        return row;
    }

    @SuppressWarnings("unchecked")
    private H createHolder(ViewGroup parent) {
        try {
            Class<H> holderClass = holderClass();
            H holder;
            if (holderClass.getEnclosingClass() != null && !java.lang.reflect.Modifier.isStatic(holderClass.getModifiers())) {
                holder = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass()).newInstance(enclosingInstance());
            } else {
                java.lang.reflect.Constructor<H> constructor = holderClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                holder = constructor.newInstance();
            }
            Context ctx = context != null ? context : parent.getContext();
            View root = LayoutInflater.from(ctx).inflate(layoutId(holderClass), parent, false);
            if (holder instanceof BaseHolder) {
                ((BaseHolder) holder).rootView = root;
            }
            rootViews.put(holder, root);
            for (Class<?> c = holderClass; c != null && c != BaseHolder.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int id = viewId(field);
                    if (id != 0) {
                        field.setAccessible(true);
                        field.set(holder, root.findViewById(id));
                    }
                }
            }
            return holder;
        } catch (Exception e) {
            throw new IllegalStateException("cannot build holder", e);
        }
    }

    private Object enclosingInstance() throws IllegalAccessException {
        for (Field field : getClass().getDeclaredFields()) {
            if (field.getName().startsWith("this$")) {
                field.setAccessible(true);
                return field.get(this);
            }
        }
        return null;
    }

    /** The layout named by the holder class's annotation (LayoutInject's layoutId or layout). */
    private static int layoutId(Class<?> holderClass) {
        LayoutInject inject = holderClass.getAnnotation(LayoutInject.class);
        if (inject != null) {
            return inject.layoutId();
        }
        return intValue(holderClass.getAnnotations(), new String[]{"layoutId", "layout"});
    }

    /** The view id of a field marked with an annotation that has viewId() or id(). */
    private static int viewId(Field field) {
        return intValue(field.getAnnotations(), new String[]{"viewId", "id"});
    }

    private static int intValue(Annotation[] annotations, String[] names) {
        for (Annotation annotation : annotations) {
            for (String name : names) {
                try {
                    Method method = annotation.annotationType().getMethod(name);
                    Object value = method.invoke(annotation);
                    if (value instanceof Integer) {
                        return (Integer) value;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    private Class<H> holderClass() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BaseAdapter2.class) {
                return (Class<H>) ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        throw new IllegalStateException("no holder type");
    }
}
