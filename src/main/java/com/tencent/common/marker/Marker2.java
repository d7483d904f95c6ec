/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.tencent.common.marker;

public interface Marker2 {
}
