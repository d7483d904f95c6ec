/*
 * A full-screen bottom sheet of actions on one feed: add the author as a friend, report the feed,
 * or cancel. The constructor builds the view and popup through initView, which subclasses extend
 * to wire more entries. show records the feed that later clicks act on. Add-friend and report
 * dismiss the popup and log a stat event. The add-friend request ends with a toast showing the
 * server's result.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.AddFriendScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.main.ReportActivity;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

public class FeedActionPopup implements android.view.View.OnClickListener {
    protected Activity activity;
    protected PopupWindow popup;
    protected View view;

    protected FeedItem feed;

    public FeedActionPopup(Activity activity) {
        // activity must be assigned before initView, which inflates from it. initView can be
        // overridden, so a subclass's version also runs here, before that subclass's constructor
        // body.
        this.activity = activity;
        initView();
    }

    protected void initView() {
        view = LayoutInflater.from(activity).inflate(R.layout.feed_action_layout, null);
        view.findViewById(R.id.add_friend).setOnClickListener(this);
        view.findViewById(R.id.report).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // Tapping the blank area around the sheet dismisses it, the same as cancel.
        view.findViewById(R.id.empty_view).setOnClickListener(this);

        // The popup fills the window and is focusable, so touches and the back key go to the popup
        // rather than the page behind it.
        popup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popup.setOutsideTouchable(true);
        popup.setClippingEnabled(false);
    }

    public void show(FeedItem feed) {
        if (activity == null) {
            return;
        }
        // The first child of the content root serves as the anchor. Without it the popup is not
        // shown and the feed is not recorded.
        ViewGroup topView = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        if (topView == null) {
            return;
        }
        this.feed = feed;
        // The view is reused across shows, so the add-friend row is reset each time: hidden when
        // f_canAdd is 0, shown for any other value.
        if (this.feed.f_canAdd == 0) {
            view.findViewById(R.id.add_friend).setVisibility(View.GONE);
            view.findViewById(R.id.add_friend_divider).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.add_friend).setVisibility(View.VISIBLE);
            view.findViewById(R.id.add_friend_divider).setVisibility(View.VISIBLE);
        }

        Rect appRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(appRect);

        // The bottom offset equals the decor height minus the visible frame's bottom, which lifts
        // the sheet above any obscured strip. For example, a height of 1920 and a visible bottom
        // of 1776 give 144.
        popup.showAtLocation(topView, Gravity.BOTTOM, 0, activity.getWindow().getDecorView().getHeight() - appRect.bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_friend:
                addFriend();
                popup.dismiss();
                GameStatReporter.reportEvent23410();
                break;

            case R.id.report:
                // The report uses the author and feed ids of the feed recorded by the last show.
                ReportActivity.launch(activity, String.valueOf(feed.f_userId), 6, String.valueOf(feed.f_feedId));
                popup.dismiss();
                GameStatReporter.reportEvent23409();
                break;

            case R.id.empty_view:
            case R.id.cancel:
                popup.dismiss();
                break;
        }
    }

    private void addFriend() {
        // Sends the author's id as a string, with -1 as the second argument.
        AddFriendScene scene = new AddFriendScene(feed.f_userId+"", -1L);
        scene.setListener(addFriendListener);
        NetSceneQueue.getInstance().send(scene);
    }

    private NetSceneCallback reportListener = new NetSceneCallback() {
        @Override
        public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject jsonObject, Object extra) {
            if (errCode == 0 && errSubCode == 0) {
                TGTToast.showToast("已举报");
            } else {
                TGTToast.showToast(errMsg);
            }
        }
    };

    /**
     * Shows a fixed confirmation toast when both codes are zero; otherwise shows the server's
     * error message.
     */
    private NetSceneCallback addFriendListener = new NetSceneCallback() {
        @Override
        public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject jsonObject, Object extra) {
            if (errCode == 0 && errSubCode == 0) {
                TGTToast.showToast("已添加为社区好友");
            } else {
                TGTToast.showToast(errMsg);
            }
        }
    };
}
