/*
 * A prompt for users who are not logged in. Its go-login text opens the login page through the
 * app's URL router.
 */
package com.tencent.gamehelper.rank;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.util.UrlRouter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.utils.SafeClickListener;

public class RankNoLoginView extends LinearLayout {

	/**
	 * The only constructor takes an AttributeSet, as layout inflation supplies.
	 */
	public RankNoLoginView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_rank_no_login, this);
		TextView tv = (TextView)findViewById(R.id.tv_go_login);
		tv.setOnClickListener(new SafeClickListener() {
			
			@Override
			protected void onClicked(View v) {
					String url = new Uri.Builder().scheme(AppConfig.urlScheme)
											.authority("login").build().toString();
					UrlRouter.openUrl(getContext(), url);
			}
		});
		
	}
}
