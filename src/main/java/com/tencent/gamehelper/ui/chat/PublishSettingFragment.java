/*
 * Settings screen shown before a broadcast starts: the user picks live mode or record (screen
 * capture) mode, and in record mode also a clarity value of 900, 1200 or 1600. The mode and
 * clarity fields are shared by the click handlers and the two update methods, which repaint the
 * selection markers from them. The start button checks the Android version (record mode only),
 * network availability and Wi-Fi, asking for confirmation off Wi-Fi, before calling onStartLive or
 * onStartRecordLive on the listener. In record mode on Wi-Fi, unless the "hasOpenFloatWindow"
 * preference is already true, it shows a detection dialog and a floating window, and posts a
 * delayed handler message that opens a result dialog leading to the overlay-permission settings.
 * Confirming on the floating window stores the preference, cancels that message, closes the
 * dialogs and starts recording.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.window.FloatWindow;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.lang.reflect.Field;

/**
 * 直播设置页面
 */

public class PublishSettingFragment extends BaseFragment {
    /**
     * Receives the start and close callbacks; the outer click handlers check it for null before
     * calling it.
     */
    private PublishListener listener;

    /**
     * Read by the start button to choose between onStartLive and onStartRecordLive; forced back to
     * 0 every time onViewCreated runs.
     */
    private int mode = 0; // 0: 直播模式, 1: 录屏模式
    /**
     * Passed unchanged to onStartRecordLive and not reset in onViewCreated, so a choice survives
     * the view being rebuilt on the same instance; any value other than 900 or 1200 lights the
     * third marker.
     */
    private int clarity = 1200; // 900: 标清, 1200: 高清, 1600: 超高清
    /**
     * Only read in onViewCreated, so setCoverUrl has to be called before the view is created for
     * the cover to show.
     */
    private String coverUrl = "";

