/*
 * Shows the authority guide layout and closes when a touch is released, reporting every touch it
 * receives as handled.
 */
package com.tencent.gamehelper.ui.window;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.tencent.gamehelper.pubgm.R;

public class AuthorityGuideActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authority_guide);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The guide closes when a touch is released anywhere.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
		return true;
	}

}
