// Stand-in for the base UI library's annotation that names the layout of a BaseAdapter2 row holder
// (its older form, with the layout under "layout").
package com.tencent.base.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutInject {
    int layout();
}
