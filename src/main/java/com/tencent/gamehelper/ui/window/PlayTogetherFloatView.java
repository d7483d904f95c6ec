/*
 * Shows a draggable floating bubble for a two-player room and pops up recent chat messages beside
 * it. createView inflates the bubble and the tip layout, and initFloatView, run from the
 * constructor, sizes the bubble and wires the drag and tap listeners. A tap enters the room from
 * roomInfo, with the entering flag turning away repeat taps while a request is pending.
 * onMessageAvailable filters and parses a message, then shows it in a lazily built PopupWindow
 * placed by calcTipPosition; dismissTask hides it three seconds after the latest message.
 */
package com.tencent.gamehelper.ui.window;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.game.pluginmanager.ForegroundServiceHelper;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.NearByBattleChatFragment;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.region.PlayTogetherFoatingViewHelper;
import com.tencent.gamehelper.ui.region.PlayTogetherProxy;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.List;

import org.json.JSONObject;

public class PlayTogetherFloatView extends BaseWindowView {

    private static final String TAG = "PlayTogetherFloatView";
    private ComAvatarViewGroup avatarView;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView tipsText;
    private View tipsView;
    /**
     * Bubble side length in pixels, set to 71dp in initFloatView and used for both the width and
     * the height of the window.
     */
    private int viewSize = 0;
    /**
     * posX and posY hold the last dragged position, so updateViewLayout reshows the bubble where
     * it was left.
     */
    private int posX = 0;
    private int posY = 0;
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight = 0;
    private PopupWindow tipPopup = null;
    private PlayTogetherFoatingViewHelper.RoomInfo roomInfo;
    /**
     * Set when a tap starts entering the room and cleared one second after the server answers, so
     * a double tap sends only one request.
     */
    private volatile boolean entering;


    public PlayTogetherFloatView(Context context) {
        super(context);
        initFloatView();

    }

    @Override
    protected View createView() {
        // Inflated with no parent; the window that hosts it supplies the layout.
        View mainView = LayoutInflater.from(context).inflate(R.layout.layout_playtogether_view, null);
        avatarView= mainView.findViewById(R.id.user_head);
        avatarView.setBorderVisibility(View.GONE);
        leftIcon= mainView.findViewById(R.id.left);
        rightIcon= mainView.findViewById(R.id.right);
        initTipsView();
        return mainView;
    }

