/*
 * Shows a dialog telling the user they were removed from a room for the reason passed in the
 * intent, with buttons to close or to appeal. Every dialog button and listener callback finishes
 * the activity; the appeal button first opens AppealActivity with the same GROUP_ID.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.feedback.AppealActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.CustomDialogFragment;

public class KickOutUserActivity extends TranslucentBaseActivity {
    private long groupId;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden so only the dialog shows over the translucent activity.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // A missing reason is concatenated into the text as "null".
        String reason = getIntent().getStringExtra("punish_reason");
        // Defaults to 0 when the intent has no group id.
        groupId = getIntent().getLongExtra("GROUP_ID", 0);
        final CustomDialogFragment dialog = new CustomDialogFragment();
        // These callbacks only finish the activity; the button listeners below also dismiss the
        // dialog first.
        dialog.setDialogListener(new CustomDialogFragment.CustomDialogListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });

        dialog.setLayoutType(8);
        dialog.setContent("您因【" + reason + "】已被管理员踢出房间。什么！无故被踢？我要申述！");
        dialog.setCancelText("取消");
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        // The colour span covers the whole label.
        SpannableString spannableString = new SpannableString("去申述");
        spannableString.setSpan(new ForegroundColorSpan(0xFFF95A08),
                0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        dialog.setConfirmText(spannableString);
        dialog.setConfirmButtonColor(R.color.r_btn_black_orange);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(KickOutUserActivity.this, AppealActivity.class);
                intent.putExtra("GROUP_ID", groupId);
                startActivity(intent);
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "appeal_dialog");
    }
}
