/*
 * Right-side styled bubble: supplies the right layout and reports true, so right backgrounds and
 * right text gravity apply.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

import com.tencent.gamehelper.pubgm.R;

public class RemoteRightChatItemView extends RemoteChatItemView {

	public RemoteRightChatItemView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.remote_right_chat_view;
	}

	@Override
	public boolean isRightAligned() {
		return true;
	}
}
