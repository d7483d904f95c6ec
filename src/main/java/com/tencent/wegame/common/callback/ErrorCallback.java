/*
 * Receives a failure as a numeric code and a displayable message.
 */
package com.tencent.wegame.common.callback;

public interface ErrorCallback<Result> {
	
	void onError(int errCode, String errMsg);
	
}
