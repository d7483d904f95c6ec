/*
 * Hosts the moment editor. One of two fragments, the normal SubmitMomentFragment or the long
 * SubmitLongMomentFragment, sits in R.id.fragment_container, and currentFragment receives back
 * presses and activity results. When the isRecArt value in moment_config_params is 1, the action
 * bar title opens a popup that switches modes. switchFragment asks for confirmation if the current
 * editor has content, then doSwitchFragment replaces the fragment and resets the title and soft
 * input mode. The static helpers fill a launching intent with a publishData JSON string and a
 * PUBLISH_MODE.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.common.threadutil.ActivityHelper;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.MomentHomeScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  提交/发表动态
 */
public class SubmitMomentActivity extends BaseActivity {

    private static final String TAG = "devname|"+SubmitMomentActivity.class.getSimpleName();

    /**
     * The fragment now in the container; back presses and results go only to it.
     */
    private SubmitMomentBaseFragment currentFragment = null;
    /**
     * Created on first use and reused on later switches. After recreation only the restored kind
     * is set, and the other stays null until doSwitchFragment creates it.
     */
    private SubmitMomentFragment normalFragment = null;
    private SubmitLongMomentFragment longFragment = null;
    private DropDownPopupWindow popupWindow;
    private View actionBarView;
    private View popupView;
    private TextView titleTextView;

    private static class DropDownPopupWindow extends PopupWindow {

