/*
 * Binds a game role by name: the user types a role name, and a local bind service is called
 * asynchronously. The bind button is enabled only while the input has text. Success posts an
 * event, shows a toast and finishes after one second; failure shows the service's message and
 * reopens the keyboard. The screen also closes on an ON_STG_ROLE_ADD event through EventBinder or
 * an "Account_Bind_Steam_Account" event through EventBus, both registered in onCreate and released
 * in onDestroy.
 */
package com.tencent.gamehelper.ui.personhomepage.view.pubgview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.eventbus.EventSubscribe;
import com.tencent.wegame.common.servicecenter.ServiceCallback;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.wegame.common.ui.ToastUtils;
import com.tencent.wegame.common.utils.KeyboardUtils;
import com.tencent.wegame.common.utils.SafeClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏角色绑定页面
 */
public class RoleBindActivity extends BaseActivity implements EventListener {

    private EditText roleNameInput;
    private TextView fastBindButton;
    /**
     * Static, so it is shared by every instance and outlives the activity; while it is null,
     * tapping the Steam entry does nothing.
     */
    public static SteamEntryListener steamEntryListener = null;
    /**
     * Carries the app's EventId events, which are separate from the string-keyed EventBus
     * subscriptions.
     */
    private EventBinder eventRegistry = new EventBinder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_role_bind);
        initViews();
        eventRegistry.bind(EventId.ON_STG_ROLE_ADD, this);
        setTitle(R.string.account_bound_title);

        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        eventRegistry.unbindAll();
        super.onDestroy();

        EventBus.getInstance().unregister(this);
    }

    @EventSubscribe(value = "Account_Bind_Steam_Account")
    public void onSteamAccountBound(Map<String, Object> args) {
        // finish is posted to the UI thread (BackgroundExecutor.post) instead of being called on the posting thread.
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void eventProc(EventId id, Object ob) {
        // Only ON_STG_ROLE_ADD is handled; any other id is ignored.
        switch (id) {
            case ON_STG_ROLE_ADD:
                finish();
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        roleNameInput = (EditText) findViewById(R.id.role_name_input_et);
        fastBindButton = (TextView) findViewById(R.id.fast_bind_tv);
        TextView steamEntryView = (TextView) findViewById(R.id.steam_setting_entry_tv);
        // INVISIBLE rather than GONE keeps the entry's space in the layout when it is hidden.
        steamEntryView.setVisibility(AppConfig.shouldHideSteamEntry() ? View.INVISIBLE : View.VISIBLE);
        // Starts disabled because the input is empty; the TextWatcher below enables it.
        fastBindButton.setEnabled(false);
        fastBindButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The keyboard is hidden before the asynchronous bind starts.
                KeyboardUtils.hideKeyboard(roleNameInput, RoleBindActivity.this);
                bindRole();
            }
        });

        // 输入框的回车监听
        roleNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for an Enter key event consumes it so no newline is inserted; IME
                // actions with a null event return false and get default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER; // 不允许回车换行
            }
        });

        steamEntryView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (null != steamEntryListener) {
                    steamEntryListener.onEntryClick(RoleBindActivity.this);
                }
            }
        });

        roleNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing one character enables the button, and deleting that last
                // character disables it again.
                if (s.length() > 0) {
                    fastBindButton.setEnabled(true);
                } else {
                    fastBindButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 绑定游戏角色的本地服务
     */
    public void bindRole() {
        // The role name is read once, when bindRole runs, into a one-entry map built by an
        // initializer block.
        Map<String, Object> args = new HashMap<String, Object>() {
            {
                put("param_key_role_name", roleNameInput.getText().toString());
            }
        };
        ServiceCenter.getInstance().callServiceAsync("service_app_bind_role_locally", args, new ServiceCallback() {
            @Override
            public void onResult(ServiceState state, Object data) {
                // Any state other than SUCCESS counts as failure, and data is then cast to String
                // as the message to show.
                if (state == ServiceState.SUCCESS) {
                    onBindSuccess();
                } else {
                    onBindFailed((String) data);
                }
            }
        });
    }

    private void onBindSuccess() {
        // Posts "Account_Bind_Game_Role" so other subscribers learn of the bind before this screen
        // closes.
        EventBus.getInstance().post("Account_Bind_Game_Role");
        ToastUtils.showToastWithIcon(this, R.drawable.toast_success, getResources().getString(R.string.bound_account_success_prompt), false);
        // new Handler() uses the looper of the thread running the callback; finish waits 1000 ms,
        // so the success toast appears while the page is still open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000L);
    }

    private void onBindFailed(String errorMessage) {
        ToastUtils.showToastWithIcon(this, R.drawable.toast_fail, errorMessage, false);
        // The keyboard is reopened on the input so the user can correct the name and try again.
        KeyboardUtils.showKeyboard(roleNameInput, RoleBindActivity.this);
    }

    public interface SteamEntryListener {
        /**
         * Receives this activity so the handler can start screens from it.
         */
        void onEntryClick(Activity activity);
    }
}
