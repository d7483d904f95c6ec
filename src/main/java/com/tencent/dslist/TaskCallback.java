/*
 * Generic callback interface over a result type that declares no methods.
 */
package com.tencent.dslist;

public interface TaskCallback<Result> {

}