        @Override
        public void showAsDropDown(View anchor) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {//仅对Android 7.0 针对特定问题进行修复
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                // The height becomes the space below the anchor's visible bottom; for example, a
                // 1920 px screen with an anchor bottom of 200 gives 1720.
                int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                setHeight(h);
            }
            super.showAsDropDown(anchor);
        }
    }

    /**
     * Copies every bundle entry except momentButton into the JSON, then writes icon, summary and
     * button, which replace any bundle keys with the same names; momentButton's value is stored as
     * button.
     */
    public static void putPublishData(Intent intent, String summary, String icon, Bundle momentIdBundle) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (momentIdBundle != null) {
                if (null != momentIdBundle.keySet()) {
                    for (String key : momentIdBundle.keySet()) {
                        if ("momentButton".equals(key)) {
                            continue;
                        }
                        jsonObject.put(key, momentIdBundle.get(key));
                    }
                }
            }
            String button = "";
            if(momentIdBundle != null) {
                button = momentIdBundle.getString("momentButton");
            }
            jsonObject.put("icon", icon);
            jsonObject.put("summary", summary);
            jsonObject.put("button",button);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("publishData", jsonObject.toString());
        intent.putExtra("PUBLISH_MODE", 1);
    }

    /**
     * A share from another screen, quoted as a link (mode 1, see putPublishData): the title, or the
     * content when there is no title, with the bundle's picture (KEY_SHARE_IMG_URL).
     */
    public static void putShareContent(Intent intent, String title, String content, Bundle images) {
        String icon = images != null ? images.getString("KEY_SHARE_IMG_URL") : null;
        // The whole images bundle is passed on, so its KEY_SHARE_IMG_URL is also copied under its
        // own key next to icon.
        putPublishData(intent, TextUtils.isEmpty(title) ? content : title, icon, images);
    }

    /**
     * Opens the editor in mode 3 for a forward, storing forwardSeq as forwardId; the reply reaches
     * start's onActivityResult under request.
     */
    public static void startForwardActivity(Activity start, String iconUrl, String text, String nickName, long forwardSeq, int request) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", iconUrl);
            jsonObject.put("author", text);
            jsonObject.put("content", nickName);
            jsonObject.put("forwardId", forwardSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(start, SubmitMomentActivity.class);
        intent.putExtra("publishData", jsonObject.toString());
        intent.putExtra("PUBLISH_MODE", 3);
        start.startActivityForResult(intent, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_content);

        // Must run before any title is set, since setTitle3 writes to titleTextView.
        initActionBar();
        if (savedInstanceState != null) {
            // After recreation the fragment manager has restored the fragment that was shown.
            currentFragment = (SubmitMomentBaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        // With no restored fragment the normal editor is added; a restored fragment is only
        // recorded under its kind.
        if (currentFragment instanceof SubmitLongMomentFragment) {
            longFragment = (SubmitLongMomentFragment) currentFragment;
        } else if (currentFragment != null) {
            normalFragment = (SubmitMomentFragment) currentFragment;
        } else {
            normalFragment = new SubmitMomentFragment();
            currentFragment = normalFragment;
            // commitAllowingStateLoss lets the add go through even if state was already saved.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, currentFragment).commitAllowingStateLoss();
        }
        refreshTitle();
        // The title is set once now from cached prefs and again when the config request ends.
        loadPublishConfig();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here, so the activity only closes if the fragment's
        // handler does it.
        if (null != currentFragment) {
            currentFragment.onBackPressed();
        }
    }

    private void refreshTitle() {
        // With the flag on, the title gets the popup and the soft input mode follows the mode.
        // With it off, the title is plain with no listener, and the window's soft input mode is
        // left as it is.
        if (isRecArtEnabled()) {
            refreshSoftInputMode();
        } else {
            setTitle3("发布动态", null);
        }
    }

    /**
     *  长文发表的灰度开关 isRecArt
     */
    private boolean isRecArtEnabled() {

        // Empty prefs, bad JSON or any isRecArt other than 1 give false; for example, isRecArt 2
        // leaves the switch off.
        String recArt = GlobalPrefs.getInstance().getString2("moment_config_params");
        if (!TextUtils.isEmpty(recArt)) {
            try {
                JSONObject json = new JSONObject(recArt);
                if (json.optInt("isRecArt", 0) == 1) {
                    return true;
                }
            } catch (Exception ignore) {

            }
        }
        return false;
    }

    private void initActionBar() {
        actionBarView = LayoutInflater.from(this).inflate(R.layout.nearby_submit_action_bar, null);
        ActionBar bar = getSupportActionBar();
        ActionBar.LayoutParams actionBarParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                // 设置actionBar宽度右边对齐
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        if(bar != null) {
            bar.setCustomView(actionBarView, actionBarParams);
            bar.setDisplayShowCustomEnabled(true);
        }
        actionBarView.findViewById(R.id.action_bar_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                }
        );
        titleTextView = actionBarView.findViewById(android.support.design.R.id.action_bar_title);
    }

    private void switchFragment(final SubmitMomentBaseFragment target) {
        // A null target means the other mode's fragment has not been created yet. Example: the
        // normal editor is shown and longFragment is null. Tapping the long row passes null, which
        // differs from currentFragment, so the switch goes on and doSwitchFragment builds the long
        // editor.
        if (target == currentFragment) {
            return;
        }
        // Leaving an editor that has content first shows a dialog; the switch happens only on
        // confirm.
        if (null != currentFragment && currentFragment.shouldShowExitDialog()) {
            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setTitle(getString(R.string.exit_edit));
            dialog.setContent(getString(R.string.exit_edit_confirm));
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                    doSwitchFragment(target);
                }
            });
            dialog.show(getSupportFragmentManager(), "exit_exit");
        } else {
            doSwitchFragment(target);
        }
    }

    private void doSwitchFragment(SubmitMomentBaseFragment target) {
        SubmitMomentBaseFragment previous = currentFragment;
        if (null != target) {
            currentFragment = target;
        } else {
            // For a null target the kind is flipped relative to the previous fragment, and the
            // other fragment is created on first use.
            if (previous instanceof SubmitMomentFragment) {
                if (null == longFragment) {
                    longFragment = new SubmitLongMomentFragment();
                }
                currentFragment = longFragment;
            } else {
                if (null == normalFragment) {
                    normalFragment = new SubmitMomentFragment();
                }
                currentFragment = normalFragment;
            }
        }
        // replace removes the old fragment from the container, but its instance stays in its field
        // for a later switch back.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commitAllowingStateLoss();
        refreshSoftInputMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the current fragment hears the result, so a result that returns after a switch
        // reaches the new editor.
        if (null != currentFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshSoftInputMode() {
        if (currentFragment instanceof SubmitLongMomentFragment) {
            setTitle3("发布长文", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu();
                }
            });
            // In long mode ADJUST_RESIZE shrinks the window for the keyboard; normal mode pans
            // instead.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            setTitle3("发布动态", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu();
                }
            });
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    private void showPopupMenu() {
        // The popup is built once, and its selected row is refreshed every time it is shown.
        initPopup();
        if (popupWindow != null) {
            updateSelectedModeUI();
            // A repeated tap while the popup is showing does nothing.
            if(!popupWindow.isShowing()){
                popupWindow.showAsDropDown(actionBarView);
            }
        }
    }

    private void initPopup() {
        if (popupWindow == null) {
            popupWindow = new DropDownPopupWindow();
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupView = LayoutInflater.from(this).inflate(R.layout.submit_moment_select, null);
            popupWindow.setContentView(popupView);
            // Focusable and outside-touchable with a transparent background, so a tap outside
            // closes the popup.
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));

            //普通动态选项点击
            popupView.findViewById(R.id.submit_moment_normal_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // normalFragment or longFragment can still be null here; switchFragment treats
                    // null as a switch to the other kind.
                    switchFragment(normalFragment);
                    popupWindow.dismiss();
                }
            });
            //长文选项点击
            popupView.findViewById(R.id.submit_moment_long_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchFragment(longFragment);
                    popupWindow.dismiss();
                }
            });
        }
    }

    private void updateSelectedModeUI() {
        // Both rows are reset to c3 and unmarked, then the current mode gets the skin color and
        // its check image.
        int color = getResources().getColor(R.color.c3);
        TextView longMomentTitle = popupView.findViewById(R.id.submit_moment_long);
        TextView normalMomentTitle = popupView.findViewById(R.id.submit_moment_normal);
        longMomentTitle.setTextColor(color);
        normalMomentTitle.setTextColor(color);

        popupView.findViewById(R.id.submit_moment_long_img).setVisibility(View.INVISIBLE);
        popupView.findViewById(R.id.submit_moment_normal_img).setVisibility(View.INVISIBLE);
        if (currentFragment instanceof SubmitLongMomentFragment) {
            TextView longTextView = popupView.findViewById(R.id.submit_moment_long);
            SkinManager.getInstance().loadSkinAndChange(longTextView, new int[]{3}, SkinSupportType.TextColor);
            popupView.findViewById(R.id.submit_moment_long_img).setVisibility(View.VISIBLE);
        } else {
            TextView normalMomentTV = popupView.findViewById(R.id.submit_moment_normal);
            SkinManager.getInstance().loadSkinAndChange(normalMomentTV, new int[]{3}, SkinSupportType.TextColor);
            popupView.findViewById(R.id.submit_moment_normal_img).setVisibility(View.VISIBLE);
        }
    }

    public void setTitle3(String title, View.OnClickListener listener) {
        titleTextView.setText(title);
        titleTextView.setOnClickListener(listener);
        // Without a listener there is no drop-down, so the compound drawables are cleared too.
        if(listener == null){
            titleTextView.setCompoundDrawables(null, null, null, null);
        }else {
            SkinManager.getInstance().loadSkinAndChange(titleTextView, new int[] { -1, -1, 134, -1 }, SkinSupportType.TextDrawable);
        }
    }
    private void loadPublishConfig() {

        // The request uses the user id as the role id and the current game id as the zone.
        long userId = AccountMgr.getInstance().getMyselfUserId();
        int zoneId = AccountMgr.getInstance().getCurrentGameId();
        long roleId = userId;
        MomentHomeScene momentHomeSceneHelper = new MomentHomeScene(userId, roleId, zoneId, 0);
        NetSceneCallback callback = new NetSceneCallback() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object data) {
                // activity销毁了就不要再刷新了
                if (ActivityHelper.isDestroyed(SubmitMomentActivity.this)) {
                    return;
                }
                // The result values are ignored, so success and failure both re-run refreshTitle.
                // It is posted to the UI thread because it touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshTitle();
                    }
                });
            }
        };
        momentHomeSceneHelper.setListener(callback);
        SceneCenter.getInstance().send(momentHomeSceneHelper);
    }
}
