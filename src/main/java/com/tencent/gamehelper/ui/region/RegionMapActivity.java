/*
 * Shows a map of nearby players, with a slide-out list of invitations and recommendations on top
 * and a battle card below, and moves the user into a battle room once a match is made. onCreate
 * stops early unless a role is bound and the network is up. Otherwise it builds the views, asks
 * for location permission, checks for a room already waiting, and starts a Handler chain that
 * polls for recommended users. A location fix is written into the launching Intent, and
 * moveToExtraLocation reads it back to start the RegionManager. The waiting-room check and the
 * invitation and auto-match events all end in showCountdownDialog, which calls
 * NearByBattleChatFragment.enterRoom and finishes the activity. Child views reach the activity
 * through the shared CardListener msgDispatcher.
 */
package com.tencent.gamehelper.ui.region;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.ActivityHelper;
import com.tencent.common.threadutil.MtaHelper;
import com.tencent.gamehelper.PermissionDialogs;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.map.BaseMapActivity;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.CurrentBlackBoxNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.SetCanBtInvited;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.camera.CameraActivity;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.NearByBattleChatFragment;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.ui.region.card.UpDownFrameLayout;
import com.tencent.gamehelper.ui.region.card.view.BaseBattleCardView;
import com.tencent.gamehelper.ui.region.component.RegionBattleInviteView;
import com.tencent.gamehelper.ui.region.component.RegionToolView;
import com.tencent.gamehelper.ui.region.location.LocationCallback2;
import com.tencent.gamehelper.ui.region.location.RegionLocationReporter;
import com.tencent.gamehelper.ui.region.model.ClipResultEvent;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.RippleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.slideablecomponent.SlideableContainerLayout;
import com.tencent.honor_img.HonorCaptureUtil;
import com.tencent.network.NetworkUtil;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.json.JSONObject;

public class RegionMapActivity extends BaseMapActivity implements View.OnClickListener, EventListener, MsgListener {

    private static final String TAG = "RegionMapActivity";

    /**
     * 相机权限获得后的处理方式
     * 1：打开相机
     * 2：通知头像模块
     */
    private int from = 2;

    private RegionToolView toolView;

    private MapView mapView;
    private RippleImageView rippleView;
    /**
     * Created in initViews from the map view and msgDispatcher; moveToExtraLocation uses it to
     * centre the region once coordinates are known.
     */
    private RegionManager mapController;

    /**
     * Holds invitation rows and recommendation rows; the title_list button toggles it open or
     * closed.
     */
    private SlideableContainerLayout inviteContainer;
    private EventBinder eventCenter;

    private BaseBattleCardView battleCardView;
    private UpDownFrameLayout upDownLayout;
    /**
     * At most one countdown dialog exists at a time, because showCountdownDialog dismisses the
     * previous one before building a new one.
     */
    private Dialog boxDialog;

    /**
     * Drives the text and the expiry of the current boxDialog. It is cancelled when that dialog is
     * dismissed, when it is replaced, or in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * Shared message hub. RegionManager, the tool view, the battle card and the up/down layout
     * send through it, and this activity listens for REGION_PLAYER_CLICKED.
     */
    private CardListener msgDispatcher;

    /**
     * Created in onCreate only after the bind and network checks pass, so it stays null when the
     * activity finishes early; onDestroy checks for that.
     */
    private Handler handler;
    /**
     * Each run sends one recommendation request. When the response has nextTime > 0, the task
     * reposts itself after that many seconds: nextTime 30 gives 30 * 1000 = 30000 ms. onMessage
     * sets this field to null when a player is clicked.
     */
    private Runnable recommendTask = new Runnable() {
        @Override
        public void run() {
            new RecommendUserTask(new RecommendUserTask.OnRecommendListener() {
                @Override
                public void onRecommend(RecommendUserTask.RecommendResult r) {
                    // A response can arrive after finish(); skipping it avoids adding a card or
                    // rescheduling on a closing screen.
                    if (isFinishing()) {
                        TLog.i(TAG, "activity is destroyed");
                        return;
                    }
                    showRecommendCard(r);
                    // A nextTime of 0 or less, including a missing value, ends the polling chain.
                    if (r.nextTime > 0) {
                        handler.postDelayed(recommendTask, r.nextTime * 1000);
                    }
                }
            }).requestRecommendUser();
        }
    };

