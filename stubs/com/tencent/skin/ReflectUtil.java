// Stand-in for the skin library's reflection helper.
package com.tencent.skin;

public class ReflectUtil {
    /** The nearest class in the object's class hierarchy whose simple name is the given name, or null. */
    public static Class<?> findClassInHierarchy(Object object, String simpleName) {
        for (Class<?> c = object == null ? null : object.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getSimpleName().equals(simpleName)) {
                return c;
            }
        }
        return null;
    }
}
