/*
 * Holds one page's CommentParams and the bar that draws them. attachView links presenter and bar
 * both ways, load keeps the activity and params and draws them, and the bar's taps come back
 * through openComments and toggleLike. A like is sent as a LikeScene, and its answer is posted to
 * GameInitializer's handler, where the params are changed in place and drawn again. release
 * unlinks the bar, so its later taps and late answers no longer reach it.
 */
package com.tencent.gamehelper.ui.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.netscene.LikeScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.ui.information.InformationCommentActivity;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * Drives a web page's comment bar: shows the page's counts, opens the page's comments and likes
 * or unlikes the page.
 */
public class CommentPresenter {
    private CommentView view;
    private CommentParams params;
    private Activity activity;

    /**
     * Links both ways: the bar sends its taps here, and later show() calls draw into it. Attaching
     * draws nothing by itself.
     */
    public void attachView(CommentView view) {
        this.view = view;
        view.setPresenter(this);
    }

    public CommentParams getParams() {
        return params;
    }

    /**
     * Draws at once only when a bar is already attached. With no bar yet, nothing shows until load
     * is called again after attachView.
     */
    public void load(Activity activity, CommentParams params) {
        this.activity = activity;
        this.params = params;
        if (view != null) {
            view.show(params);
        }
    }

    public void setVisible(boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The params are kept after release; only the bar and activity are let go.
     */
    public void release() {
        if (view != null) {
            view.setPresenter(null);
        }
        view = null;
        activity = null;
    }

    /**
     * Does nothing until the comment article id is known. infoId goes out as a number parsed by
     * JsonUtils.parseLong, and enableComment as a boolean that is true for any nonzero value.
     */
    void openComments(Context context) {
        if (params == null || TextUtils.isEmpty(params.articleId)) {
            return;
        }
        Intent intent = new Intent(context, InformationCommentActivity.class);
        intent.putExtra("information_comment_target_id", params.articleId);
        intent.putExtra("KEY_INFORMATION_INFO_ID", JsonUtils.parseLong(params.infoId));
        intent.putExtra("KEY_COMMENT_NEW", params.isNew);
        intent.putExtra("comment_source_value", params.commentSource);
        intent.putExtra("comment_read_domain", params.commentDomain);
        intent.putExtra("enableComment", params.enableComment != 0);
        intent.putExtra("commentLimitTips", params.commentLimitTips);
        context.startActivity(intent);
    }

    void toggleLike() {
        if (params == null) {
            return;
        }
        // With likes off, the limit tip is shown if there is one, and nothing is sent.
        if (params.enableThumb == 0) {
            if (!TextUtils.isEmpty(params.thumbLimitTips)) {
                TGTToast.showToast(params.thumbLimitTips);
            }
            return;
        }
        // Asks for the opposite of the current state: 1 to like, 0 to unlike. The shown state
        // changes only once the answer has result and returnCode both 0.
        final boolean like = !params.liked;
        LikeScene scene = new LikeScene(JsonUtils.parseLong(params.infoId), like ? 1 : 0);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int result, final int returnCode, String msg, JSONObject data, Object extra) {
                // The params and the bar are changed inside the posted Runnable, on the handler's
                // thread.
                GameInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0 && returnCode == 0 && params != null) {
                            params.liked = like;
                            // Moves the count by one and floors it at 0: likes "5" unliked gives
                            // "4", and likes "0" unliked stays "0" rather than "-1".
                            long count = Math.max(0, JsonUtils.parseLong(params.likes) + (like ? 1 : -1));
                            params.likes = String.valueOf(count);
                            if (view != null) {
                                view.show(params);
                            }
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().send(scene);
    }
}