    public void setListener(PublishListener listener) {
        this.listener = listener;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.liveroom_publish_setting_layout, null);
    }

    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // By this point getView() already returns rootView, so the update methods pass their guard
        // and paint the initial selection.
        mode = 0;
        updateModeButtons();
        updateClarityButtons();

        //设置封面
        ImageLoader.getInstance().displayImage(coverUrl, (ImageView)rootView.findViewById(R.id.cover), DisplayUtil.defaultOptions);

        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        // Live mode goes network check, Wi-Fi check, then start; record mode adds an API-level
        // check first and, on Wi-Fi, the floating-window check before starting.
        rootView.findViewById(R.id.setting_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (mode == 0) {
                        if (!NetworkUtil.isNetworkAvailable(GameInitializer.getInstance().getContext())) {
                            TGTToast.showToast("网络不可用，请检查网络");
                        } else if (!NetworkUtil.isWifiConnected(GameInitializer.getInstance().getContext())) {
                            // Off Wi-Fi the user must confirm; the live stream starts only from
                            // the dialog's confirm button.
                            final CustomDialogFragment fragment = new CustomDialogFragment();
                            fragment.setTitleVisibility(View.GONE);
                            fragment.setContent("当前为非WIFI环境，是否继续进行直播？");
                            fragment.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fragment.dismiss();
                                    listener.onStartLive();
                                }
                            });
                            fragment.show(getFragmentManager(), "dialog");
                        } else {
                            listener.onStartLive();
                        }
                    } else {
                        // Record mode needs API 21 or higher; this check comes before any network
                        // test, so an old device never reaches the Wi-Fi dialog.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            TGTToast.showToast("当前安卓系统版本过低，仅支持5.0及以上系统");
                        } else if (!NetworkUtil.isNetworkAvailable(GameInitializer.getInstance().getContext())) {
                            TGTToast.showToast("网络不可用，请检查网络");
                        } else if (!NetworkUtil.isWifiConnected(GameInitializer.getInstance().getContext())) {
                            final CustomDialogFragment fragment = new CustomDialogFragment();
                            fragment.setTitleVisibility(View.GONE);
                            fragment.setContent("当前为非WIFI环境，是否继续进行直播？");
                            fragment.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fragment.dismiss();
                                    // Confirming off Wi-Fi starts recording directly without
                                    // looking at the hasOpenFloatWindow preference.
                                    listener.onStartRecordLive(clarity);
                                }
                            });
                            fragment.show(getFragmentManager(), "dialog");
                        } else {
                            // The preference becomes true only through the floating window's
                            // confirm button, so until then every record-mode start on Wi-Fi runs
                            // the detection flow.
                            if (GlobalPrefs.getInstance().getBooleanOrDefault("hasOpenFloatWindow", false)) {
                                listener.onStartRecordLive(clarity);
                            } else {
                                // Detection dialog first, then the floating window above it, then
                                // a result dialog after 1000 ms; confirming on the window within
                                // that time removes the pending message so the result dialog never
                                // opens.
                                showDetectDialog();
                                showCheckFloatWindow();
                                handler.sendEmptyMessageDelayed(0, 1000);
                            }
                        }
                    }
                }
            }
        });

        rootView.findViewById(R.id.live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 0;
                updateModeButtons();
                // Live mode has no clarity choice, so the clarity panel is hidden.
                rootView.findViewById(R.id.clarity).setVisibility(View.GONE);
            }
        });

        rootView.findViewById(R.id.record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 1;
                updateModeButtons();
                rootView.findViewById(R.id.clarity).setVisibility(View.VISIBLE);
                // Re-marks the clarity that was last chosen, since clarity keeps its value across
                // mode switches.
                updateClarityButtons();
            }
        });

        rootView.findViewById(R.id.clarity1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clarity = 900;
                updateClarityButtons();
            }
        });

        rootView.findViewById(R.id.clarity2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clarity = 1200;
                updateClarityButtons();
            }
        });

        rootView.findViewById(R.id.clarity3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clarity = 1600;
                updateClarityButtons();
            }
        });
    }

    /**
     * Views and dialogs below are created lazily on first use and reused on later starts from the
     * same fragment.
     */
    private View detectView = null;
    private View resultView = null;
    private Dialog detectDialog = null;
    private Dialog resultDialog = null;
    private FloatWindow floatWindowDialog = null;

    /**
     * Runs on the main thread; message 0 is the only one handled and opens the result dialog.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showCheckResultDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The view is inflated once and its radar animation started at that time; the dialog is not
     * cancelable, so only the floating window's confirm or the result dialog's buttons close it.
     */
    private void showDetectDialog() {
        if (detectView == null) {
            detectView = getActivity().getLayoutInflater().inflate(R.layout.detect_float_window, null);
            ImageView radar = (ImageView)detectView.findViewById(R.id.radar);
            AnimationDrawable anim = (AnimationDrawable)radar.getDrawable();
            anim.start();
        }
        if (detectDialog == null) {
            detectDialog = new Dialog(getContext(), R.style.loading_dialog);
            detectDialog.setCancelable(false);
            detectDialog.setContentView(detectView);
        }
        detectDialog.show();
    }

    /**
     * The window is built once; hiding the cancel button and divider leaves a single confirm
     * button. Its size is 345×180 dp, centred across and placed 20 dp above centre: if width comes
     * out 1035 px on a 1080 px screen, x = (1080 − 1035) / 2 = 22.
     */
    private void showCheckFloatWindow() {
        if (floatWindowDialog == null) {
            floatWindowDialog = new FloatWindow(getActivity());
            View layout = getActivity().getLayoutInflater().inflate(R.layout.check_float_window_fail, null);
            TextView tip = (TextView)layout.findViewById(R.id.tv_tip);
            tip.setText(R.string.check_tip);
            Button cancel = (Button)layout.findViewById(R.id.bt_cancel);
            cancel.setVisibility(View.GONE);
            View divide = layout.findViewById(android.support.design.R.id.middle);
            divide.setVisibility(View.GONE);
            Button strategy = (Button)layout.findViewById(R.id.bt_strategy);
            strategy.setText("    确认");
            strategy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving the flag first means later record-mode starts call onStartRecordLive
                    // at once and skip this whole flow.
                    GlobalPrefs.getInstance().putBoolean2("hasOpenFloatWindow", true);
                    handler.removeMessages(0);
                    if (detectDialog != null && detectDialog.isShowing()) {
                        detectDialog.dismiss();
                    }
                    if (resultDialog != null && resultDialog.isShowing()) {
                        resultDialog.dismiss();
                    }
                    floatWindowDialog.hide(false);
                    listener.onStartRecordLive(clarity);
                }
            });
            layout.setFocusable(true);
            floatWindowDialog.setView(layout);
        }
        int width = DisplayUtil.dp2px(getActivity(), 345);
        int height = DisplayUtil.dp2px(this.getActivity(), 180);
        int x = (DisplayUtil.getScreenWidth(getActivity()) - width) / 2;
        int y = (DisplayUtil.getScreenHeight(getActivity()) - height) / 2 - DisplayUtil.dp2px(getActivity(), 20);
        floatWindowDialog.show(width, height, x, y);
    }

    /**
     * Reuses the floating window's layout with a different tip; both buttons also close the
     * detection dialog, and the settings button then opens the overlay-permission page.
     */
    private void showCheckResultDialog() {
        if (resultView == null) {
            resultView = getActivity().getLayoutInflater().inflate(R.layout.check_float_window_fail, null);
            TextView tip = (TextView)resultView.findViewById(R.id.tv_tip);
            tip.setText(R.string.check_result_tip);
            Button cancel = (Button)resultView.findViewById(R.id.bt_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detectDialog != null && detectDialog.isShowing()) {
                        detectDialog.dismiss();
                    }
                    resultDialog.dismiss();
                }
            });
            Button strategy = (Button)resultView.findViewById(R.id.bt_strategy);
            strategy.setText("设置");
            strategy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detectDialog != null && detectDialog.isShowing()) {
                        detectDialog.dismiss();
                    }
                    resultDialog.dismiss();
                    openOverlayPermissionSettings();
                }
            });
        }
        if (resultDialog == null) {
            resultDialog = new Dialog(getContext(), R.style.loading_dialog);
            resultDialog.setContentView(resultView);
            resultDialog.setCancelable(false);
        }
        resultDialog.show();
    }

    /**
     * Reads ACTION_MANAGE_OVERLAY_PERMISSION by reflection; getField throws when the platform's
     * Settings class lacks that constant, and the catch then opens this app's details page
     * instead, both targeted by a "package:" URI.
     */
    private void openOverlayPermissionSettings() {
        try {
            android.provider.Settings settings = new android.provider.Settings();
            Class clazz = settings.getClass();
            Field field = clazz.getField("ACTION_MANAGE_OVERLAY_PERMISSION");
            startActivity(new Intent((String)field.get(settings), Uri.parse("package:" + getActivity().getPackageName())));
        } catch(Exception e) {
            e.printStackTrace();
            try {
                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Returns without change when the fragment is detached or has no view; otherwise swaps the
     * selected and plain backgrounds between the two mode buttons.
     */
    private void updateModeButtons() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        TextView live = (TextView)getView().findViewById(R.id.live);
        TextView record = (TextView)getView().findViewById(R.id.record);
        if (mode == 0) {
            live.setBackgroundResource(R.drawable.liveroom_oval_selectbtn_bg);
            record.setBackgroundResource(R.drawable.liveroom_oval_btn_bg);
        } else {
            live.setBackgroundResource(R.drawable.liveroom_oval_btn_bg);
            record.setBackgroundResource(R.drawable.liveroom_oval_selectbtn_bg);
        }
    }

    /**
     * Resets all three markers and then selects one, so exactly one is lit: clarity 900 lights
     * select1, 1200 select2, anything else select3.
     */
    private void updateClarityButtons() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        ImageView select1 = (ImageView)getView().findViewById(R.id.select1);
        ImageView select2 = (ImageView)getView().findViewById(R.id.select2);
        ImageView select3 = (ImageView)getView().findViewById(R.id.select3);
        select1.setImageResource(R.drawable.add_game_normal);
        select2.setImageResource(R.drawable.add_game_normal);
        select3.setImageResource(R.drawable.add_game_normal);
        if (clarity == 900) {
            select1.setImageResource(R.drawable.add_game_selected);
        } else if (clarity == 1200) {
            select2.setImageResource(R.drawable.add_game_selected);
        } else {
            select3.setImageResource(R.drawable.add_game_selected);
        }
    }

    /**
     * Implemented by the hosting screen; onStartRecordLive receives the current clarity value,
     * 900, 1200 or 1600.
     */
    public interface PublishListener {
        void onStartLive();
        void onStartRecordLive(int clarity); //开始直播
        void onClose(); //关闭
    }
}
