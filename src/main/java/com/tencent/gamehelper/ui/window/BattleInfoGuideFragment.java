/*
 * Builds a guide screen: a title bar that adapts to its host, three thumbnails that open an image
 * pager, two checkboxes saved in GlobalPrefs, and a button that launches a game package. While the
 * isOpenFloatWindow preference is false, pressing the launch button shows a radar dialog and a
 * test float window and posts a 3-second timeout to the main-looper handler. Tapping the float
 * window's text before the timeout stores the flag, cancels the timeout and launches the game;
 * otherwise the timeout shows a fail dialog. Once the flag is stored, the button launches
 * directly. Dialogs, their views and the float window are created once on first use and reused.
 */
package com.tencent.gamehelper.ui.window;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.FunctionSwitchScene;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.service.HelperService;
import com.tencent.gamehelper.ui.auxiliary.AuxiliaryFragment;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.List;

public class BattleInfoGuideFragment extends BaseContentFragment implements View.OnClickListener
{
    /** Opens the battle info guide screen; the button's uri goes along as the "uri" extra. */
    public static void open(Context context, String uri) {
        Intent intent = new Intent(context, BattleInfoGuideActivity.class);
        intent.putExtra("uri", uri);
        // Starting an activity from a non-Activity context, such as an application or service,
        // requires FLAG_ACTIVITY_NEW_TASK on Android.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private Button launchGameButton = null;
    private ImageView thumbnail1v1 = null;
    private ImageView thumbnail3v3 = null;
    private ImageView thumbnail5v5 = null;
    private CheckBox addLaunchGameCheck = null;
    private CheckBox openFunctionCheck = null;
    /**
     * The dialogs and their content views are built on first use and kept, so later presses reuse
     * the same instances.
     */
    private Dialog radarDialog = null;
    private View radarView = null;
    private Dialog failDialog = null;
    private View failView = null;
    private RelativeLayout launchLayout = null;

    private FloatWindow floatWindow = null;
    /**
     * Pager images; their positions must match the indices passed to HeadPagerActivity.launchImg
     * in onClick.
     */
    private ArrayList<ImgUri> images = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.activity_battle_info_guide, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 隐藏小助手自己的ActionBar
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        ((TextView) view.findViewById(R.id.title)).setText(R.string.battle_info_guide);

        // Inside MainActivity the shared nav menu replaces the back button; standalone, the back
        // button finishes the host.
        if (getActivity() instanceof MainActivity) {
            view.findViewById(R.id.back).setVisibility(View.GONE);
            TitleNavMenu titleNavMenu = (TitleNavMenu) view.findViewById(R.id.tgt_title_nav_menu);
            titleNavMenu.setVisibility(View.VISIBLE);
            titleNavMenu.bindActivity(getActivity());
        } else {
            view.findViewById(R.id.back).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tgt_title_nav_menu).setVisibility(View.GONE);
            view.findViewById(R.id.back).setOnClickListener(this);
        }

        launchGameButton = (Button) view.findViewById(R.id.bt_launchGame);
        launchGameButton.setOnClickListener(this);

        thumbnail1v1 = (ImageView) view.findViewById(R.id.thumbnail_1v1);
        thumbnail1v1.setOnClickListener(this);

        thumbnail3v3 = (ImageView) view.findViewById(R.id.thumbnail_3v3);
        thumbnail3v3.setOnClickListener(this);

        thumbnail5v5 = (ImageView) view.findViewById(R.id.thumbnail_5v5);
        thumbnail5v5.setOnClickListener(this);

        launchLayout = (RelativeLayout) view.findViewById(R.id.rl_launch_game);

        addLaunchGameCheck = (CheckBox) view.findViewById(R.id.add_launch_game_button);
        // Restores the saved checkbox state; a value that was never saved reads as false.
        if(GlobalPrefs.getInstance().getBooleanOrDefault("addLaunchGameButton", false)) {
            addLaunchGameCheck.setChecked(true);
        } else {
            addLaunchGameCheck.setChecked(false);
        }
        addLaunchGameCheck.setOnClickListener(this);

        // The launch row stays hidden until the float-window test has succeeded once and stored
        // isOpenFloatWindow.
        if(GlobalPrefs.getInstance().getBooleanOrDefault("isOpenFloatWindow", false)){
            launchLayout.setVisibility(View.VISIBLE);
        } else { // 首次点击启动按钮也会显示
            launchLayout.setVisibility(View.GONE);
        }

        openFunctionCheck = (CheckBox) view.findViewById(R.id.add_open_function_button);
        if(GlobalPrefs.getInstance().getBooleanOrDefault("isOpenFunction", false)) {
            openFunctionCheck.setChecked(true);
        } else {
            openFunctionCheck.setChecked(false);
        }
        openFunctionCheck.setOnClickListener(this);

