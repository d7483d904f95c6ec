// Stand-in for the app framework's base UI library (com.tencent.base): the layout a holder class is inflated from.
package com.tencent.base.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutInject {
    int layoutId();
}
