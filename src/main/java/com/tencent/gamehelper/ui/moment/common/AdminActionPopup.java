/*
 * Adds admin-only "sticky" and "delete" entries to the feed action sheet and sends the matching
 * server request for the feed being shown. setContextWrapper must be called before show. show
 * reads the wrapper's admin flag to show or hide both entries, and both requests take the admin
 * flag, user id and circle id from the wrapper (the delete request also takes the game id). A
 * successful request is reported to the listener set through setListener. A failed request
 * produces no callback at all.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.CircleMemberScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.StickyMomentScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

import org.json.JSONObject;

public class AdminActionPopup extends FeedActionPopup {
    private TextView stickyView;
    private TextView deleteView;

    private ContextWrapper contextWrapper;

    private AdminActionListener listener;

    public AdminActionPopup(Activity activity) {
        super(activity);
    }

    public void setContextWrapper(ContextWrapper contextWrapper) {
        this.contextWrapper = contextWrapper;
    }

    @Override
    protected void initView() {
        // The parent inflates the layout and builds the popup, so the admin views can be looked up
        // only after this call. This method runs from the parent constructor, before this class's
        // constructor body; the view fields have no initializers, so nothing later overwrites
        // them.
        super.initView();

        deleteView = (TextView)view.findViewById(R.id.admin_delete);
        stickyView = (TextView)view.findViewById(R.id.admin_sticky);
        deleteView.setOnClickListener(this);
        stickyView.setOnClickListener(this);
    }

    @Override
    public void show(FeedItem feedItem) {
        // Repeats the parent's guard so the admin rows are left unchanged when there is no
        // activity or content root to anchor the popup to.
        if (activity == null) {
            return;
        }
        ViewGroup topView = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        if (topView == null) {
            return;
        }
        // Non-admins get GONE for both entries and both dividers, so they see only the parent's
        // add-friend, report and cancel rows.
        int visible = contextWrapper.isAdmin?View.VISIBLE:View.GONE;
        stickyView.setVisibility(visible);
        view.findViewById(R.id.admin_sticky_divider).setVisibility(visible);
        deleteView.setVisibility(visible);
        view.findViewById(R.id.admin_delete_divider).setVisibility(visible);
        super.show(feedItem);
    }

    @Override
    public void onClick(View v) {
        // The parent's switch has no cases for the admin ids, and this switch has none for the
        // parent's ids, so each click runs only one branch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.admin_delete:
                // feed is the field the parent's show stored for this popup.
                deleteFeed(feed);
                popup.dismiss();
                break;
            case R.id.admin_sticky:
                popup.dismiss();
                stickFeed(feed);
                break;
            default:
                break;
        }
    }

    private void deleteFeed(final FeedItem feed) {
        CircleMemberScene scene = new CircleMemberScene(contextWrapper.isAdmin, contextWrapper.gameId, contextWrapper.userId, feed.f_feedId, contextWrapper.circleId);
        scene.setExtra(feed);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject jsonObject, Object extra) {
                // Success needs both codes to be zero. Any other result is dropped without telling
                // the listener.
                if (errCode == 0 && errSubCode == 0) {
                    if (listener != null) {
                        listener.onFeedDeleted(feed);
                    }
                }
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    public void setListener(AdminActionListener listener) {
        this.listener = listener;
    }

    private void stickFeed(final FeedItem feed) {
        StickyMomentScene scene = new StickyMomentScene(contextWrapper, contextWrapper.circleId, feed.f_feedId, contextWrapper.isAdmin);
        scene.setExtra(feed);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject jsonObject, Object extra) {
                if (errCode == 0 && errSubCode == 0) {
                    // Unlike the delete callback, onFeedStuck runs on a background executor
                    // thread, so a listener must not touch views directly there.
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFeedStuck(feed);
                            }
                        }
                    });
                }
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    /**
     * Each callback receives the same FeedItem instance that was shown in the popup.
     */
    public interface AdminActionListener {
        void onFeedDeleted(FeedItem feed);

        void onFeedStuck(FeedItem feed);
    }
}
