/*
 * Binds a three-column grid of assistant feature toggles to view holders and carries out what each
 * toggle and each tap means. setData pads the list with null cells, and bindView draws each cell
 * and attaches a check listener and a click listener, both keyed on the item's integer type. A
 * toggle runs permission checks and dialogs, then writes the new state into the item, redraws it
 * with refreshItemView, persists it with saveItemSwitch and reports it with updateSwitchStatus.
 * The overlay dialog and the float window are adapter state shared across cells, and the context
 * must be an Activity because many paths cast it to one.
 */
package com.tencent.honor_img;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.base.dialog.DialogHelper;
import com.tencent.base.ui.BaseAdapter2;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.common.threadutil.MtaHelper;
import com.tencent.common.reflection.ReflectionUtil;
import com.tencent.game.pluginmanager.MultiProcessPrefUtil;
import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.game.pluginmanager.accessibility.AccessibilityUtil;
import com.tencent.game.pluginmanager.accessibility.checker.PermissionChecker;
import com.tencent.game.pluginmanager.accessibility.checker.ServiceChecker;
import com.tencent.game.pluginmanager.accessibility.checker.SystemChecker;
import com.tencent.game.pluginmanager.accessibility.v2.AccessibilityV2Checker;
import com.tencent.game.pluginmanager.activity.TransparentGuid;
import com.tencent.game.pluginmanager.notification.NotificationAccessHelper;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.SetCanBtInvited;
import com.tencent.gamehelper.netscene.SetSmobaAssistsShow;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.service.HelperService;
import com.tencent.gamehelper.ui.auxiliary.AuxiliaryFragment;
import com.tencent.gamehelper.ui.auxiliary.AuxiliarySwitchStat;
import com.tencent.gamehelper.ui.auxiliary.SeasonInfo;
import com.tencent.gamehelper.ui.auxiliary.ShieldAppListActivity;
import com.tencent.gamehelper.ui.region.RegionMapActivity;
import com.tencent.gamehelper.ui.window.BaseWindowView;
import com.tencent.gamehelper.ui.window.FloatWindow;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.notification.RejectRecodActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Cells are SeasonInfo holders and data items are AuxiliaryItem values; a null item marks a
 * padding cell.
 */
public class AuxiliaryAdapter extends BaseAdapter2<SeasonInfo, AuxiliaryItem> {
    /**
     * Passed to requestOverlayPermission when the type 5 switch is turned on without overlay
     * permission.
     */
    public static int playerInfoRequestCode = 10086;
    /**
     * Passed to requestOverlayPermission for the same overlay prompt from the type 6 and type 7
     * switches.
     */
    public static int accessibilityRequestCode = 10010;
    /**
     * Inflated on first use by showFloatWindowSettingDialog and reused as the content of
     * floatDialog.
     */
    private View floatView = null;
    private Dialog floatDialog = null;
    /**
     * Replaced by a new window on every showFloatWindowGuide call; dismissing it also closes
     * floatDialog.
     */
    private FloatWindow floatWindow = null;
    /**
     * Set to the holder last bound to a type 5 item, so code outside the adapter can reach that
     * cell.
     */
    public SeasonInfo playerInfoHolder = null;
    /**
     * Picks which pair of images the type 7 cell shows each time it is bound.
     */
    private Random random = new Random();

    /**
     * The Activity becomes the adapter's context; the later casts of context back to Activity
     * depend on this.
     */
    public AuxiliaryAdapter(Activity activity) {
        this.context = activity;
    }

    /**
     * Appends null entries to the given list itself, not to a copy, so the caller's list grows
     * too; an empty list is passed on untouched.
     */
    @Override
    public void setData(List<AuxiliaryItem> products) {
        int itemCount = products.size();
        if (itemCount == 0) {
            super.setData(products);
            return;
        }

        // Pad with empty cells so every row of three is full
        int remainder = itemCount % 3;
        if (remainder != 0) {
            // Example: 5 items leave remainder 2, so one null makes 6; 4 items leave remainder 1,
            // so two nulls make 6.
            if (remainder == 2) {
                products.add(null);
            } else {
                products.add(null);
                products.add(null);
            }
        }
        super.setData(products);
    }

    /**
     * Returns the accessibility v2 check rather than querying overlay permission. bindView and the
     * type 3 click use it to decide on the hint and the shield-app list.
     */
    public static boolean hasFloatWindowPermission() {
        return AccessibilityV2Checker.isEnabled();
    }

    /**
     * requestNotificationAccess and the type 3 toggle use this to choose between the notification
     * access path and plain logging.
     */
    public static boolean isAccessibilityEnabled(){
        return AccessibilityUtil.isEnabled();
    }

