/*
 * Shows a tip message's content unchanged in the tip_msg layout, with long text cut in the middle.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;

public class SelfGroupTipChatItemView extends ChatItemView {

	private TextView messageView;
	
	public SelfGroupTipChatItemView(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.tip_msg;
	}

	@Override
	protected void initViews() {
		messageView = (TextView) findViewById(R.id.message);
		// Middle ellipsis keeps both the start and the end of a long tip visible.
		messageView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
	}

	@Override
	protected void bindData() {
		if (chatItem == null || chatItem.msgInfo == null) {
			return;
		}
		MsgInfo msgInfo = chatItem.msgInfo;
		// Only a default branch exists, so every f_type shows f_content as-is.
		switch (msgInfo.f_type) {
			default: {
				messageView.setText(msgInfo.f_content);
			}
		}
	}
}
