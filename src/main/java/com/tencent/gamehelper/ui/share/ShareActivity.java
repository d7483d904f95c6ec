/*
 * launch packs a ShareProps into intent extras and starts this activity. onCreate rebuilds a
 * ShareProps from those extras, chooses the share action from the action flag, and shows a
 * ShareDialog whose dismissal finishes the activity. The activity sets no layout of its own.
 */
package com.tencent.gamehelper.ui.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.ShareUiListener;

/**
 * Opens the share dialog for the given share data over whatever screen started it, and closes
 * itself with the dialog. Used where no activity is at hand to show the dialog (list items).
 */
public class ShareActivity extends BaseActivity {
    /**
     * Keys shared by launch and onCreate; both sides must use the same ones.
     */
    static final String KEY_TYPES = "share_types";
    static final String KEY_TITLE = "share_title";
    static final String KEY_DESC = "share_desc";
    static final String KEY_URL = "share_url";
    static final String KEY_IMAGES = "share_images";
    static final String KEY_EXTRAS = "share_extras";
    static final String KEY_ACTION = "share_action";

    private final ShareUiListener shareListener = new ShareUiListener();

    /** action: 0 shares a news entry, 1 a video. */
    public static void launch(Context context, ShareProps props, int action) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(KEY_TYPES, props.shareTypes);
        intent.putExtra(KEY_TITLE, props.shareTitle);
        intent.putExtra(KEY_DESC, props.shareDesc);
        intent.putExtra(KEY_URL, props.shareUrl);
        // Only the news-side fields are sent; onCreate fills both field sets again through
        // setShareInfo.
        intent.putStringArrayListExtra(KEY_IMAGES, props.imagePaths);
        // extras is transient in ShareProps, but it travels here as a Bundle extra.
        intent.putExtra(KEY_EXTRAS, props.extras);
        intent.putExtra(KEY_ACTION, action);
        // A non-activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ShareProps props = new ShareProps();
        props.setShareInfo(intent.getIntArrayExtra(KEY_TYPES), intent.getStringExtra(KEY_TITLE),
                intent.getStringExtra(KEY_DESC), intent.getStringExtra(KEY_URL),
                intent.getStringArrayListExtra(KEY_IMAGES), intent.getBundleExtra(KEY_EXTRAS));
        // Without share types there is nothing to offer, so the activity finishes at once and
        // shows no dialog.
        if (props.shareTypes == null) {
            finish();
            return;
        }
        // Any action other than 1, a missing extra included, shares as news.
        shareListener.setShareAction(intent.getIntExtra(KEY_ACTION, 0) == 1
                ? ShareUtil.ShareAction.SHARE_ACTION_VIDEO : ShareUtil.ShareAction.SHARE_ACTION_INFO);
        ShareDialog dialog = new ShareDialog(this);
        dialog.setShareData(props.shareTypes, props.shareTitle, props.shareDesc, props.shareUrl, props.imagePaths, props.extras);
        dialog.setShareListener(shareListener);
        // Finishing on dismissal keeps this layout-less activity from outliving its dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
