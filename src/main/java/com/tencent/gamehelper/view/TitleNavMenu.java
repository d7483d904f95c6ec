/*
 * Builds the round avatar button in code and decides what a tap does. The view listens to its own
 * clicks. When a listener has been set from outside, it gets the tap; when none is set, the tap
 * opens the drawer. bindActivity gives the view the activity whose window is searched for a
 * DrawerLayout on each tap, and shows the signed-in user's avatar at once.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DisplayUtil;

/**
 * The menu button at the left of a title bar: the user's small avatar. A tap opens the side menu
 * (the drawer) of the activity it is bound to, unless a click listener of its own is set.
 */
public class TitleNavMenu extends FrameLayout implements View.OnClickListener {

    private final CircleImageView avatarView;
    private FragmentActivity activity;
    /**
     * Set through setOnClickListener. While it is null, a tap opens the drawer.
     */
    private OnClickListener outerListener;

    public TitleNavMenu(Context context) {
        this(context, null);
    }

    public TitleNavMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatarView = new CircleImageView(context);
        avatarView.setId(R.id.tgt_id_small_avatar);
        avatarView.setImageResource(android.R.drawable.sym_def_app_icon);
        int size = DisplayUtil.dp2px(context, 30);
        LayoutParams params = new LayoutParams(size, size, Gravity.CENTER_VERTICAL | Gravity.START);
        params.leftMargin = DisplayUtil.dp2px(context, 12);
        addView(avatarView, params);
        setMinimumHeight(DisplayUtil.dp2px(context, 44));
        // super is needed here, because this class's own setOnClickListener only stores the
        // listener. This call makes the view its own listener from the start.
        super.setOnClickListener(this);
    }

    public void bindActivity(FragmentActivity activity) {
        this.activity = activity;
        bindData(null);
    }

    /** Shows the avatar at this address; with none, the signed-in user's head picture, as the drawer shows it. */
    public void bindData(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            // Uses the contact's avatar when the contact is known and has a non-empty one.
            // Otherwise it uses the address stored under "avatar" in the global prefs.
            AppContact contact = AppContactManager.getInstance().getAppContact(AccountMgr.getInstance().getMyselfUserId());
            ImageLoader.getInstance().displayImage(contact != null && !TextUtils.isEmpty(contact.f_avatar) ? contact.f_avatar : GlobalPrefs.getInstance().getString2("avatar"), avatarView);
        } else {
            // Only an address passed in gets ROLE_AVTAR_OPTIONS; the fallback picture above uses
            // the loader's default options.
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView, DisplayUtil.ROLE_AVTAR_OPTIONS);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Overrides View's method: the listener is stored, not installed, so the view stays its
        // own listener. Passing null brings back the drawer on tap.
        outerListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (outerListener != null) {
            // The outer listener receives this view, and the drawer is not opened.
            outerListener.onClick(this);
            return;
        }
        if (activity != null) {
            // The search runs on every tap, starting from the window's decor view, so a drawer
            // added after binding is still found.
            DrawerLayout drawer = findDrawer(activity.getWindow().getDecorView());
            if (drawer != null) {
                // Opens the drawer's start side. Without an activity or a drawer, a tap does
                // nothing.
                drawer.openDrawer(GravityCompat.START);
            }
        }
    }

    private static DrawerLayout findDrawer(View view) {
        // Searches depth-first in child order: the first DrawerLayout reached is returned, and its
        // own children are not searched.
        if (view instanceof DrawerLayout) {
            return (DrawerLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DrawerLayout found = findDrawer(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
