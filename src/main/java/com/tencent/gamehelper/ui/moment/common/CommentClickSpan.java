/*
 * A clickable span in comment text whose drawing and actions depend on kind. Kind 1 passes its
 * user id and comment id to the adapter's user-name handler and reports one of two stat events,
 * chosen by actionMode. Kind 2 sends the comment to the comment helper on click; on long press it
 * offers block, copy and delete, or a single report action, depending on who owns the feed and the
 * comment. Kind 3 opens the feed. init must be called before the span is drawn or touched, because
 * colors need the context and every action reads the wrapper, the helper or the feed provider.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.main.ReportActivity;
import com.tencent.gamehelper.ui.moment.CommentActionHelper;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.ChatActionPopup;

public class CommentClickSpan extends CommentListItem {

    private CommentActionHelper commentHandler;
    private int kind;
    private Context context;
    private ContextWrapper wrapper;
    private CommentItem comment;
    private boolean pressed;
    private PopupWindow popup;
    private int commentId;
    private int actionMode;
    private long userId;
    private String color;
    private CommentPresenter.FeedDataProvider feedProvider;

    public CommentClickSpan(int kind) {
        this.kind = kind;
    }

    /**
     * Sets the fields that kind 1 reads: the ids passed on click, the optional color string used
     * when drawing, and actionMode, which chooses the stat event.
     */
    public CommentClickSpan(long userId, String color, int commentId, int kind, int actionMode) {
        this.userId = userId;
        this.color = color;
        this.commentId = commentId;
        this.kind = kind;
        this.actionMode = actionMode;
    }

    /**
     * Sets the comment that kind 2 uses in both its click and long-press handling.
     */
    public CommentClickSpan(CommentItem comment, int kind) {
        this.comment = comment;
        this.kind = kind;
    }

    @Override
    public void setPressed(boolean selected) {
        // Set by the movement method during a touch. updateDrawState reads it to paint the pressed
        // background.
        pressed = selected;
    }

    public void init(Context context, ContextWrapper wrapper, CommentActionHelper commentHandler, CommentPresenter.FeedDataProvider feedProvider) {
        this.context = context;
        this.wrapper = wrapper;
        this.commentHandler = commentHandler;
        this.feedProvider = feedProvider;
    }

    @Override
    public void onLongPress(View widget, Rect touchRect) {
        FeedItem feed = feedProvider.getFeedItem();
        // Touches are ignored while the list is scrolling, or when the provider has no feed.
        if (feed == null || wrapper.listScroll) {
            return;
        }

        if (kind == 2) {
            // Case example: viewer 100, feed author 100, comment author 200 gives the three-action
            // popup. Viewer 300 on the same feed gets only the report action. A viewer who wrote
            // the comment gets no popup.
            if (wrapper.userId == feed.f_userId && wrapper.userId != comment.userId) {
                // x is the widget's horizontal middle. y subtracts the widget height from the
                // touched line's top.
                int x = widget.getWidth() / 2;
                int y = touchRect.top - widget.getHeight();
                popup = ChatActionPopup.showTripleActionPopup(context, widget, "拉黑", "复制", "删除", x, y, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blocking is delegated to the adapter listener, using the comment
                        // author's id.
                        wrapper.adapterListener.blockUser(comment.userId);
                        popup.dismiss();

                        // 打点 点击"拉黑"
                        GameStatReporter.reportEvent23411();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 复制
                        ClipboardManager ca = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Concatenating with an empty string turns the text into a String for the
                        // clipboard.
                        ca.setText(comment.text + "");
                        popup.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 删除
                        if (feedProvider.getFeedItem() != null) {
                            commentHandler.deleteComment(feedProvider.getFeedItem().f_feedId, comment);
                        }
                        popup.dismiss();
                    }
                });
            } else if (wrapper.userId != feed.f_userId && wrapper.userId != comment.userId) {
                int x = widget.getWidth() / 2;
                int y = touchRect.top - widget.getHeight();
                popup = ChatActionPopup.showSingleActionPopup(context, widget, x, y, "举报", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the report screen with the comment author's id and the comment id;
                        // FeedActionPopup passes 6 here for a whole feed.
                        ReportActivity.launch(context, String.valueOf(comment.userId), 7, String.valueOf(comment.commentId));
                        popup.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Kind 1 uses the server-supplied color when one is present and falls back to blue. Kind 3
        // is always blue. Every other kind uses the dark text color.
        if (kind == 1) {
            if (!TextUtils.isEmpty(color)) {
                ds.setColor(JsonUtils.parseColor(color));
            } else {
                ds.setColor(ContextCompat.getColor(context, R.color.feed_text_blue));
            }
        } else if (kind == 3) {
            ds.setColor(ContextCompat.getColor(context, R.color.feed_text_blue));
        } else {
            ds.setColor(ContextCompat.getColor(context, R.color.c_0e0e0e));
        }

        ds.setUnderlineText(false);
        // Pressed spans get a highlight background. Otherwise the background is reset to
        // transparent, because the paint is shared across draws.
        if (pressed) {
            ds.bgColor = ContextCompat.getColor(context, R.color.info_item_pressed);
        } else {
            ds.bgColor = ContextCompat.getColor(context, R.color.transparent);
        }
    }

    @Override
    public void onClick(View widget) {
        FeedItem feed = feedProvider.getFeedItem();
        if (feed == null || wrapper.listScroll) {
            return;
        }

        switch (kind) {
            case 1: {
                wrapper.adapterListener.onUserNameClick(CommentClickSpan.this.userId, CommentClickSpan.this.commentId);
                if (actionMode == 1) {
                    GameStatReporter.reportEvent23407();
                } else {
                    GameStatReporter.reportEvent23408();
                }
                break;
            }
            case 2:
                // Exceptions from the comment helper are logged and swallowed, so a bad comment
                // does not break touch handling.
                try {
                    commentHandler.handleCommentClick(feed.f_feedId, comment);
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
                break;

            case 3: {
                wrapper.adapterListener.onFeedClick(feed);
                break;
            }
        }
    }
}
