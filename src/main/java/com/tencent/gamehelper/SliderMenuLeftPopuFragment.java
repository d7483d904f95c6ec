/*
 * Shows a full-screen dialog whose left side hosts a SlideMenuFirstFragment and whose right side
 * is a tap-to-close area. showSafely shows the dialog and runs the show transaction at once. It
 * then posts a task that refreshes the embedded menu's user card and dims the right side.
 * hideAndDismiss and the tap handler both clear that dim before the dialog goes away.
 */
package com.tencent.gamehelper;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.SlideMenuFirstFragment;

public class SliderMenuLeftPopuFragment extends DialogFragment {
    private static final String TAG = "wonlangwu|" + SliderMenuLeftPopuFragment.class.getSimpleName();

    private View rightFrame;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen theme with no title, so the layout covers the whole screen.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_slider_menu_pop, container, false);
        rightFrame = v.findViewById(R.id.right_frame);
        // A transparent window background, so only the right frame's own color darkens what lies
        // behind.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        rightFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightFrame.setBackgroundColor(0x00000000);
                BackgroundExecutor.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissal runs from a posted task, after the click handler has cleared
                        // the dim.
                        dismiss();
                    }
                });
            }
        });

        Fragment secondMenuFragment = new SlideMenuFirstFragment();
        Bundle args = new Bundle();
        args.putInt("slider_enter_type",1);
        secondMenuFragment.setArguments(args);
        // The "second_menu" tag is how showSafely finds this child fragment again.
        getChildFragmentManager().beginTransaction().add(R.id.left_slider_container,
                secondMenuFragment, "second_menu").commitAllowingStateLoss();
        getDialog().getWindow().setWindowAnimations(R.style.LeftSliderStyle);
        return v;
    }

    public void showSafely(FragmentManager manager, String tag) {
        if (manager==null){
            TLog.e(TAG, "manager is null");
            return;
        }
        try {
            super.show(manager, tag);
            // Runs the pending show transaction immediately, so the dialog's view and child menu
            // can exist before the posted task below runs.
            manager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        BackgroundExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Skips the refresh when the show failed or the fragment has already gone.
                if(getActivity()==null ||  getView() == null) return;
                try {
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("second_menu");
                    if (fragment != null) {
                        TLog.d(TAG, "refreshUserInfo");
                        ((SlideMenuFirstFragment) fragment).refreshUserCard();
                    }
                    // Partly transparent black over the right side while the menu is open.
                    rightFrame.setBackgroundColor(0x60000000);
                } catch (IllegalStateException e) {
                    // 忽略
                }
            }
        });
    }

    /**
     * Requires onCreateView to have run, since rightFrame is assigned there. The state-loss
     * variant avoids an exception when called after the host has saved its state.
     */
    public void hideAndDismiss() {
        rightFrame.setBackgroundColor(0x00000000);
        super.dismissAllowingStateLoss();
    }
}
