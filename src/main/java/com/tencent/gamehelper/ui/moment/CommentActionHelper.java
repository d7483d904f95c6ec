/*
 * Routes taps on a feed's comments. A tap on the user's own comment opens a bottom delete dialog,
 * and a tap on anyone else's opens a reply input; openCommentInput opens the same input for a new
 * top-level comment. Submitted input is checked against length bounds from global prefs, then
 * turned into a CommentItem by the CommentItemResolver. Submissions and deletions are both handed
 * to wrapper.adapterListener.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.common.SimpleInputComponent;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.utils.Callback;
import com.tencent.gamehelper.view.TGTToast;

/**
 * 统一评论事件处理
 */
public class CommentActionHelper {
    private Context context;
    private ContextWrapper wrapper;
    private CommentItemResolver resolver;

    public CommentActionHelper(Context context, ContextWrapper wrapper, CommentItemResolver resolver) {
        this.context = context;
        this.wrapper = wrapper;
        this.resolver = resolver;
    }

    /**
     * Compares the wrapper's userId with the comment author's id: equal ids get the delete dialog,
     * and any other id opens a reply input addressed to that comment.
     */
    public void handleCommentClick(final long feedId, final CommentItem commentItem) {
        if (wrapper.userId == commentItem.userId) {
            showDeleteDialog(feedId, commentItem);
        } else {
            showCommentInput(feedId, commentItem);
        }
    }

    private void showDeleteDialog(final long feedId, final CommentItem comment) {
        // The dialog is anchored to the bottom and stretched to full width below; setContentView
        // must run before the two findViewById calls, which would otherwise find no views.
        final Dialog dialog = new Dialog(this.context, R.style.loading_dialog);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.moment_cancel:
                        dialog.dismiss();
                        break;
                    // Deletion is handed to the adapter listener before the dialog closes; cancel
                    // only closes it.
                    case R.id.moment_delete:
                        deleteComment(feedId, comment);
                        dialog.dismiss();
                        break;
                }
            }
        };
        dialog.setContentView(R.layout.dialog_moment_comment_delete);
        dialog.findViewById(R.id.moment_delete).setOnClickListener(clickListener);
        dialog.findViewById(R.id.moment_cancel).setOnClickListener(clickListener);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dialog.show();
    }

    public void openCommentInput(long feedId) {
        showCommentInput(feedId, null);
    }

    /**
     * A null comment means a new top-level comment: no reply hint is set and the resolver receives
     * null.
     */
    public void showCommentInput(final long feedId, final CommentItem comment) {
        final SimpleInputComponent inputComponent = new SimpleInputComponent(this.context);
        inputComponent.setImageInputEnabled(true);
        inputComponent.setCallback(new Callback() {
            @Override
            public void callback(Object... objects) {
                // The callback reads three values. The length bounds are checked on the first,
                // while the second and third become the text and the image links; if both of those
                // are empty, only a tip is shown.
                String text = objects[1].toString();
                String images = objects[2].toString();
                if (TextUtils.isEmpty(text) && TextUtils.isEmpty(images)) {
                    TGTToast.showToast(context.getString(R.string.moment_input_tips));
                    return;
                }
                // Bounds are read from global prefs on every submit. The minimum applies whenever
                // it is zero or more, and the maximum only when it is above zero. For example, min
                // 5 with max 0 rejects a 3-character input and accepts any longer one.
                int limit = GlobalPrefs.getInstance().getInt2("MOMENT_COMMENT_MAX_LIMIT_LENGTH");
                int minLimit = GlobalPrefs.getInstance().getInt2("MOMENT_COMMENT_MIN_LIMIT_LENGTH");
                int length = objects[0].toString().length();
                if (minLimit >= 0 && length < minLimit) {
                    TGTToast.showToast(context.getString(R.string.moment_comment_min_limit, minLimit));
                } else if (limit > 0 && length > limit) {
                    TGTToast.showToast(context.getString(R.string.moment_comment_max_limit, limit));
                } else {
                    // The resolver builds the item to send and can veto it by returning null;
                    // otherwise the input overwrites the item's text and links before it is
                    // submitted.
                    CommentItem item = resolver.resolveComment(comment);
                    if (null != item) {
                        item.text = text;
                        item.links = images;
                        submitComment(feedId, item);
                    }
                }
            }
        });
        if (comment != null) {
            inputComponent.setHint(this.context.getString(R.string.moment_reply_to, comment.name));
        }
        inputComponent.show();
    }

    /**
     * Deletion and submission only forward to wrapper.adapterListener; nothing here changes the
     * displayed list itself.
     */
    public void deleteComment(long feedId, CommentItem commentItem) {
        wrapper.adapterListener.onDeleteComment(feedId, commentItem);
    }

    private void submitComment(long feedId, CommentItem commentItem) {
        wrapper.adapterListener.onSubmitComment(feedId, commentItem);
    }
}
