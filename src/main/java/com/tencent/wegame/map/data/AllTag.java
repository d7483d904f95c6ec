/*
 * A BaseTag subtype that adds no fields and differs from BaseTag only by its type.
 */
package com.tencent.wegame.map.data;

public final class AllTag extends BaseTag {
}
