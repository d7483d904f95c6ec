package com.tencent.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectUtils {
    /** The value of a static field, or null when the class has no such field. */
    public static Object getField(Class<?> clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            if (!Modifier.isStatic(field.getModifiers())) {
                return null;
            }
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
