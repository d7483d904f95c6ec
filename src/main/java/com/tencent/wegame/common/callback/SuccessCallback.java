/*
 * Adds a success handler, carrying the decoded result, to error callbacks.
 */
package com.tencent.wegame.common.callback;

public interface SuccessCallback<Result> extends ErrorCallback {
	
	void onSuccess(Result result);
	
}
