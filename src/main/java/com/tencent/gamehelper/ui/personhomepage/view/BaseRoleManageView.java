/*
 * Abstract role picker that inflates its layout and lets the subclass wire it up inside the
 * constructor. It keeps its own list of roles, which setRoles() replaces and bindData() shows
 * again. The create() factory always returns a RoleManageView.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.RoleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The role picker shown over the home page: inflates its layout, lists the page owner's roles and
 * skins itself for the page's game.
 */
public abstract class BaseRoleManageView extends FrameLayout {

    protected Context context;
    protected HomePageBaseFragment fragment;
    /**
     * Only this view writes this list. setRoles() copies the caller's items into it, so later
     * changes to the caller's list are not seen.
     */
    protected final List<RoleItem> roles = new ArrayList<>();

    public BaseRoleManageView(Context context, HomePageBaseFragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;
        // initView() runs before subclass field initializers, so any field it assigns in a
        // subclass can be reset by that field's own initializer afterwards.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView(view);
    }

    public static BaseRoleManageView create(Activity activity, HomePageBaseFragment fragment) {
        return new RoleManageView(activity, fragment);
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void updateRoles(List<RoleItem> items);

    public abstract void applySkin(Context context, int skinType);

    public void setRoles(List<RoleItem> items) {
        roles.clear();
        // A null list counts as empty: the roles are cleared and updateRoles() receives an empty
        // list.
        if (items != null) {
            roles.addAll(items);
        }
        updateRoles(roles);
    }

    /**
     * gameId is passed as the skin type. The skin is applied before the stored roles are pushed
     * again, so the refreshed rows get the new skin.
     */
    public void bindData(Context context, int gameId) {
        applySkin(context, gameId);
        updateRoles(roles);
    }
}
