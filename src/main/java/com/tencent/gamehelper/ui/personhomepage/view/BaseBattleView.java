package com.tencent.gamehelper.ui.personhomepage.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.view.smobaview.SmobaBattleView2;

/**
 * One battle row of a home page: inflates its layout into itself and binds the battle at a list
 * position to it.
 */
public abstract class BaseBattleView extends FrameLayout {

    protected Activity activity;
    protected Context context;
    protected int gameId;
    protected HomePageBaseFragment fragment;
    protected HomePageHost host;

    public BaseBattleView(Activity activity, Context context, int gameId, ViewGroup parent) {
        super(context);
        this.activity = activity;
        this.context = context;
        this.gameId = gameId;
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    public static BaseBattleView create(Activity activity, Context context, int gameId, ViewGroup parent) {
        return create(activity, context, gameId, parent, 1);
    }

    /** Mode 1 is a battle row in the list, mode 2 one in a run of rows after it; both bind alike. */
    public static BaseBattleView create(Activity activity, Context context, int gameId, ViewGroup parent, int mode) {
        return new SmobaBattleView2(activity, context, gameId, parent);
    }

    public abstract int getLayoutId();

    /** offset is the position of the first battle row, pos the row's own position. */
    public abstract void bindView(int offset, int pos, View convertView);

    public void setFragment(HomePageBaseFragment fragment) {
        this.fragment = fragment;
        this.host = new HomePageHost(fragment);
    }

    public void bind(int offset, int pos, View convertView) {
        bindView(offset, pos, convertView);
    }
}