    /**
     * Only logs, and only when the switch is on and the item has no exception; it changes no
     * state.
     */
    private void logSwitchOptimized(SeasonInfo holder, AuxiliaryItem item) {
        if (item.userSwitchStatus && !item.isException(this.context)) {
            TLog.i("AuxiliaryAdapter", "optimized ");
        }
    }

    /**
     * Opens help page 4 for the phone section when the switch is off or the item reports an
     * exception; otherwise it only logs.
     */
    private void openPhoneSettings(SeasonInfo holder, AuxiliaryItem item) {
        if (!item.userSwitchStatus || item.isException(this.context)) {
            AuxiliaryFragment.openHelpPage(this.context, 4, "phone");
        } else {
            TLog.i("AuxiliaryAdapter", "optimized ");
        }
    }

    /**
     * When accessibility is off, asks for notification listener access with request code 300 if it
     * is not yet granted. The guide is shown only for a click while the switch is still off: the
     * exception path passes is_click true, and a normal toggle passes false.
     */
    private void requestNotificationAccess(SeasonInfo holder, AuxiliaryItem item, boolean is_click) {
        if (!isAccessibilityEnabled()) {
            if (!NotificationAccessHelper.isNotificationAccessEnabled(this.context)) {
                NotificationAccessHelper.requestNotificationAccess((Activity)this.context, 300);
            }
            if (!item.userSwitchStatus && is_click) {
                NotificationAccessHelper.showGuide(this.context);
            }
        } else if (item.userSwitchStatus && !item.isException(this.context)) {
            TLog.i("AuxiliaryAdapter", "optimized ");
        }
    }

