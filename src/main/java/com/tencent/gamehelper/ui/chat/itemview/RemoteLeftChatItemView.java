/*
 * Left-side styled bubble: supplies the left layout and reports false, so left backgrounds and
 * left text gravity apply.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

import com.tencent.gamehelper.pubgm.R;

public class RemoteLeftChatItemView extends RemoteChatItemView {

	public RemoteLeftChatItemView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.remote_left_chat_view;
	}

	@Override
	public boolean isRightAligned() {
		return false;
	}
}
