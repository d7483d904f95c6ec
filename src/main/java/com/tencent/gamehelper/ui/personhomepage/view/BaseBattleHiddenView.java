/*
 * Abstract row for hidden battles that inflates its subclass's layout into itself while it is
 * being built, then binds a list position by passing bind() straight to the subclass's bindView().
 * The create() factory returns a SmobaBattleHiddenViewV2 for every type. The fragment and
 * presenter fields stay null until setFragment() is called.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.view.smobaview.SmobaBattleHiddenViewV2;

/**
 * The row shown in place of battles the owner has hidden.
 */
public abstract class BaseBattleHiddenView extends FrameLayout {

    protected Context context;
    protected int type;
    protected HomePageBaseFragment fragment;
    protected HomePageHost presenter;
    /** Posts network results back to the main thread. */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    public BaseBattleHiddenView(Context context, int type, ViewGroup parent) {
        super(context);
        this.context = context;
        this.type = type;
        // getLayoutId() runs here, before any subclass field initializers, so a subclass must
        // return its layout without reading its own fields. The layout is inflated into this view,
        // and parent is not used as the root.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    /**
     * type is passed on to the view, but it does not choose the class. parent reaches the
     * constructor, which ignores it.
     */
    public static BaseBattleHiddenView create(Context context, int type, ViewGroup parent) {
        return new SmobaBattleHiddenViewV2(context, type, parent);
    }

    public abstract int getLayoutId();

    public abstract void bindView(int item, View convertView);

    public void setFragment(HomePageBaseFragment fragment) {
        this.fragment = fragment;
        // Each call builds a new HomePageHost around the fragment, replacing the one from any
        // earlier call.
        this.presenter = new HomePageHost(fragment);
    }

    public void bind(int position, View convertView) {
        bindView(position, convertView);
    }
}
