/*
 * Common base for comment screens. It inflates fragment_comment, reads the target and reporting
 * ids from the host activity's intent, and wires up the input box, the submit button and a dimming
 * shadow. It also tracks whether input posts a top-level comment (inputMode 1) or a reply
 * (inputMode 2). Subclasses supply submitComment and submitReply, and a submit click picks one of
 * them by inputMode after a role-binding check. Keyboard state, checked on each global layout,
 * shows or hides the shadow and returns reply mode to comment mode. Page timing starts in
 * onViewCreated and ends in onDestroy under eventId + 36.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.ui.information.TipsViewHelper;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.utils.KeyboardUtil;

public abstract class BaseCommentFragment extends BaseFragment implements View.OnClickListener, CommentActionListener {

    /**
     * activity and context are assigned in onViewCreated, so they are null before the view exists.
     */
    protected Activity activity;
    protected Context context;
    protected String title;
    protected Handler handler;
    protected EditText inputEdit;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * finishWithResult sets result code 100 on the activity when this is true, and -100 otherwise.
     */
    protected boolean resultOk;
    protected String targetId;
    protected View shadowView;
    protected Button submitButton;
    /**
     * The comment being replied to, passed to submitReply when inputMode is 2.
     */
    protected Comment comment;
    protected TipsViewHelper parentListener;
    /**
     * Records whether the last layout pass saw the keyboard open. This lets a closing pass tell a
     * real close from a layout where the keyboard was never shown.
     */
    protected boolean keyboardShown = false;
    protected long infoId;
    protected int eventId;
    protected int modId;
    protected boolean loading;
    protected boolean functionAllowed;
    /**
     * 1 posts a new comment and 2 posts a reply. The back key, hideCommentInput and a keyboard
     * close each reset it to 1.
     */
    protected int inputMode = 1;
    /**
     * Set from the intent extra enableComment, which defaults to true. When false, any text typed
     * is cleared at once.
     */
    private boolean commentEnabled = true;

    public BaseCommentFragment() {
        // The handler comes from the app-wide initializer at construction, so it is available
        // before any view exists.
        handler = GameInitializer.getInstance().getHandler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        context = getContext();
        initViews();
        // initViews runs first so that eventId is read from the intent. The timing id is eventId +
        // 4 + 32, so eventId 0 gives 36, and onDestroy must use the same sum to end it.
        GameStatReporter.startGameInfoTiming(eventId + 4 + 32, modId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GameStatReporter.endGameInfoTiming(eventId + 4 + 32);
    }

    @Override
    public void finishWithResult() {
        if (activity != null) {
            if (resultOk) {
                activity.setResult(100);
            } else {
                activity.setResult(-100);
            }
        }
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key leaves reply mode: it hides the shadow, restores the default hint and
            // returns to comment mode.
            shadowView.setVisibility(View.GONE);
            inputEdit.setHint("写评论");
            inputMode = 1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tgt_information_comment_shadowview:
                hideCommentInput();
                break;
            case R.id.tgt_comment_btn_submit:
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                // checkRoleBound receives game id 0 when no game is selected, and nothing is
                // submitted unless it returns true. An inputMode other than 1 or 2 submits
                // nothing.
                if (RoleBindAlertActivity.checkRoleBound(gameItem != null ? gameItem.f_gameId : 0, activity)) {
                    if (inputMode == 1) {
                        submitComment();
                    } else if (inputMode == 2) {
                        this.submitReply(comment);
                    }
                }
                break;
            default:
        }
    }

    abstract void submitComment();

    abstract void submitReply(Comment comment);

    protected void initViews() {

        View rootView = getView();
        // Both the activity (for its intent) and the inflated view are needed to read extras and
        // find the child views.
        if (activity == null || rootView == null) {
            return;
        }
        Intent intent = activity.getIntent();
        targetId = intent.getStringExtra("information_comment_target_id");
        title = intent.getStringExtra("information_detail_title");
        // Missing extras fall back to null for strings and 0 for numbers.
        infoId = intent.getLongExtra("KEY_INFORMATION_INFO_ID", 0);
        eventId = intent.getIntExtra("eventId", 0);
        modId = intent.getIntExtra("modId", 0);
        RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.tgt_information_comment_rootview);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        shadowView = rootView.findViewById(R.id.tgt_information_comment_shadowview);
        shadowView.setOnClickListener(this);
        inputEdit = (EditText) rootView.findViewById(R.id.tgt_comment_et_comment);
        inputEdit.addTextChangedListener(textWatcher);
        submitButton = (Button) rootView.findViewById(R.id.tgt_comment_btn_submit);
        submitButton.setOnClickListener(this);
        int isNew = intent.getIntExtra("KEY_COMMENT_NEW", 0);
        // The layout holds two SwipeRefreshLayouts. KEY_COMMENT_NEW equal to 1 selects
        // new_swipe_container and hides the other, and any other value does the reverse.
        // touchListener reads refreshLayout, so it must be set here first.
        if (isNew == 1) {
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.new_swipe_container);
            rootView.findViewById(R.id.swipe_container).setVisibility(View.GONE);
        } else {
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            rootView.findViewById(R.id.new_swipe_container).setVisibility(View.GONE);
        }
        // The result of checkFunctionLimit(7) is stored once here and consulted on each text
        // change.
        functionAllowed = RoleManager.getInstance().checkFunctionLimit(7);
        commentEnabled = intent.getBooleanExtra("enableComment", true);
    }

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // emptyCommentEnabled is true when the box holds text. If comments are disabled,
            // typing clears the box, disables submit and shows the intent's commentLimitTips, or
            // the function_limit string when that is empty. If comments are enabled but
            // functionAllowed is false, the box is likewise cleared, with the function_limit
            // toast. setText("") re-enters this watcher with empty text, which only disables
            // submit.
            boolean emptyCommentEnabled = !TextUtils.isEmpty(inputEdit.getText().toString());
            if (emptyCommentEnabled) {
                if (!commentEnabled) {
                    submitButton.setEnabled(false);
                    inputEdit.setText("");
                    String tips = "";
                    Activity activity = getActivity();
                    if (activity != null) {
                        tips = activity.getIntent().getStringExtra("commentLimitTips");
                        if (TextUtils.isEmpty(tips)) {
                            tips = activity.getString(R.string.function_limit);
                        }
                    }
                    showToast(tips);
                } else {
                    if (functionAllowed) {
                        inputEdit.setCompoundDrawables(null, null, null, null);
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                        inputEdit.setText("");
                        showToast(getResources().getString(R.string.function_limit));
                    }
                }
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            View rootView = getView();
            if (rootView == null || activity == null) {
                return;
            }

            // Visibility is judged from the activity's content view on every layout change.
            // Opening the keyboard shows the shadow. On close, reply mode reverts only if the
            // keyboard had been seen open, so a layout pass that runs after reply mode is entered
            // but before the keyboard appears keeps the reply state.
            boolean open = KeyboardUtil.isKeyboardVisible(activity.findViewById(android.R.id.content));
            if (open) {
                shadowView.setVisibility(View.VISIBLE);
                keyboardShown = true;
            } else {
                // 判断是否是输入二楼评论时弹软键盘

                if (inputMode == 2) {
                    if (keyboardShown) {
                        shadowView.setVisibility(View.GONE);
                        inputEdit.setHint("写评论");
                        inputMode = 1;
                    }
                } else if (inputMode == 1) {
                    shadowView.setVisibility(View.GONE);
                }

                keyboardShown = false;
            }
        }
    };

    protected View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            try {
                // Any touch hides the keyboard, and any exception from the input manager is
                // swallowed. Returning true while refreshing consumes the touch, which blocks
                // scrolling during a refresh.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            } catch (Exception e) {

            }
            // 刷新中不允许上下滑动
            return refreshLayout.isRefreshing() ? true : false;
        }
    };

    /**
     * Called when the shadow is tapped. The keyboard is hidden only if it is visible, but the
     * shadow, the hint and the mode are reset either way.
     */
    protected void hideCommentInput() {
        View rootView = getView();
        if (rootView == null || activity == null) {
            return;
        }

        boolean open = KeyboardUtil.isKeyboardVisible(activity.findViewById(android.R.id.content));
        if (open) {
            KeyboardUtil.hideSoftInput(inputEdit);
        }
        shadowView.setVisibility(View.GONE);
        inputEdit.setHint("写评论");
        inputMode = 1;
    }

    protected void reportEvent(String item) {
        // Reports under event 32 + eventId, using the cached title for infoId, or an empty string
        // when nothing is cached.
        InformationBean infoBean = InfoCacheStorage.getInstance().getInfoByInfoId(infoId);
        GameStatReporter.reportDetailEventB(32 + eventId, modId, infoId, infoBean != null ? infoBean.f_title : "", item);
    }
}
