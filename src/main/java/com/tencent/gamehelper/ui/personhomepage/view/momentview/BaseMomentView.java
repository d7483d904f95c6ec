/*
 * A strip showing one text line from the latest moment passed to onMomentChanged(). Its owner,
 * viewer, game and page kind are fixed when it is built. isReusable() checks owner, viewer and
 * page kind so the strip can be kept across refreshes. setPageInfo() and setPresenter() only store
 * their values, and position changes are ignored.
 */
package com.tencent.gamehelper.ui.personhomepage.view.momentview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.model.LinkInfo;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePagePresenter;

/**
 * The latest-moment strip of a home page: the owner's newest moment as the presenter reports it.
 * It is built for one owner, viewer and game and reused while those stay the same.
 */
public class BaseMomentView extends LinearLayout implements HomePageBaseFragment.MomentCallback {

    /**
     * These four values set the identity that isReusable() checks, apart from gameId, which
     * callers read through getGameId().
     */
    private final long ownerId;
    private final long viewerId;
    private final int gameId;
    private final boolean selfPage;
    private final TextView textView;
    private HomePageState pageInfo;
    private HomePagePresenter presenter;
    /**
     * Null until the first onMomentChanged() call, and null again after a call with null.
     */
    private LinkInfo moment;

    public BaseMomentView(Context context, long ownerId, long viewerId, int gameId, boolean selfPage) {
        super(context);
        this.ownerId = ownerId;
        this.viewerId = viewerId;
        this.gameId = gameId;
        this.selfPage = selfPage;
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.person_text));
        addView(textView);
    }

    public static BaseMomentView create(Activity activity, ViewGroup parent, long ownerId, long viewerId, int gameId, boolean selfPage) {
        return new BaseMomentView(activity, ownerId, viewerId, gameId, selfPage);
    }

    /** A view built for the same owner, viewer and kind of page can be shown again. */
    public static boolean isReusable(BaseMomentView view, long ownerId, long viewerId, boolean selfPage) {
        // gameId is not compared. A view for the same owner, viewer and page kind but another game
        // still counts as reusable.
        return view != null && view.ownerId == ownerId && view.viewerId == viewerId && view.selfPage == selfPage;
    }

    public int getGameId() {
        return gameId;
    }

    public boolean isEmpty() {
        // Empty when no moment has arrived or when its text is null or blank.
        return moment == null || TextUtils.isEmpty(moment.text);
    }

    public void setPageInfo(HomePageState pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setPresenter(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * The view is made visible before the 200 ms fade from fully transparent starts, so it fades
     * in rather than popping up after the animation.
     */
    public void showWithAnimation() {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(200);
        show();
        startAnimation(fadeIn);
    }

    @Override
    public void onMomentChanged(LinkInfo info) {
        moment = info;
        // isEmpty() is checked after the assignment and before info.text is read, so a null info
        // only clears the text.
        textView.setText(isEmpty() ? "" : info.text);
    }

    @Override
    public void onPositionChanged(int index) {
    }
}
