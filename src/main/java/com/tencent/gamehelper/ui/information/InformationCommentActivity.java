/*
 * Hosts the comment fragment in the fragment container and passes the activity's key presses and
 * its finish on to it, so the fragment can react to keys and set the result before the activity
 * closes.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.comment.InformationCommentFragment;

/**
 * The comment page of a news entry (information_comment_target_id, KEY_INFORMATION_INFO_ID in the
 * extras). Its result tells the detail page whether a comment was added or liked.
 */
public class InformationCommentActivity extends BaseActivity {
    private InformationCommentFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_content);
        setTitle(R.string.comment_title);
        // Only a first creation adds a fragment; after recreation the fragment manager has already
        // restored it, and adding another would stack two.
        if (savedInstanceState == null) {
            fragment = new InformationCommentFragment();
            // commitNow attaches the fragment before onCreate returns.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        } else {
            fragment = (InformationCommentFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fragment != null) {
            fragment.onKeyEvent(keyCode, event);
        }
        // Every key still reaches super, whatever the fragment did with it.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        if (fragment != null) {
            // The result has to be set before super.finish ends the activity.
            fragment.finishWithResult();
        }
        super.finish();
    }
}