    /**
     * Resets the cell to the plain icon first because holders are reused across items. For type 7
     * only, it then shows two avatar images when item.extra holds a non-empty list.
     */
    private synchronized void bindPlayTogetherImages(AuxiliaryItem item, SeasonInfo holder) {
        // Padding of 26dp horizontally and 16dp vertically goes around the image pair for type 7.
        int paddingHorizontal = DisplayUtil.dp2px(this.context, 26.0f);
        int paddingVertical = DisplayUtil.dp2px(this.context, 16.0f);

        // 初始状态：显示结构化内容，隐藏拼图
        holder.playTogetherImages.setVisibility(View.GONE);
        holder.icon.setVisibility(View.VISIBLE);

        // 非开黑好友显示静态图标
        if (item.type != 7) {
            // Clearing the frame background and the icon padding undoes what an earlier type 7
            // binding left on this reused holder.
            holder.iconFrame.setBackgroundDrawable(null);
            holder.icon.setPadding(0, 0, 0, 0);
            return;
        }

        // 开黑好友显示拼图
        holder.playTogetherImages.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        holder.iconFrame.setBackgroundResource(R.drawable.ic_playtogether);

        if (item.extra instanceof List) {
            // The list is copied before use, and its elements are read as image URL strings.
            List<String> images = new ArrayList((List) item.extra);

            if (images.size() > 0) {
                // 切换到拼图显示模式
                holder.playTogetherImages.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);

                int index = random.nextInt(images.size());
                String image1 = images.get(index);

                // The second image is the next entry, wrapping around. With 3 images and index 2,
                // nextIndex is 0. With a single image, both slots show the same one.
                int nextIndex = (index + 1) % images.size();
                String image2 = images.get(nextIndex);

                // Both images get 15dp rounded corners and disk caching.
                DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(DisplayUtil.dp2px(this.context, 15.0f))).cacheOnDisc(true).build();
                holder.playTogetherImages.setImages(image1, image2, options);
            }
        }
    }

    /**
     * Draws one grid cell: the icon chosen by type, the description, the switch state and the two
     * listeners. All logic inside the listeners branches on item.type.
     */
    @Override
    @TargetApi(23)
    public void bindView(final SeasonInfo holder, final AuxiliaryItem item, int position) {
        // A padding cell hides every child with INVISIBLE, which keeps their space so the row
        // stays aligned.
        if (item == null) {
            int count = holder.root.getChildCount();
            for (int i = 0; i < count; i++) {
                holder.root.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            return;
        }
        // Types without a case, including 1, keep 0 here, and setBackgroundResource(0) then
        // removes the icon background.
        int intSource = 0;
        holder.desc.setText(item.desc);
        if (item.type == 0) {
            intSource = R.drawable.ic_honor_cap;
        } else if (item.type == 4) {
            intSource = R.drawable.ic_shield_msg;
        } else if (item.type == 5) {
            intSource = R.drawable.ic_player_info;
        } else if (item.type == 3) {
            intSource = R.drawable.ic_shield_notice;
        } else if (item.type == 2) {
            intSource = R.drawable.ic_shield_call;
        } else if (item.type == 6) {
            intSource = R.drawable.ic_against;
        } else if (item.type == 7) {
            intSource = R.drawable.ic_playtogether;
        }
        // The most recently bound type 5 holder is exposed through playerInfoHolder.
        if (item.type == 5) {
            playerInfoHolder = holder;
        }

        holder.icon.setBackgroundResource(intSource);
        this.bindPlayTogetherImages(item, holder);

        // Runs on each switch change. An item in its exception state is forced back to off; any
        // other item goes through per-type permission steps before its new state is stored.
        final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Exception path: the listener is detached around setChecked(false) so the reset
                // does not re-enter this method. The per-type permission prompt is then shown, and
                // the off state is reported without being saved.
                if (item.isException(context)) {
                    holder.switchBox.setOnCheckedChangeListener(null);
                    holder.switchBox.setChecked(false);
                    holder.switchBox.setOnCheckedChangeListener(this);
                    if (item.type == 4) {
                        logSwitchOptimized(holder, item);
                    }
                    if (item.type == 0) {
                        showCapturePermissionDialog((Activity) context, isChecked);
                    }
                    if (item.type == 3) {
                        if (!isAccessibilityEnabled())
                          requestNotificationAccess(holder, item, true);
                        else {
                            NotificationAccessHelper.requestNotificationAccess((Activity)context, 300);
                        }
                    }
                    if (item.type == 2 && isRejectServiceReady(context)) {
                        openPhoneSettings(holder, item);
                    }
                    updateSwitchStatus(item.type, false);
                    return;
                }

                if (item.type == 0) {
                    // Turning screen capture on is refused while media projection is not allowed:
                    // the box is unchecked, the permission dialog is shown, and the value saved
                    // below becomes false.
                    if (!item.userSwitchStatus && isChecked && !ProcessUtil.isProjectMediaAllowed(context)) {
                        holder.switchBox.setChecked(false);
                        showCapturePermissionDialog((Activity) context, isChecked);
                        isChecked = false;
                    }
                    // Redraws all cells after any type 0 change.
                    notifyDataSetChanged();
                }
                if (item.type == 7) {
                    // Without overlay permission, the system screen is opened and the switch stays
                    // off. With it, the settings dialog is shown, and the guide window too except
                    // for two named manufacturers; for those, the dialog's button sets the confirm
                    // flag instead.
                    if (isChecked) {
                        if (!ProcessUtil.canDrawOverlays(context)) {
                            requestOverlayPermission(accessibilityRequestCode);
                            item.userSwitchStatus = false;
                            isChecked = false;
                        } else {
                            showFloatWindowSettingDialog(item, holder);
                            if (!"oppo".equalsIgnoreCase(Build.MANUFACTURER) && !"vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                                showFloatWindowGuide(item, holder, false);
                            }
                        }
                    }

                    // The final value, after any permission downgrade, is sent to the server 500
                    // ms later on the background executor.
                    final boolean checked = isChecked;
                    final Runnable updateRunnable = new Runnable() {
                        @Override
                        public void run() {
                            SetCanBtInvited setCanBtInvited = new SetCanBtInvited(checked);
                            NetSceneQueue.getInstance().send(setCanBtInvited);
                        }
                    };
                    BackgroundExecutor.getInstance().removeCallbacks(updateRunnable);
                    BackgroundExecutor.getInstance().postDelayed(updateRunnable, 500);

                }
                // A normal toggle passes is_click false, so the notification guide is not shown
                // from this branch.
                if (item.type == 3) {
                    requestNotificationAccess(holder, item, false);
                }
                if (item.type == 4) {
                    logSwitchOptimized(holder, item);
                }
                if (item.type == 2 && isRejectServiceReady(context)) {
                    openPhoneSettings(holder, item);
                }

                    // Type 6 sends only the skill slot to the server (1 for on, 0 for off, -1 in
                    // the other two slots). It also sets the three hero tip switches to the final
                    // value.
                    if (item.type == 6) {
                        if (isChecked) {
                            if (!ProcessUtil.canDrawOverlays(context)) {
                                requestOverlayPermission(accessibilityRequestCode);
                                isChecked = false;
                            } else {
                                showFloatWindowSettingDialog(item, holder);
                                if (!"oppo".equalsIgnoreCase(Build.MANUFACTURER) && !"vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                                    showFloatWindowGuide(item, holder, false);
                                }
                                AuxiliaryAdapter.sendSwitchRequest(-1, -1, 1);
                            }
                        } else {
                            AuxiliaryAdapter.sendSwitchRequest(-1, -1, 0);
                            // HelperService is shared with type 5, so it is stopped only when the
                            // stored player-info switch is off too.
                            if (!MultiProcessPrefUtil.getBoolean("game_player_info")) {
                                context.stopService(new Intent(context, HelperService.class));
                            }
                        }
                        HonorCaptureUtil.setTipSwitch(context, "hero_jiadian", isChecked);
                        HonorCaptureUtil.setTipSwitch(context, "hero_chuzhao", isChecked);
                        HonorCaptureUtil.setTipSwitch(context, "hero_chuzhuang", isChecked);
                    }

                    // When turned on, type 5 also records player_privacy_info as 1 and fills the
                    // first two slots of the server request.
                    if (item.type == 5) {
                        if (isChecked) {
                            if (!ProcessUtil.canDrawOverlays(context)) {
                                requestOverlayPermission(playerInfoRequestCode);
                                isChecked = false;
                            } else {
                                showFloatWindowSettingDialog(item, holder);
                                if (!"vivo".equalsIgnoreCase(Build.MANUFACTURER) && !"oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                                    showFloatWindowGuide(item, holder, false);
                                }
                                GlobalPrefs.getInstance().putInt2("player_privacy_info", 1);
                                AuxiliaryAdapter.sendSwitchRequest(1, 1, -1);
                            }
                        } else {
                            AuxiliaryAdapter.sendSwitchRequest(0, -1, -1);
                            // The service keeps running while the stored against-skill switch is
                            // on.
                            if (!MultiProcessPrefUtil.getBoolean("against_skill")) {
                                context.stopService(new Intent(context, HelperService.class));
                            }
                        }
                    }
                    // Common tail for non-exception changes: store the final value, redraw,
                    // persist through saveItemSwitch and report. The permission branches above may
                    // already have lowered isChecked to false.
                    item.userSwitchStatus = isChecked;
                    refreshItemView(item, holder);
                    saveItemSwitch(item);
                    updateSwitchStatus(item.type, item.userSwitchStatus);
            }
        };

        holder.switchBox.setOnCheckedChangeListener(listener);
        // The type 3 hint is hidden once the accessibility check passes.
        if (item.type == 3) {
            if (hasFloatWindowPermission()) {
                holder.hint.setVisibility(View.INVISIBLE);
            }
        }
        // refreshItemView then draws from whatever state refreshUserSwitch leaves in the item, not
        // from what a reused holder last showed.
        item.refreshUserSwitch();
        refreshItemView(item, holder);

        // Tapping the cell opens a screen chosen by type. The branches are tested in order and
        // only the first match runs, with isShieldSMS tested before the type 2 check.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.type == 0) {
                    // Opens a URI with the mgpage scheme through an implicit view intent and
                    // records a click event.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme("mgpage");
                    builder.authority("pubg_profile");
                    intent.setData(builder.build());
                    context.startActivity(intent);
                    MtaHelper.traceEvent("HONOR_IMAGE_SHOW_CLICK", true);
                } else if (item.type == 3) {
                    if (hasFloatWindowPermission()) {
                        ShieldAppListActivity.start(context);
                    }
                } else if (item.isShieldSMS()) {
                    RejectRecodActivity.startSmsRecord(context);
                } else if (item.type == 2) {
                    RejectRecodActivity.startCallRecord(context);
                } else if (item.type == 5) {
                    // Types 5 and 6 open the web view with a fixed page and title, adding the
                    // current game ID only when game info exists.
                    Intent knowIntent = new Intent(context, WebViewActivity.class);
                    knowIntent.putExtra("open_url", "http://helper.example/app/yxzj/gl/know");
                    GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                    if (gameInfo != null) {
                        knowIntent.putExtra("game_ID", gameInfo.f_gameId);
                    }
                    knowIntent.putExtra("key_webview_title", "对局先知");
                    context.startActivity(knowIntent);
                } else if (item.type == 6) {
                    Intent skillIntent = new Intent(context, WebViewActivity.class);
                    skillIntent.putExtra("open_url", "http://helper.example/app/yxzj/gl/skill");
                    GameItem gameInfo2 = AccountMgr.getInstance().getCurrentGameInfo();
                    if (gameInfo2 != null) {
                        skillIntent.putExtra("game_ID", gameInfo2.f_gameId);
                    }
                    skillIntent.putExtra("key_webview_title", "对局技巧");
                    context.startActivity(skillIntent);
                } else if (item.type == 7) {
                    // Type 7 asks for overlay permission first and opens the region map only once
                    // that permission is granted.
                    if (!ProcessUtil.canDrawOverlays(context)) {
                        AuxiliaryFragment.requestOverlayPermission((Activity)context);
                    } else {
                        RegionMapActivity.start((Activity)context, 1);
                    }
                }
            }
        });
    }

    /**
     * Opens the system overlay-permission screen for this package and expects a result under
     * requestCode, then shows a toast whose text depends on the manufacturer. Any exception, such
     * as a context that is not an Activity or no screen handling the action, ends the call
     * silently with no toast.
     */
    public void requestOverlayPermission(int requestCode) {
        try {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context.getPackageName()));
            ((Activity) context).startActivityForResult(intent, requestCode);

            if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                TGTToast.showToast("请打开\"显示悬浮窗\"的开关");
            } else {
                TGTToast.showToast("请打开\"允许出现在其他应用上\"的开关");
            }
        } catch (Exception e) {
        }
    }

    /**
     * True when any of the three checks passes; the phone help page is opened only in that case.
     */
    private boolean isRejectServiceReady(Context context) {
        return SystemChecker.isSupported() || PermissionChecker.isGranted(context) || ServiceChecker.isRunning(context);
    }

    /**
     * Callers pass the item type here despite the parameter name. Each handled type reports one of
     * a pair of event ids, the first for on and the second for off. Type 7 and unlisted types
     * report nothing.
     */
    public static void updateSwitchStatus(int position, boolean isChecked) {
        switch (position) {
            case 0:
                GameStatReporter.reportEvent530Simple(isChecked ? "" + GameStatReporter.EVENT_TYPE_22509 : "" + GameStatReporter.EVENT_TYPE_22510);
                return;
            case 2:
                GameStatReporter.reportEvent530Simple(isChecked ? "" + GameStatReporter.EVENT_TYPE_22501 : "" + GameStatReporter.EVENT_TYPE_22502);
                return;
            case 3:
                GameStatReporter.reportEvent530Simple(isChecked ? "" + GameStatReporter.EVENT_TYPE_22505 : "" + GameStatReporter.EVENT_TYPE_22506);
                return;
            case 4:
                GameStatReporter.reportEvent530Simple(isChecked ? "" + GameStatReporter.EVENT_TYPE_22503 : "" + GameStatReporter.EVENT_TYPE_22504);
                return;
            case 5:
                GameStatReporter.reportEvent530Simple(isChecked ? "" + GameStatReporter.EVENT_TYPE_22507 : "" + GameStatReporter.EVENT_TYPE_22508);
                return;
            case 6:
                GameStatReporter.reportEvent530Simple(isChecked ? "" + GameStatReporter.EVENT_TYPE_22518 : "" + GameStatReporter.EVENT_TYPE_22519);
                return;
            default:
                return;
        }
    }

    /**
     * Below API 21, where screen capture through media projection became available, only a toast
     * is shown. Otherwise a dialog with an example layout asks for consent, and its positive
     * button starts a capture request with request code 100.
     */
    private void showCapturePermissionDialog(final Activity activity, boolean isChecked) {
        TLog.i("AuxiliaryAdapter", "HonorPicSet onCheckedChanged isChecked=" + isChecked + ", sdkint:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TGTToast.showToast(this.context, "您的手机系统低于android5.0,暂不支持该功能", Toast.LENGTH_SHORT);
            return;
        }
        DialogHelper.showCustomViewDialog(activity, LayoutInflater.from(activity).inflate(R.layout.layout_dialog_cap_demo, null), "游戏截图须授权", "取消", "授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TLog.i("AuxiliaryAdapter", "HonorPicSet showCustomViewDialog which=" + which);
                // The positive button is the "授权" button. A failed
                // capture request shows a toast.
                if (which == DialogInterface.BUTTON_POSITIVE && !ProcessUtil.requestScreenCapture(activity, 100)) {
                    TGTToast.showToast(activity, "您当前系统不支持截图", Toast.LENGTH_SHORT);
                }
                dialog.dismiss();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Draws the switch and the text from the item's state in four exclusive cases, checked in this
     * order: exception, switched on, system unsupported, and available but off.
     */
    private void refreshItemView(AuxiliaryItem item, SeasonInfo holder) {
        boolean withException = item.isException(this.context);
        CheckBox view = holder.switchBox;
        // Detach the listener while updating so setChecked does not trigger it
        CompoundButton.OnCheckedChangeListener listener = getCheckedChangeListener(view);
        if (listener != null) {
            view.setOnCheckedChangeListener(null);
        }
        // Enabled state and visibility are reset first because the unsupported-system branch
        // changes them and holders are reused.
        view.setEnabled(true);
        Resources res = this.context.getResources();
        int textColor = 0;
        view.setVisibility(View.VISIBLE);
        holder.unsupportedTip.setVisibility(View.GONE);
        if (withException) {
            textColor = res.getColor(R.color.c9);
            view.setActivated(false);
        } else if (item.userSwitchStatus) {
            textColor = res.getColor(R.color.c3);
        } else if (!item.sysOk) {
            textColor = res.getColor(R.color.c5);
            view.setEnabled(item.sysOk);
            view.setVisibility(View.GONE);
            holder.unsupportedTip.setVisibility(View.VISIBLE);
        } else {
            view.setActivated(true);
            textColor = res.getColor(R.color.c3);
        }
        // An item in its exception state always shows unchecked, even when its stored switch is
        // on.
        view.setChecked(item.userSwitchStatus && !withException);
        if (listener != null) {
            view.setOnCheckedChangeListener(listener);
        }
        holder.desc.setTextColor(textColor);
        holder.exceptionTip.setVisibility(withException ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the private listener field by reflection because CompoundButton has no getter for it.
     * Returns null if access is denied, and refreshItemView then skips detaching.
     */
    private CompoundButton.OnCheckedChangeListener getCheckedChangeListener(CheckBox view) {
        try {
            Field field_OnCheckedChangeListener = ReflectionUtil.getField(CheckBox.class, "mOnCheckedChangeListener");
            field_OnCheckedChangeListener.setAccessible(true);
            return (CompoundButton.OnCheckedChangeListener) field_OnCheckedChangeListener.get(view);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every save method follows the same order: set the static switch on HonorCaptureUtil, persist
     * all switches under the current openId, mirror the value into multi-process prefs, then
     * report it.
     */
    public void saveHonorPicSwitch(boolean isChecked) {
        TLog.i("AuxiliaryAdapter", "saveHonorPicStatus isChecked=" + isChecked);
        HonorCaptureUtil.honorPicSwitch = isChecked;
        HonorCaptureUtil.saveSwitches(this.context, getCurrentOpenId());
        MultiProcessPrefUtil.putValue("cap_game_event", Boolean.valueOf(isChecked));
        AuxiliarySwitchStat.report("HONOR_IMAGE_SAVE_OPEN", isChecked);
    }

    /**
     * Also sets the three hero tip switches, as the type 6 branch of the listener does. Its key
     * against_skill is the one the type 5 branch reads before stopping HelperService.
     */
    public void saveAgainstSkillSwitch(boolean isChecked) {
        TLog.i("AuxiliaryAdapter", "saveHonorPicStatus isChecked=" + isChecked);
        HonorCaptureUtil.matchSkillSwitch = isChecked;
        HonorCaptureUtil.saveSwitches(this.context, getCurrentOpenId());
        MultiProcessPrefUtil.putValue("against_skill", Boolean.valueOf(isChecked));
        HonorCaptureUtil.setTipSwitch(context, "hero_jiadian", isChecked);
        HonorCaptureUtil.setTipSwitch(context, "hero_chuzhao", isChecked);
        HonorCaptureUtil.setTipSwitch(context, "hero_chuzhuang", isChecked);
        AuxiliarySwitchStat.report("AGAINST_SKILL", isChecked);
    }

    private void savePhoneRejectSwitch(boolean isChecked) {
        HonorCaptureUtil.callShieldSwitch = isChecked;
        HonorCaptureUtil.saveSwitches(this.context, getCurrentOpenId());
        MultiProcessPrefUtil.putValue("shield_phone", Boolean.valueOf(isChecked));
        AuxiliarySwitchStat.report("PHONE_REJECT_OPEN", isChecked);
    }

    private void saveSmsRejectSwitch(boolean isChecked) {
        HonorCaptureUtil.smsShieldSwitch = isChecked;
        HonorCaptureUtil.saveSwitches(this.context, getCurrentOpenId());
        MultiProcessPrefUtil.putValue("shield_sms", Boolean.valueOf(isChecked));
        AuxiliarySwitchStat.report("PHONE_MSG_REJECT_OPEN", isChecked);
    }

    private void saveNotifyRejectSwitch(boolean isChecked) {
        HonorCaptureUtil.noticeShieldSwitch = isChecked;
        HonorCaptureUtil.saveSwitches(this.context, getCurrentOpenId());
        MultiProcessPrefUtil.putValue("shield_notification", Boolean.valueOf(HonorCaptureUtil.noticeShieldSwitch));
        AuxiliarySwitchStat.report("NOTIFY_REJECT_OPEN", isChecked);
    }

    /**
     * Only type 0 folds the exception state into the saved value. The other types save
     * userSwitchStatus as it is, and unknown types save nothing.
     */
    public void saveItemSwitch(AuxiliaryItem item) {
        switch (item.type) {
            case 0:
                saveHonorPicSwitch(item.userSwitchStatus && !item.isException(this.context));
                return;
            case 2:
                savePhoneRejectSwitch(item.userSwitchStatus);
                return;
            case 3:
                saveNotifyRejectSwitch(item.userSwitchStatus);
                return;
            case 4:
                saveSmsRejectSwitch(item.userSwitchStatus);
                return;
            case 5:
                savePlayerInfoSwitch(item.userSwitchStatus);
                return;
            case 6:
                saveAgainstSkillSwitch(item.userSwitchStatus);
                return;
            case 7:
                savePlayTogetherSwitch(item.userSwitchStatus);
                return;
            default:
                return;
        }
    }

    private void savePlayTogetherSwitch(boolean isChecked) {
        HonorCaptureUtil.nearbySwitch = isChecked;
        HonorCaptureUtil.saveSwitches(this.context, getCurrentOpenId());
        MultiProcessPrefUtil.putValue("play_together", Boolean.valueOf(HonorCaptureUtil.nearbySwitch));
        AuxiliarySwitchStat.report("PLAY_TOGETHER", isChecked);
    }

    /**
     * Writes game_player_info, the key the type 6 branch reads before stopping HelperService.
     */
    private void savePlayerInfoSwitch(boolean isChecked) {
        HonorCaptureUtil.matchInfoSwitch = isChecked;
        HonorCaptureUtil.saveSwitches(this.context, getCurrentOpenId());
        MultiProcessPrefUtil.putValue("game_player_info", Boolean.valueOf(HonorCaptureUtil.matchInfoSwitch));
        AuxiliarySwitchStat.report("GAME_PLAYER_INFO", isChecked);
    }

    /**
     * An empty openId is used when no main role exists for the selected game.
     */
    private String getCurrentOpenId() {
        return getMainRole() == null ? "" : getMainRole().f_openId;
    }

    /**
     * Looks up the main role for the game ID stored under key_current_selected_game_id.
     */
    private Role getMainRole() {
        return RoleManager.getInstance().getMainRoleByGameId(UserConfigManager.getInstance().getInt("key_current_selected_game_id"));
    }

    /**
     * Shows a floating explanation window for types 5, 6 and 7 with a single confirm button.
     * Confirming hides the window, turns the switch on, redraws and saves it, and launches the
     * game when isLaunch is true.
     */
    public void showFloatWindowGuide(final AuxiliaryItem item, final SeasonInfo holder, final boolean isLaunch) {
        this.floatWindow = new FloatWindow(this.context);
        View view = LayoutInflater.from(this.context).inflate(R.layout.check_float_window_fail, null);
        TextView text = (TextView) view.findViewById(R.id.tv_tip);
        if (item.type == 5) {
            text.setText("开启“对局先知”后，\n在对局加载时获取以下信息:\n段位、英雄场次、胜率、社区认证妹子");
        } else if (item.type == 6) {
            text.setText("开启“对局技巧”后，\n在对局中将获取以下信息:\n英雄技能加点、出招方案、出装方案");
        } else if (item.type == 7) {
            text.setText("开启“附近开黑”后，\n和附近的人一起开黑");
        }
        view.findViewById(R.id.bt_cancel).setVisibility(View.GONE);
        view.findViewById(android.support.design.R.id.middle).setVisibility(View.GONE);
        Button button = (Button) view.findViewById(R.id.bt_strategy);
        if (isLaunch) {
            button.setText("  启动游戏");
        } else {
            button.setText("    确认");
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag records that the user confirmed the guide. The settings dialog sets the
                // same flag for the two manufacturers for which this guide is skipped.
                GlobalPrefs.getInstance().putBoolean2("HAS_CLICK_BATTLE_INFO_CONFIRM", true);
                AuxiliaryAdapter.this.floatWindow.hide(false);
                item.userSwitchStatus = true;
                AuxiliaryAdapter.this.refreshItemView(item, holder);
                AuxiliaryAdapter.this.saveItemSwitch(item);
                if (isLaunch) {
                    ProcessUtil.launchGameWithCapture((Activity) AuxiliaryAdapter.this.context, null, null);
                }
            }
        });
        view.setFocusable(true);
        this.floatWindow.setView(view);
        this.floatWindow.setListenCloseDialog(true);
        this.floatWindow.setOnDismissListener(new FloatWindow.DismissListener() {
            @Override
            public void onDismiss(BaseWindowView view, boolean isTouchOutside) {
                // Closing the guide window by any means also closes the settings dialog if it is
                // still showing.
                if (AuxiliaryAdapter.this.floatDialog != null && AuxiliaryAdapter.this.floatDialog.isShowing()) {
                    AuxiliaryAdapter.this.floatDialog.dismiss();
                }
            }
        });
        // Builds a 330x200 dp window, centered horizontally and raised 12 dp above the vertical
        // center. Example at 3 px per dp on a 1080x1920 screen: width 990, height 600, x = 45, y =
        // 660 - 36 = 624.
        int width = DisplayUtil.dp2px(this.context, 330);
        int height = DisplayUtil.dp2px(this.context, 200);
        int x = (DisplayUtil.getScreenWidth(this.context) - width) / 2;
        int y = ((DisplayUtil.getScreenHeight(this.context) - height) / 2) - DisplayUtil.dp2px(this.context, 12);
        this.floatWindow.show(width, height, x, y);
    }

    /**
     * Asks the user to grant the overlay permission from the app settings. The dialog is not
     * cancelable, so only its button or the guide window's dismissal closes it.
     */
    public void showFloatWindowSettingDialog(final AuxiliaryItem item, final SeasonInfo holder) {
        // The view and dialog are built only once and then reused. The text and click handler
        // are set on every call, so they always match the item and holder passed in.
        if (this.floatView == null) {
            this.floatView = LayoutInflater.from(this.context).inflate(R.layout.check_float_window_fail, null);
        }
        TextView text = (TextView) this.floatView.findViewById(R.id.tv_tip);
        if (item.type == 5) {
            text.setText("使用“对局先知”功能，\n需要允许王者荣耀助手，\n使用悬浮窗权限");
        } else if (item.type == 6) {
            text.setText("使用“对局技巧”功能，\n需要允许王者荣耀助手，\n使用悬浮窗权限");
        } else if (item.type == 7) {
            text.setText("使用“附近开黑”功能，\n需要允许王者荣耀助手，\n使用悬浮窗权限");
        }
        this.floatView.findViewById(R.id.bt_cancel).setVisibility(View.GONE);
        this.floatView.findViewById(android.support.design.R.id.middle).setVisibility(View.GONE);
        Button button = (Button) this.floatView.findViewById(R.id.bt_strategy);
        button.setText("悬浮窗设置");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is turned on and saved before the settings screen opens.
                item.userSwitchStatus = true;
                AuxiliaryAdapter.this.refreshItemView(item, holder);
                AuxiliaryAdapter.this.saveItemSwitch(item);
                AuxiliaryAdapter.this.floatDialog.dismiss();
                AuxiliaryAdapter.this.openAppDetailSettings();
                if ("oppo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                    GlobalPrefs.getInstance().putBoolean2("HAS_CLICK_BATTLE_INFO_CONFIRM", true);
                }
            }
        });
        if (this.floatDialog == null) {
            this.floatDialog = new Dialog(this.context, R.style.loading_dialog);
            this.floatDialog.setContentView(this.floatView);
            this.floatDialog.setCancelable(false);
        }
        this.floatDialog.show();
    }

    /**
     * Two named manufacturers go straight to help page 3. All others get the app details settings
     * and, 400 ms later, a transparent guide overlay; if starting settings throws, the help page
     * is shown instead.
     */
    private void openAppDetailSettings() {
        if ("oppo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            openSettingsFallback();
            return;
        }
        try {
            Uri packageURI = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
            this.context.startActivity(intent);
            BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TransparentGuid.show(AuxiliaryAdapter.this.context, 0);
                }
            }, 400);
        } catch (Exception e) {
            openSettingsFallback();
        }
    }

    private void openSettingsFallback() {
        AuxiliaryFragment.openHelpPage(this.context, 3, "player_info");
    }

    /**
     * Sends one server request with the current game ID and user ID, and sends nothing if either
     * is missing. Callers pass 0 or 1 for the slots they change and -1 for the rest, and
     * skillSwitch fills the last four parameters.
     */
    public static void sendSwitchRequest(int battleNodeSwitch, int matchResultSwitch, int skillSwitch) {
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        if (gameInfo != null && account != null) {
            SetSmobaAssistsShow setSmobaAssistsShow = new SetSmobaAssistsShow(gameInfo.f_gameId, account.userId, battleNodeSwitch, matchResultSwitch, skillSwitch, skillSwitch, skillSwitch, skillSwitch);
            NetSceneQueue.getInstance().send(setSmobaAssistsShow);
        }
    }
}