    private void initTipsView() {
        // Also inflated without a parent; ensurePopupWindow later makes it the popup's content.
        tipsView = LayoutInflater.from(context).inflate(R.layout.play_together_room_tips, null);
        tipsText= tipsView.findViewById(R.id.msg);
        tipsText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                }
                return false;
            }
        });
    }
    /**
     * 初始化
     */
    private void initFloatView() {
        // Dereferences view and floatWindow, so it relies on both being set once the base
        // constructor returns.
        viewSize= DisplayUtil.dpToPx(context, 71);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);

        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        int statusBarId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, which leaves statusBarHeight at
        // 0.
        if (statusBarId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarId);
        }
        posX = DisplayUtil.dpToPx(context, 10);
        // Starting position: 10dp from the left, and 40dp down plus the status bar height.
        posY = DisplayUtil.dpToPx(context, 40) + statusBarHeight;

        // 绑定监听器
        RelativeLayout startBtn = view.findViewById(R.id.start_btn);
        LinearLayout.LayoutParams layoutPrams = new LinearLayout.LayoutParams(viewSize, viewSize);
        startBtn.setLayoutParams(layoutPrams);
        view.setOnTouchListener(new View.OnTouchListener() {

            int downX;
            int downY;
            long downTime;
            int deltaX;
            int deltaY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event, including the first DOWN, moves the window so the finger sits at
                // the bubble's center; raw coordinates are shifted by half the bubble and, on y,
                // by the status bar height.
                posX = (int) (event.getRawX() - viewSize / 2);
                posY = (int) (event.getRawY() - viewSize / 2 - statusBarHeight);
                floatWindow.updateLayout(viewSize, viewSize, posX, posY);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        downTime = System.currentTimeMillis();
                        deltaX = 0;
                        deltaY = 0;
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        long time = (System.currentTimeMillis() - downTime);
                        TLog.i(TAG, "deltaX:" + deltaX + ", deltaY:" + deltaY);
                        // Returning true consumes the UP and suppresses the click. For example, a
                        // 150 ms press moved 20 px returns false, so onClick runs, while a 300 ms
                        // hold or a 120 px drag counts as a move.
                        return time > 200 || deltaX > 100 || deltaY > 100;
                    case MotionEvent.ACTION_MOVE:
                        deltaX = (int) (Math.abs(event.getRawX() - downX));
                        deltaY = (int) (Math.abs(event.getRawY() - downY));
                        return false;
                }
                return false;
            }
        });

        // 绑定监听器
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TLog.i(TAG, "onClick mRoomInfo  " + roomInfo);
                // With no room info set, a tap does nothing.
                if (roomInfo != null) {
                    synchronized (this) {
                        if (entering == true) {
                            TGTToast.showToast("正在进入开黑房间...");
                            return;
                        }
                        entering = true;
                    }
                    NearByBattleChatFragment.enterRoom(context, roomInfo.roleId, roomInfo.groupId, new NetSceneCallback() {
                        @Override
                        public void onNetEnd(int errType, int errCode, String msg, JSONObject responseData, Object extra) {
                            // The flag is cleared a second after every reply, success or failure,
                            // so a fast repeat tap is still turned away.
                            BackgroundExecutor.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (PlayTogetherFloatView.this) {
                                        entering = false;
                                    }
                                }
                            }, 1000);
                            // Any non-zero error type or code counts as a failure and shows a
                            // retry toast.
                            if (errType != 0 || errCode != 0) {
                                TLog.i(TAG, "retcode:" + errCode + ", returnmsg:" + msg);
                                TGTToast.showToast("进入开黑房间失败，请重试...");
                            }
                        }
                    });
                }
            }
        });

    }

    private void ensurePopupWindow() {
        // The popup is built once and reused for every later message.
        if (tipPopup == null) {
            // A view can have only one parent, so tipsView is detached before it becomes the
            // popup's content.
            if (tipsView != null && tipsView.getParent() != null) {
                if (tipsView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) tipsView.getParent()).removeView(tipsView);
                }
            }
            tipPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Stops the popup from being fitted inside the parent window's decor frame; the
                // setter only exists from API 22, hence the version check.
                tipPopup.setAttachedInDecor(false);
            }
            tipPopup.setContentView(tipsView);
        }
    }

    private void showTip(CharSequence msg) {
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(msg);
        // Removing the pending task first restarts the timer, so each new message stays visible
        // for the full 3 seconds.
        BackgroundExecutor.getHandler().removeCallbacks(dismissTask);
        BackgroundExecutor.getHandler().postDelayed(dismissTask, 3000);
    }

    public void onMessageAvailable(MsgInfo msgInfo) {
        ensurePopupWindow();
        TLog.d(TAG, "onMessageAvailable:" + msgInfo + ", showing:" + floatWindow.isVisible());
        // Messages starting with this fixed ready-report phrase are dropped without showing a tip.
        if (msgInfo.f_content != null && msgInfo.f_content.startsWith("报告，我准备好了")) {
            // 过滤 报告，我准备好了
            TLog.i(TAG, "ignore msg:" + msgInfo.f_content);
            return;
        }
        // This local 18dp size shadows the field and sets the size of emoji images in the parsed
        // text.
        final int viewSize = DisplayUtil.dpToPx(context, 18);
        final CharSequence text = EmojiParser.parse(msgInfo.f_content, msgInfo.f_emojiLinks, viewSize, viewSize);
        if (TextUtils.isEmpty(text)) {
            TLog.i(TAG, "empty msg");
            return;
        }
        BackgroundExecutor.getHandler();
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Messages that arrive while the bubble is hidden are dropped rather than queued.
                if (!floatWindow.isVisible()) {
                    TLog.i(TAG, "mView not active");
                    return;
                }

                showTip(text);
                // Posting to the view waits for a layout pass, so the width and screen location
                // used for placement are current.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Point anchor = calcTipPosition();
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            tipPopup.showAtLocation(view, Gravity.START | Gravity.TOP, location[0] + anchor.x, location[1] + anchor.y);
                        } catch (Throwable e) {
                            TLog.e(TAG, "", e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs from the background handler and hops to the UI thread before touching views, as Android
     * requires.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            BackgroundExecutor.getHandler();
            BackgroundExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tipsText.setVisibility(View.GONE);
                    dismissTip();
                }
            });
            TLog.d(TAG, "dismiss msg");
        }
    };

    /**
     * Returns the tip's offset from the bubble's top-left corner; onMessageAvailable adds it to
     * the bubble's on-screen location.
     */
    private Point calcTipPosition() {
        int anchorViewWidth = view.getWidth();
        view.getHeight();
        int x, y;
        int anchorX = floatWindow.getPosition().x;
        // An UNSPECIFIED spec measures the text at its natural width with no limit.
        tipsText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int paddingLeft = tipsText.getPaddingLeft();
        int paddingRight = tipsText.getPaddingRight();
        int measuredWidth = tipsText.getMeasuredWidth();
        int popWidth = measuredWidth + paddingRight + paddingLeft;
        // A bubble right of center puts the tip to its left. Example: screenWidth 1080 and bubble
        // width 213 give a threshold of 433; at anchorX 800 with popWidth 300 and 20dp = 60 px, x
        // = -360.
        if (anchorX > (screenWidth - anchorViewWidth) / 2) {
            // 在右侧
            x = -popWidth - DisplayUtil.dpToPx(context, 20);
        } else {
            // 左侧
            x = anchorViewWidth;
        }
        // The tip is always aligned with the bubble's top edge.
        y = 0;
        TLog.i(TAG, "anchorX:" + anchorX + ", x:" + x + ", y:" + 0 + ", anchorViewWidth:" + anchorViewWidth + ", mScreenWidth:" + screenWidth + ", popWidth:" + measuredWidth + ", " + "paddingLeft" +
                ":" + paddingLeft);
        return new Point(x, y);
    }

    public void updateMemberInfo(List<Contact> contactList) {
        // Needs at least two members; a null or shorter list leaves the icons and avatar
        // unchanged.
        if (contactList == null || contactList.size() < 2) {
            TLog.i(TAG, "memeber not illegal");
            return;
        }

        for (Contact contact : contactList) {
            TLog.i(TAG, "updateMemberInfo f_hostType:" + contact.f_hostType + ", owner:" + PlayTogetherProxy.isSelf(contact));
            if (PlayTogetherProxy.isSelf(contact)) {
                // A host type of 1 selects the "on" icon variant; any other value selects the
                // plain one.
                if (contact.f_hostType == 1) {
                    leftIcon.setImageResource(R.drawable.nearby_battle_left_on);
                } else {
                    leftIcon.setImageResource(R.drawable.nearby_battle_left);
                }
            } else {
                if (contact.f_hostType == 1) {
                    rightIcon.setImageResource(R.drawable.nearby_battle_right_on);
                } else {
                    rightIcon.setImageResource(R.drawable.nearby_battle_right);
                }
                // Only non-self members are bound to the avatar, so with more than one other
                // member the last in the list wins.
                avatarView.bind(GameInitializer.getInstance().getContext(), CommonHeaderItem.createItem(contact));
            }
        }
    }

    public void updateViewLayout() {
        // Starts the remote foreground service, then shows the window at the stored size and
        // position.
        ForegroundServiceHelper.startRemoteService();
        floatWindow.show(viewSize, viewSize, posX, posY);
    }

    /**
     * Passing null turns off room entry on tap.
     */
    public void setRoomInfo(PlayTogetherFoatingViewHelper.RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void dismissTip() {
        // Can be called whether or not the tip is showing; failures from dismiss are logged, not
        // thrown.
        try {
            if (tipPopup != null && tipPopup.isShowing()) {
                tipPopup.dismiss();
            }
        }catch (Exception e){
            TLog.e(TAG,"",e);
        }
    }
}
