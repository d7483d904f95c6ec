package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.view.smobaview.SmobaHonorView3;

/**
 * The honours row of a home page: the view inflates its layout into itself, and binds the page's
 * role to it each time it is handed a row view.
 */
public abstract class BaseHonorView extends FrameLayout {

    protected Context context;
    protected int gameId;
    protected HomePageBaseFragment fragment;
    protected HomePageHost host;

    public BaseHonorView(Context context, int gameId, ViewGroup parent) {
        super(context);
        this.context = context;
        this.gameId = gameId;
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    public static BaseHonorView create(Context context, int gameId, ViewGroup parent) {
        return create(context, gameId, parent, 0);
    }

    /** Every game shows the three honour progress rows; mode 1 and 2 only tell the list rows apart. */
    public static BaseHonorView create(Context context, int gameId, ViewGroup parent, int mode) {
        return new SmobaHonorView3(context, gameId, parent);
    }

    public abstract int getLayoutId();

    public abstract void initViews(View convertView);

    public void setFragment(HomePageBaseFragment fragment) {
        this.fragment = fragment;
        this.host = new HomePageHost(fragment);
    }

    public void setConvertView(View convertView) {
        initViews(convertView);
    }
}