    /**
     * Puts from into the "from" Intent extra and launches from the given activity.
     */
    public static void start(Activity activity, int from) {
        Intent intent = new Intent(activity, RegionMapActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_map);

        boolean isBind = RoleBindAlertActivity.checkRoleBind(20001, this);
        // Without a bound role the activity closes before any view, listener or request is set up,
        // so the later fields stay null.
        if (!isBind) {
            finish();
            return;
        }

        boolean isOk = NetworkUtil.isNetworkAvailable(this);
        // Without a network the user gets a toast and the screen closes before the map is built.
        if (!isOk) {
            TGTToast.showToast("请打开网络后重试");
            finish();
            return;
        }
        getSupportActionBar().hide();
        initViews();
        // The location request itself starts in onLocationPermissionGot below.
        requestLocationPermission();
        TLog.i(TAG, "request permission");
        // Asks the server whether a room is already waiting; if so, a 3 s countdown dialog opens.
        requestInviteStatus();

        // When the HonorCaptureUtil.canBtInvited flag is false, a SetCanBtInvited(true) scene is
        // queued with no callback, so its result is not checked here.
        if(!HonorCaptureUtil.canBtInvited) {
            SetCanBtInvited s = new SetCanBtInvited(true);
            NetSceneQueue.getInstance().send(s);
        }

        // Must exist before the first post, and recommendTask reposts on the same handler.
        handler = new Handler();
        // The first request waits for the "RECOMMEND_USER_INTERVAL" pref, 3000 ms if unset; later
        // waits come from the server's nextTime.
        long interval = GlobalPrefs.getInstance().getLongOrDefault("RECOMMEND_USER_INTERVAL", 3000L);
        handler.postDelayed(recommendTask, interval);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TLog.e(TAG, "onresume");
        // Hides the floating entry whenever this screen comes to the front; showCountdownDialog
        // hides it as well.
        PlayTogetherProxy.getInstance().setFloatingVisible(false);
    }

