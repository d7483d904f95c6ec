/*
 * Marks a field to be filled by ViewInjector with the view whose id is viewId.
 */
package com.tencent.gamehelper.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	 int viewId();
}
