/*
 * Holds the outcome fields every decoded reply carries, plus shared error texts. The texts are
 * read from app resources once, when the class first loads, so AppContext must be ready by then.
 * resultCode starts at -1 and BasePbHttpProtocol treats only 0 as success, using errorMessage when
 * present.
 */
package com.tencent.wegame.common.callback;

import android.content.res.Resources;

import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.res.ResourceIds;

public class ProtocolResult {
	private static final Resources resources = AppContext.get().getResources();

	public static final String unknownErrorText = resources.getString(ResourceIds.string.unknown_error_wording);
	public static final String timeoutErrorText = resources.getString(ResourceIds.string.request_timeout_wording);
	public static String failedErrorText = resources.getString(ResourceIds.string.request_failed_wording);
	public static final String serverErrorText = resources.getString(ResourceIds.string.server_error_wording);
	public static final String networkErrorText = resources.getString(ResourceIds.string.network_unvailable_wording);
	public static final String parseErrorText = resources.getString(ResourceIds.string.parse_pb_failed_wording);
	public static final String invalidParamText = resources.getString(ResourceIds.string.invalid_param_wording);
	public static final String invalidTokenText = resources.getString(ResourceIds.string.invalid_token_wording);

	public int resultCode = -1;
	public String errorMessage = null;
}
