/*
 * Builds the header view shown above the moment list. It holds an unread-message card, an optional
 * suggestion view from SuggestHeaderFactory for the game id, and an empty-state slot. Everything
 * is inflated in the constructor, so the fragment must already be attached to an activity.
 * setEmptyVisible swaps the empty-state content in and out, and its button opens
 * SubmitMomentActivity when a role is bound for the current game. unregisterEvents forwards to the
 * card.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.header.SuggestHeaderFactory;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;

public class MomentHeader2 {
    private Activity activity = null;
    private Fragment fragment = null;
    protected String gameId;
    private LinearLayout emptyView;
    private View headerView;
    private ViewGroup recommendArea;

    private ContextWrapper contextWrapper = null;

    private ViewGroup unreadMsgArea;
    private UnreadMsgCard unreadMsgCard;

    public MomentHeader2(Fragment fragment, ContextWrapper wrapper, String gameId) {
        this.fragment = fragment;
        contextWrapper = wrapper;
        this.gameId = gameId;
        activity = this.fragment.getActivity();

        // Inflated with a null parent, so the root's XML layout params are not applied.
        // createEmptyView sets its params by hand for the same reason.
        headerView = LayoutInflater.from(activity).inflate(R.layout.item_moment_simple_header, null);
        unreadMsgArea = (ViewGroup) headerView.findViewById(R.id.unread_msg_area);
        unreadMsgCard = new UnreadMsgCard(this.fragment, contextWrapper);
        unreadMsgArea.addView(unreadMsgCard.getView());

        recommendArea = (ViewGroup) headerView.findViewById(R.id.recommend_area);
        SuggestHeaderFactory headerFactory = new SuggestHeaderFactory(activity);
        View suggestView = headerFactory.createSuggestHeaderView(gameId, wrapper);
        // The factory may return null, in which case the recommend area stays empty.
        if (suggestView != null) {
            recommendArea.addView(suggestView);
        }

        emptyView = (LinearLayout) headerView.findViewById(R.id.empty);
    }

    private View createEmptyView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.moment_list_empty, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        view.findViewById(R.id.empty_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onEmptyButtonClick();
            }
        });

        return view;
    }

    private void onEmptyButtonClick() {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game, or no bound role according to checkRoleBound, nothing opens.
        if (game != null && RoleBindAlertActivity.checkRoleBound(game.f_gameId, activity)) {
            Intent intent = new Intent(activity, SubmitMomentActivity.class);
            fragment.startActivity(intent);
        }
    }

    public void unregisterEvents() {
        unreadMsgCard.unregisterEvents();
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setEmptyVisible(boolean visible) {
        // The slot is cleared on every call so repeated true calls never stack two empty views. A
        // new view is inflated each time.
        emptyView.removeAllViews();
        if (visible) {
            emptyView.addView(createEmptyView());
        }
    }
}
