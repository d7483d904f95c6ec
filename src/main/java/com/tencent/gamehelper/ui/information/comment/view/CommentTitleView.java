/*
 * Shows a comment's header row: the author header, an optional supported-team badge and the like
 * count with its icon. bindComment fills all three from the Comment and registers this view as the
 * like label's click listener. A like click toggles the like state on the comment locally, passes
 * it to the comment handler together with selectListener, redraws the count and reports a
 * statistics event. Through selectListener the handler can push back an updated Comment, which is
 * stored and rebound.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.information.comment.CommentActionListener;
import com.tencent.gamehelper.ui.information.comment.CommentSelectListener;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;
import com.tencent.skin.SkinManager;

/**
 * 评论标题View
 * @Description 评论标题View
 */
public class CommentTitleView extends CommentBaseView<Comment> implements View.OnClickListener {

    @ViewInject(viewId = R.id.common_header_view)
    private CommonLeftView headerView;

    @ViewInject(viewId = R.id.support_team)
    private TextView supportText;

    @ViewInject(viewId = R.id.comment_likes)
    private TextView likesText;

    private Context context;

    private CommentActionListener listener;

    private Comment comment;

    /**
     * Lets the comment handler hand back an updated comment after a like request; null is ignored.
     */
    private CommentSelectListener selectListener = new CommentSelectListener(){
        @Override
        public void onCommentUpdated(Comment comment) {
            if(comment != null){
                CommentTitleView.this.comment = comment;
                CommentTitleView.this.bindComment(comment);
            }
        }
    };

    public CommentTitleView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CommentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        // Attaches the layout to this view, and injectViews then fills the annotated fields from
        // it, so this order is required.
        LayoutInflater.from(context).inflate(R.layout.comment_title_view, this, true);
        ViewInjector.of(this).injectViews();
    }

    @Override
    void setCommentListener(CommentActionListener listener){
        this.listener = listener;
    }

    /**
     * The comment must not be null: its fields are read here and in updateLikes without checks.
     */
    public void bindComment(Comment comment) {

        this.comment = comment;

        CommonHeaderItem frameObject = CommonHeaderItem.createItem(comment);
        headerView.bind(context, frameObject);

        //拼接角色信息（结果未使用）
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(comment.f_roleName))
            sb.append(comment.f_roleName).append(" ");
        if (!TextUtils.isEmpty(comment.f_areaName))
            sb.append(comment.f_areaName).append(" ");
        if (!TextUtils.isEmpty(comment.f_serverName))
            sb.append(comment.f_serverName).append(" ");

        //显示支持的队伍
        if (!TextUtils.isEmpty(comment.f_support)) {
            supportText.setVisibility(View.VISIBLE);
            // The badge background is cast to GradientDrawable; mutate gives this view its own
            // drawable state, so recoloring the 1px stroke in the team color does not change other
            // views using the same resource.
            GradientDrawable drawable = (GradientDrawable) supportText.getBackground();
            if(drawable != null) {
                drawable = (GradientDrawable) drawable.mutate();
                drawable.setStroke(1, comment.f_supportColor);
                supportText.setBackgroundDrawable(drawable);
            }
            supportText.setTextColor(comment.f_supportColor);
            supportText.setText(comment.f_support);
        } else {
            // Without a support value the badge is removed from layout entirely.
            supportText.setVisibility(View.GONE);
        }

        sb.append(comment.f_roleJob);

        // Registered on every bind; onClick tells the like label apart from other views by id.
        likesText.setOnClickListener(this);
        updateLikes();
    }

    private void updateLikes() {

        // Concatenating with an empty string turns the int count into text.
        likesText.setText(""+comment.f_goodAmount);
        // Chooses between two skin resource ids depending on whether the current user has liked
        // the comment.
        int resId = comment.f_isGood ? SkinManager.getInstance().getResId(99, context) : SkinManager.getInstance().getResId(20, context);
        Drawable drawableLeft = ContextCompat.getDrawable(getContext(), resId);
        likesText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.avatar:
            case R.id.nickname:
                if(listener.getCommentHandler() != null){
                    listener.getCommentHandler().onUserClick(comment);
                }
                break;

            case R.id.comment_likes:

                // With no comment handler the click does nothing: no count change, no request, no
                // report.
                if(listener.getCommentHandler() != null)
                {
                    // The count changes before the request is sent: e.g. 10 likes and already
                    // liked gives 9 and unliked, while an unliked 0 gives 1; the clamp keeps the
                    // count from going below 0.
                    int likeNumber = comment.f_isGood?-1:1;

                    comment.f_goodAmount += likeNumber;
                    if (comment.f_goodAmount < 0) {
                        comment.f_goodAmount = 0;
                    }
                    comment.f_isGood = !comment.f_isGood;
                    // The handler receives the comment with the already toggled fields, and can
                    // answer through selectListener.
                    listener.getCommentHandler().onLikeClick(comment,selectListener);

                    // Redraws from the toggled fields; the event reported next is chosen from the
                    // new f_isGood value.
                    updateLikes();

                    //点赞统计
                    GameStatReporter.reportEvent(comment.f_isGood ? "22615" : "22616", listener.getReportParams(), null);
                }
                break;
        }
    }
}
