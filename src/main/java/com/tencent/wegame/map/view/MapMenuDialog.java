/*
 * Builds a full-width menu dialog pinned to the bottom of the screen for a map view, with refresh,
 * share, description, offline and cancel buttons. The constructor inflates the layout, connects
 * every button, and then resizes the window. The refresh, share, description and offline buttons
 * call the matching MapMenuListener method when a listener is set and then dismiss; cancel only
 * dismisses. The click handlers read the listener field at tap time, so setListener can be called
 * any time after construction.
 */
package com.tencent.wegame.map.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.map.R;

public class MapMenuDialog extends Dialog {

    private Context context;
    /**
     * May stay null; the action buttons then just close the dialog.
     */
    private MapMenuListener listener;

    public interface MapMenuListener {
        void onRefresh();
        void onShare();
        void onDescription();
        void onOffline();
    }

    /**
     * Looks the button up in the content inflated by the constructor, so it works any time after
     * construction; GONE also removes the button's space from the layout.
     */
    public void setRefreshHidden(boolean isHidden) {
        View refresh = findViewById(R.id.btn_map_refresh);
        if (isHidden) {
            refresh.setVisibility(View.GONE);
        } else {
            refresh.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(MapMenuListener listener) {
        this.listener = listener;
    }

    public MapMenuDialog(@NonNull final Activity context) {
        super(context, R.style.wegame_dialog);
        // The content must be set before setupClickListeners, because every findViewById there
        // searches this layout.
        setContentView(R.layout.dialog_map_menu);
        this.context = context;

        setupClickListeners();

        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // With BOTTOM gravity the dialog spans the screen and sits on its lower edge, e.g. 1080 px
        // wide on a 1080 px screen.
        p.width = dm.widthPixels;    //宽度设置为整个屏幕的宽度
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);     //设置生效
    }

    private void setupClickListeners() {

        findViewById(R.id.btn_map_refresh).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
                // Dismiss runs after the callback, whether or not a listener exists.
                dismiss();
            }
        });

        View share = findViewById(R.id.btn_map_share);
        share.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {

                if (listener != null) {
                    listener.onShare();
                }
                dismiss();
            }
        });

        if (AppConfig.isShareDisabled()) {
            share.setVisibility(View.GONE);
        } else {
            share.setVisibility(View.VISIBLE);
        }

// share is always hidden
share.setVisibility(View.GONE);

        findViewById(R.id.btn_map_desc).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (listener != null) {
                    listener.onDescription();
                }
                dismiss();
            }
        });

        findViewById(R.id.btn_map_offline).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (listener != null) {
                    listener.onOffline();
                }
                dismiss();
            }
        });

        // Cancel notifies no listener; it only closes the dialog.
        findViewById(R.id.btn_map_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
