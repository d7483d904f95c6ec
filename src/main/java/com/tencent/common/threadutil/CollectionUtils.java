/*
 * Reports a collection as empty when it is null or has no elements.
 */
package com.tencent.common.threadutil;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