    /**
     * Queries the current room. On success the UI thread shows a 3 s dialog, but only when "data"
     * holds a parsable "opposite" contact and positive groupId and roleId.
     */
    private void requestInviteStatus() {
        CurrentBlackBoxNetScene scene = new CurrentBlackBoxNetScene();
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, final JSONObject response, Object extra) {
                if (errType == 0 && errCode == 0) {
                    if (response != null) {
                        // Spans and the dialog are built on the UI thread via runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A success response with no "data" object has nothing to join.
                                JSONObject data = response.optJSONObject("data");
                                if (data == null) {
                                    return;
                                }
                                long groupId = JsonUtils.optLong(data, "groupId");
                                long roleId = JsonUtils.optLong(data, "roleId");
                                Contact opposite = Contact.parseContact(data.optJSONObject("opposite"));
                                // All three values must be valid; otherwise no dialog opens and
                                // nothing is reported.
                                if (opposite != null && groupId > 0 && roleId > 0) {
                                    // An empty name keeps SpannableString from getting null text.
                                    if (opposite.f_userName == null) opposite.f_userName = "";
                                    SpannableStringBuilder msg = new SpannableStringBuilder("正在进入与");
                                    SpannableString spannable = new SpannableString(opposite.f_userName);
                                    ForegroundColorSpan opSpan = new ForegroundColorSpan(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c3));
                                    // Colours the whole name with c3: the name "Ann" gives a span
                                    // over 0..3. The message reads prefix, then the name, then the
                                    // suffix.
                                    spannable.setSpan(opSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    msg.append(spannable);
                                    msg.append("的开黑房间");
                                    showCountdownDialog(msg, opposite, groupId, roleId, 3);
                                }
                            }
                        });
                    }
                }
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    /**
     * Returns early on null content or opposite, or when isDestroyed_() is true. Otherwise it
     * replaces any earlier timer and dialog, shows a non-cancelable dialog and runs a per-second
     * countdown. Tapping the button or reaching zero both dismiss the dialog and call enterRoom,
     * and the activity finishes when that request ends, whatever its result.
     */
    private void showCountdownDialog(final CharSequence content, final Contact opposite, final long groupId, final long roleId, final long countdown) {
        if (content == null || opposite == null) {
            return;
        }
        if (isDestroyed_()) {
            return;
        }
        PlayTogetherProxy.getInstance().setFloatingVisible(false);
        // Cancelling the old timer first stops its onFinish from entering the previous room once
        // the new dialog is up.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (opposite.f_userName == null) opposite.f_userName = "";
        if (boxDialog != null) {
            boxDialog.dismiss();
            boxDialog = null;
        }
        boxDialog = new Dialog(this, R.style.smoba_dialog);
        boxDialog.setContentView(R.layout.region_box_layout);
        // The back key cannot close it; only the button or the timer ends it.
        boxDialog.setCancelable(false);
        TextView msg = (TextView) boxDialog.findViewById(R.id.msg);
        TextView btn = (TextView) boxDialog.findViewById(R.id.btn);
        ComAvatarViewGroup avatarFrame = (ComAvatarViewGroup) boxDialog.findViewById(R.id.avatarframe);
        SpannableStringBuilder ss = new SpannableStringBuilder(content);
        // Initial text; countdown 3 appends "(倒计时3s)".
        ss.append("(倒计时" + countdown + "s)");
        msg.setText(ss);
        btn.setText("进入开黑");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() runs the dismiss listener below, which cancels the timer, so onFinish
                // cannot call enterRoom a second time.
                boxDialog.dismiss();
                boxDialog = null;
                NearByBattleChatFragment.enterRoom(RegionMapActivity.this, roleId, groupId, new NetSceneCallback() {
                    @Override
                    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object extra) {
                        // Runs on any outcome, because errType and errCode are not checked.
                        finish();
                    }
                });
            }
        });
        // A fixed 64 dp square avatar.
        avatarFrame.setAvatarSize(DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 64),
                DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 64));
        CommonHeaderItem item = CommonHeaderItem.createItem(opposite);
        avatarFrame.bind(GameInitializer.getInstance().getContext(), item);
        boxDialog.show();
        // Registered right after show(), before any tap or tick can dismiss the dialog.
        boxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });

        // countdown seconds become milliseconds, with one tick per second: countdown 5 gives 5000
        // ms and ticks about every 1000 ms.
        countDownTimer = new CountDownTimer(countdown * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isDestroyed_()) {
                    return;
                }
                if (boxDialog != null) {
                    TextView msg = (TextView) boxDialog.findViewById(R.id.msg);
                    SpannableStringBuilder ss = new SpannableStringBuilder(content);
                    // Whole seconds are truncated, so 4990 ms left gives 4.99 and shows "4".
                    ss.append("(倒计时" + (int) (millisUntilFinished / 1000.0) + "s)");
                    msg.setText(ss);
                }
            }

            @Override
            public void onFinish() {
                if (isDestroyed_()) {
                    return;
                }
                if (boxDialog != null) {
                    // Dismissing also fires the dismiss listener, which cancels this
                    // already-finished timer.
                    boxDialog.dismiss();
                }
                boxDialog = null;
                // Same room entry as the button path, so the user joins whether they tap or wait.
                NearByBattleChatFragment.enterRoom(RegionMapActivity.this, roleId, groupId, new NetSceneCallback() {
                    @Override
                    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object extra) {
                        finish();
                    }
                });
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onLocationPermissionGot() {
        super.onLocationPermissionGot();
        new RegionLocationReporter(this).setListener(new LocationCallback2(){
            @Override
            public void onLocationSuccess(double lat, double lon) {
                Intent intent = getIntent();
                // Stores the fix in this activity's Intent, the same extras that
                // moveToExtraLocation reads.
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lon);
                moveToExtraLocation();
                hideProgress();
            }

            @Override
            public void onLocationFailed(int code, String result) {
                super.onLocationFailed(code, result);
                TLog.i(TAG, "requestFailed, reason:" + result);
                // The map has no use without a position, so the activity closes on failure.
                finish();
                hideProgress();
            }
        }).requestLocation();
        TLog.i(TAG, "start get permission");
        showProgress("正在获取定位...");
    }

    @Override
    public void onLocationPermissionDenied() {
        super.onLocationPermissionDenied();
    }

    @Override
    public void onLocationPermissionDeniedForever() {
        super.onLocationPermissionDeniedForever();
    }

    @Override
    public void onCameraPermissionGot() {
        super.onCameraPermissionGot();
        // The from value, 2 unless setFrom changed it, chooses between opening CameraActivity and
        // forwarding the permission to listeners with from as the payload.
        if (this.from == 1) {
            CameraActivity.start(this);
        } else if (this.from == 2) {
            msgDispatcher.sendMsg(MsgId.REGION_AVATAR_CAMERA_PERMISSION_GOT, Integer.valueOf(from));
        }
    }

    @Override
    public void onCameraPermissionDenied() {
        super.onCameraPermissionDenied();
        PermissionDialogs.showPermissionDeniedDialog(this, "相机");
    }

    @Override
    public void onCameraPermissionDeniedForever() {
        super.onCameraPermissionDeniedForever();
    }

    /**
     * Set before asking for camera permission; onCameraPermissionGot reads it.
     */
    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Subscribes to five events, then wires the map, the invite container and the battle card.
     * msgDispatcher is created before RegionManager and before it is handed to toolView,
     * battleCardView and upDownLayout, because each of them stores it.
     */
    private void initViews() {
        eventCenter = new EventBinder();
        eventCenter.bind(EventId.ON_REGION_RECEIVE_INVITATION, this);
        eventCenter.bind(EventId.ON_REGION_AGREED_INVITATION, this);
        eventCenter.bind(EventId.ON_MARK_PIC_DEL, this);
        eventCenter.bind(EventId.ON_MARK_PIC_ADD, this);
        eventCenter.bind(EventId.ON_BATTLE_AUTO_MATCH, this);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_list).setOnClickListener(this);

        rippleView = findViewById(R.id.rippleView);
        mapView = findViewById(R.id.map);
        initMap(mapView);

        //地图上面的组件
        toolView = findViewById(R.id.region_tool_view);
        inviteContainer = (SlideableContainerLayout) findViewById(R.id.region_top_invite_container);
        // The container slides over 0..74 dp, with 2 dp dividers and a 5 dp edge.
        inviteContainer.setOffsetRange(0, DisplayUtil.dp2px(getApplicationContext(), 74));
        inviteContainer.setDividerHeight(DisplayUtil.dp2px(getApplicationContext(), 2));
        inviteContainer.setEdgeSize(DisplayUtil.dp2px(getApplicationContext(), 5));
        upDownLayout = (UpDownFrameLayout) findViewById(R.id.up_down_frame_layout);
        // Clears any layout-defined children, so the only child is the card created next.
        upDownLayout.removeAllViews();
        battleCardView = BaseBattleCardView.create(this);
        upDownLayout.addView(battleCardView);
        upDownLayout.setCardView(battleCardView);

        rippleView.start();
        msgDispatcher = new CardListener();
        mapController = new RegionManager(this, msgDispatcher, mapView);

        msgDispatcher.addListener(MsgId.REGION_PLAYER_CLICKED, this);
        toolView.setActionListener(msgDispatcher);
        toolView.init();
        battleCardView.setActionListener(msgDispatcher);
        upDownLayout.setActionListener(msgDispatcher);
        // Also run in onDestroy, so the "NEARBY_BATTLE_OPERATE_FILTER" pref is cleared both on
        // entry and on exit.
        clearOperateFilter();
    }

    /**
     * Acts only when both extras exist, so the 0d defaults are never used as real coordinates.
     * Then it builds the region and shows the role toast.
     */
    private void moveToExtraLocation() {
        Intent intent = getIntent();
        if (intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
            double latitude = intent.getDoubleExtra("latitude", 0d);
            double longitude = intent.getDoubleExtra("longitude", 0d);
            mapController.initRegion(latitude, longitude, null, null);

            //进入活动,提示该用户状态
            showMainRoleToast();
        }
    }

    /**
     * Toasts the main role's name for the current game; nothing shows when there is no current
     * game or no main role.
     */
    private void showMainRoleToast() {
        final GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();//根据游戏id获取主角色
        if(gameItem != null){
            Role role = RoleManager.getInstance().getMainRoleByGameId(gameItem.f_gameId);
            if(role != null){
                TGTToast.showToast(getResources().getString(R.string.region_role_toast,role.f_roleName), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back:
                this.finish();
                break;
            case R.id.title_list:
                // Opens or closes the invitation list.
                inviteContainer.toggle();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending recommendation run. recommendTask is null after a player click, and
        // handler is null when onCreate returned early.
        if (recommendTask != null && handler != null) {
            handler.removeCallbacks(recommendTask);
        }
        // When onCreate returned before initViews, msgDispatcher is still null and removeListener
        // throws; the catch logs it instead of crashing teardown.
        try {
            if (eventCenter != null) {
                eventCenter.unbindAll();
            }
            if (rippleView != null) {
                rippleView.stop();
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            clearOperateFilter();
            msgDispatcher.removeListener(MsgId.REGION_PLAYER_CLICKED, this);
        } catch (Throwable e) {
            TLog.e(TAG, "", e);
        }
    }

    @Override
    public void eventProc(EventId id, Object data) {
        switch (id) {
            case ON_REGION_RECEIVE_INVITATION:
                // Events can arrive off the UI thread, so view work is posted with runOnUiThread.
                // data must be effectively final for the inner class to use it.
                if (!ActivityHelper.isActivityDestroyed(this) && data instanceof MsgInfo) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Context appContext = getApplicationContext();
                            MsgInfo msgInfo = (MsgInfo) data;
                            RegionBattleInviteView itemView = new RegionBattleInviteView(RegionMapActivity.this);
                            itemView.showInvite(msgInfo);
                            // Each invitation row is full width and 61 dp tall, the same as
                            // recommendation rows.
                            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    DisplayUtil.dp2px(appContext, 61)));
                            inviteContainer.addItem(itemView);
                            MtaHelper.traceEvent("receive_invitation");
                        }
                    });
                }
                break;
            case ON_REGION_AGREED_INVITATION://有人同意了自己的开黑邀请
                // Someone accepted this user's invitation; the link's "param" gives the contact,
                // groupId and "inRoleId", and a 5 s dialog follows.
                if (!ActivityHelper.isActivityDestroyed(this) && data instanceof MsgInfo) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject linkInfo = ChatUtil.parseMsgLinkInfo((MsgInfo) data);
                            if (linkInfo != null) {
                                JSONObject param = linkInfo.optJSONObject("param");
                                if (param != null) {
                                    Contact opposite = Contact.parseContact(param);
                                    long groupId = JsonUtils.optLong(param, "groupId");
                                    // This event reads the role id from "inRoleId", while
                                    // ON_BATTLE_AUTO_MATCH reads "roleId".
                                    long roleId = JsonUtils.optLong(param, "inRoleId");
                                    if (opposite != null && groupId > 0 && roleId > 0) {
                                        SpannableStringBuilder msg = new SpannableStringBuilder("");
                                        if (opposite.f_userName == null) opposite.f_userName = "";
                                        SpannableString spannable = new SpannableString(opposite.f_userName);
                                        ForegroundColorSpan opSpan = new ForegroundColorSpan(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c3));
                                        spannable.setSpan(opSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        msg.append(spannable);
                                        msg.append("同意了你的邀请\n正在进入开黑房间");
                                        showCountdownDialog(msg, opposite, groupId, roleId, 5);
                                        MtaHelper.traceEvent("invitation_accepted");
                                    }
                                }
                            }
                        }
                    });
                }
                break;
            case ON_BATTLE_AUTO_MATCH:
                // Auto match found a partner; it uses the same param parsing, with "roleId", and a
                // 5 s dialog.
                if (!ActivityHelper.isActivityDestroyed(this) && data instanceof MsgInfo) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject linkInfo = ChatUtil.parseMsgLinkInfo((MsgInfo) data);
                            if (linkInfo != null) {
                                JSONObject param = linkInfo.optJSONObject("param");
                                if (param != null) {
                                    Contact opposite = Contact.parseContact(param);
                                    long groupId = JsonUtils.optLong(param, "groupId");
                                    long roleId = JsonUtils.optLong(param, "roleId");
                                    if (opposite != null && groupId > 0 && roleId > 0) {
                                        String name = opposite.f_userName;
                                        SpannableStringBuilder msg = new SpannableStringBuilder("");
                                        String content = "小秘书帮你找到了理想对象" + name;
                                        SpannableString span = new SpannableString(content);
                                        // The span starts after the 12-character fixed prefix, so
                                        // only the name is coloured: with the name "Ann" the span
                                        // covers 12..15.
                                        span.setSpan(new ForegroundColorSpan(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c3)), "小秘书帮你找到了理想对象".length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        msg.append(span);
                                        msg.append("\n正在进入开黑房间");
                                        showCountdownDialog(msg, opposite, groupId, roleId, 5);
                                    } else {
                                        // Reached when the contact failed to parse or an id is not
                                        // positive; only a warning is logged.
                                        TLog.w(TAG, "groupId:" + groupId + ", inRoleId:" + roleId);
                                    }
                                }
                            }
                        }
                    });
                }
                break;
            case ON_MARK_PIC_DEL:
                if (msgDispatcher != null) {
                    // The message carries no payload; listeners refresh on their own.
                    msgDispatcher.sendMsg(MsgId.REGION_MARK_PIC_DEL, (Object) null);
                }
                break;
            case ON_MARK_PIC_ADD:
                if (msgDispatcher != null) {
                    msgDispatcher.sendMsg(MsgId.REGION_MARK_PIC_ADD, (Object) null);
                }
            default:
                break;
        }
    }

    /**
     * Adds a type-1 recommendation row, for a live activity with a non-null user. The row is built
     * on the UI thread because the response callback that calls this is not posted there.
     */
    private void showRecommendCard(final RecommendUserTask.RecommendResult result) {
        if (!ActivityHelper.isActivityDestroyed(this)) {
            if (result != null && result.user != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context appContext = getApplicationContext();
                        RegionBattleInviteView itemView = new RegionBattleInviteView(RegionMapActivity.this);
                        CommonHeaderItem item = CommonHeaderItem.createItem(result.user);
                        itemView.setInviteType(1);
                        // The server's countDown value is passed to the row.
                        itemView.showContact(item, result.user, result.countDown);
                        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                DisplayUtil.dp2px(appContext, 61)
                        ));
                        inviteContainer.addItem(itemView);
                        MtaHelper.traceEvent("receive_invitation");
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8080: imgUrl is only logged, and the message carries account.userId; it is
        // skipped when there is no platform account.
        if (requestCode == 8080 && resultCode == RESULT_OK) {
            String imageUrl = data.getStringExtra("imgUrl");
            TLog.d(TAG, "url=" + imageUrl);
            AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
            if (account != null) {
                msgDispatcher.sendMsg(MsgId.REGION_CAMERA_PIC_URL_GOT, account.userId);
            }
        }
        if (resultCode == RESULT_OK) {
            // These three request codes are wrapped whole in a ClipResultEvent and forwarded for
            // the listener that started the crop to handle.
            if (requestCode == 10001 || requestCode == 10002 || requestCode == 10003) {
                ClipResultEvent event = new ClipResultEvent();
                event.requestCode = requestCode;
                event.resultCode = resultCode;
                event.data = data;
                msgDispatcher.sendMsg(MsgId.REGION_HANDLE_CLIP_RESULT, event);
            }
            // Request code 1 forwards the "imgUri" string only when the result Intent and that
            // extra are both present.
            if (requestCode == 1 && data != null) {
                String imgUri = data.getStringExtra("imgUri");
                if (imgUri != null) {
                    msgDispatcher.sendMsg(MsgId.REGION_LOCAL_PIC_PATH, imgUri);
                }
            }
        }
    }

    private void clearOperateFilter() {
        GlobalPrefs.getInstance().remove2("NEARBY_BATTLE_OPERATE_FILTER");
    }

    @Override
    public void onMessage(MsgId id, Object data) {
        switch (id) {
            case REGION_PLAYER_CLICKED:
                // Removes the pending run and drops the task, so recommendation polling stops
                // after the first player click and later clicks skip this block.
                if (recommendTask != null) {
                    handler.removeCallbacks(recommendTask);
                    recommendTask = null;
                    TLog.i(TAG, "user click player head, cancel recommend user task");
                }
                break;
        }
    }
}
