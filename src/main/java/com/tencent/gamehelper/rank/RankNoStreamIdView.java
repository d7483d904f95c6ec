/*
 * A prompt with a single action: tapping tv_go_stream calls the StreamClickListener given to
 * setListener, so the hosting code decides what happens.
 */
package com.tencent.gamehelper.rank;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.wegame.common.utils.SafeClickListener;

public class RankNoStreamIdView extends LinearLayout {

	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	interface StreamClickListener {
		void onGoStream();
	}

	private StreamClickListener listener;

	public RankNoStreamIdView(Context context) {
		super(context);
		initView();
	}

	public RankNoStreamIdView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void setListener(StreamClickListener listener) {
		this.listener = listener;
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_rank_no_stream, this);
		TextView tv = (TextView)findViewById(R.id.tv_go_stream);
		tv.setOnClickListener(new SafeClickListener() {

			@Override
			protected void onClicked(View v) {
				// Before setListener is called, or after it is given null, taps do nothing.
				if (listener != null) {
					listener.onGoStream();
				}
			}
		});

	}
}