        TextView description = (TextView) view.findViewById(R.id.tv_description);
        // Characters 57 to 70 of the description become a link to the strategy page; the offsets
        // must fit the current string resource text.
        SpannableString text = new SpannableString(description.getText());
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openStrategy();
            }
        }, 57, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        description.setText(text);
        description.setMovementMethod(LinkMovementMethod.getInstance());

        // The order is 3v3, 5v5, 1v1 at positions 0, 1, 2, the same indices the thumbnail clicks
        // pass.
        images.add(0, new ImgUri("0", "http://images.example/images/battle_3v3.jpg"));
        images.add(1, new ImgUri("1", "http://images.example/images/battle_5v5.jpg"));
        images.add(2, new ImgUri("2", "http://images.example/images/battle_1v1.jpg"));

        GameStatReporter.reportEvent508("22107", null);
    }

    @Override
    public void onDestroyView() {
        // The handler runs on the main looper and outlives this view, so a pending timeout is
        // dropped to keep the fail dialog from appearing after the view is gone.
        handler.removeMessages(0);
        super.onDestroyView();
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_launchGame: {
                // Already verified: tick the open-function box, launch, and send the same switch
                // scene that checking that box sends.
                if(GlobalPrefs.getInstance().getBooleanOrDefault("isOpenFloatWindow", false)){
                    openFunctionCheck.setChecked(true);
                    launchGame(getActivity(), "com.tencent.tmgp.sgame");
                    FunctionSwitchScene switchScene = new FunctionSwitchScene(20001, 1);
                    NetSceneQueue.getInstance().send(switchScene);
                    GameStatReporter.reportEvent508("22108", null);
                } else {//第一次悬浮窗
                    // First press: the radar dialog waits while the test window shows, and message
                    // 0 after 3000 ms brings up the fail dialog unless the test window is tapped
                    // first.
                    showRadarDialog();
                    showFloatWindowTest();
                    handler.sendEmptyMessageDelayed(0,3000);
                }
                break;
            }
            case R.id.thumbnail_3v3: {
                HeadPagerActivity.launchImg(getActivity(), 0, true, images);
                break;
            }
            case R.id.thumbnail_5v5: {
                HeadPagerActivity.launchImg(getActivity(), 1, true, images);
                break;
            }
            case R.id.thumbnail_1v1: {
                HeadPagerActivity.launchImg(getActivity(), 2, true, images);
                break;
            }
            case R.id.add_launch_game_button: {
                // CompoundButton toggles before calling the click listener, so isChecked is
                // already the new state; it is saved and posted to the side menu.
                if (addLaunchGameCheck.isChecked()) {
                    GlobalPrefs.getInstance().putBoolean2("addLaunchGameButton", true);
                    EventManager.getInstance().post(EventId.ON_LEFT_SLIDE_MENU_CHANGE, true);
                    GameStatReporter.reportEvent508("22102", null);
                } else {
                    GlobalPrefs.getInstance().putBoolean2("addLaunchGameButton", false);
                    EventManager.getInstance().post(EventId.ON_LEFT_SLIDE_MENU_CHANGE, false);
                    GameStatReporter.reportEvent508("22103", null);
                }
                break;
            }
            case R.id.add_open_function_button: {
                // The switch scene carries 1 or 0 to match the new state.
                if(openFunctionCheck.isChecked()) {
                    GlobalPrefs.getInstance().putBoolean2("isOpenFunction", true);
                    FunctionSwitchScene scene = new FunctionSwitchScene(20001, 1);
                    NetSceneQueue.getInstance().send(scene);
                    GameStatReporter.reportEvent508("22104", null);
                } else {
                    GlobalPrefs.getInstance().putBoolean2("isOpenFunction", false);
                    FunctionSwitchScene scene = new FunctionSwitchScene(20001, 0);
                    NetSceneQueue.getInstance().send(scene);
                    GameStatReporter.reportEvent508("22105", null);
                }
                break;
            }
            case R.id.back: {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            break;
        }
    }

    private void showRadarDialog() {
        // The radar animation starts once, when its view is first inflated.
        if (radarView == null) {
            radarView = getActivity().getLayoutInflater().inflate(R.layout.detect_float_window, null);
            ImageView radar = (ImageView) radarView.findViewById(R.id.radar);
            AnimationDrawable drawable = (AnimationDrawable) radar.getDrawable();
            drawable.start();
        }
        if (radarDialog == null) {
            radarDialog = new AlertDialog.Builder(getActivity()).create();
            radarDialog.setCancelable(false);
        }
        radarDialog.show();
        // Content is set after show() so the custom view replaces the layout the AlertDialog sets
        // up when first shown.
        radarDialog.setContentView(radarView);
    }

    private void showFailDialog() {
        if (failView == null) {
            failView = getActivity().getLayoutInflater().inflate(R.layout.check_float_window_fail, null);
            ((Button) failView.findViewById(R.id.bt_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(radarDialog != null && radarDialog.isShowing()){
                        radarDialog.dismiss();
                    }
                    failDialog.dismiss();
                }
            });
            ((Button) failView.findViewById(R.id.bt_strategy)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(radarDialog != null && radarDialog.isShowing()){
                        radarDialog.dismiss();
                    }
                    failDialog.dismiss();
                    openStrategy();
                }
            });
        }
        if (failDialog == null) {
            failDialog = new AlertDialog.Builder(getActivity()).create();
            failDialog.setCancelable(false);
        }
        failDialog.show();
        failDialog.setContentView(failView);
    }

    private void showFloatWindowTest() {
        if (floatWindow == null) {
            floatWindow = new FloatWindow(getActivity());
            View view = getActivity().getLayoutInflater().inflate(R.layout.float_window_test, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_launchGame);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the test window proves it can be shown: the flag is saved and the
                    // timeout is cancelled before the fail dialog can appear.
                    GlobalPrefs.getInstance().putBoolean2("isOpenFloatWindow", true);
                    handler.removeMessages(0);

                    if(radarDialog != null && radarDialog.isShowing()){
                        radarDialog.dismiss();
                    }

                    if(failDialog != null && failDialog.isShowing()){
                        failDialog.dismiss();
                    }

                    // After the success path the window is hidden but kept, so a later show reuses
                    // the same view.
                    floatWindow.hide(false);

                    openFunctionCheck.setChecked(true);
                    launchLayout.setVisibility(View.VISIBLE);
                    launchGame(getActivity(), "com.tencent.tmgp.sgame");


                    // 接收悬浮窗的信息
                    FunctionSwitchScene scene = new FunctionSwitchScene(20001, 1);
                    NetSceneQueue.getInstance().send(scene);

                    GameStatReporter.reportEvent508("22108", null);
                }
            });
            view.setFocusable(true);
            floatWindow.setView(view);
        }
        int width = DisplayUtil.dp2px(getActivity(), 345);
        int heigth = DisplayUtil.dp2px(getActivity(), 180);
        // The window is centred and lifted by 10 dp. For example, if dp2px yields 1035 px on a
        // 1080 px wide screen, left = (1080 - 1035) / 2 = 22 by integer division.
        int left = (DisplayUtil.getScreenWidth(getActivity()) - width) / 2;
        int top = (DisplayUtil.getScreenHeight(getActivity()) - heigth) / 2 - DisplayUtil.dp2px(getActivity(), 10);
        floatWindow.show(width, heigth, left, top);
    }

    private void openStrategy(){
        // Shared by the description link and the fail dialog's strategy button.
        AuxiliaryFragment.openHelpPage(getActivity(), 3, "player_info");
    }

    // 悬浮窗检测超时后显示失败对话框
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 is only posted by the first launch-button press and removed on success
                // or when the view is destroyed.
                case 0:
                    showFailDialog();
                    break;
            }
        }

    };

    public static void launchGame(Context context, String packageName) {
        try {
            // The flag is written before the launch, so it stays true even when the catch runs.
            GlobalPrefs.getInstance().putBoolean2("isOpenFunction", true);
            PackageManager packageManager = context.getPackageManager();
            // For a package that is not installed this returns null, and the next call throws into
            // the catch, which shows the install prompt.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            intent.putExtra("startFrom", context.getPackageName());
            context.startActivity(intent);
            Log.i("BattleInfoGuideFragment", "Launch game: " + packageName);

            // Collects the role IDs for game 20001 into an array, or passes null when there are
            // none; HelperService receives them with the package name.
            long[] rolesId = null;
            List<Role> list = RoleManager.getInstance().getRolesByGameId(20001);
            if (list != null && list.size() > 0) {
                rolesId = new long[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    rolesId[i] = list.get(i).f_roleId;
                }
            }
            Intent startIntent = new Intent(context, HelperService.class);
            startIntent.putExtra("gamePackageName", packageName);
            startIntent.putExtra("rolesId", rolesId);
            context.startService(startIntent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.need_install_game, Toast.LENGTH_LONG).show();
            Log.w("BattleInfoGuideFragment", "Launch game has exception: " + e.getMessage());
        }
    }

}
