package com.tencent.gamehelper.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a {@link DBItem} as a table column. primaryKey = 1 makes the column the
 * table's auto-increment primary key; defValue is the column's default value ("" for none).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBFieldAnnotation {
    String defValue() default "";

    int primaryKey() default 0;
}
