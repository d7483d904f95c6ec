/*
 * Shows whether the signed-in account is bound to a game role and/or a Steam account, and lets the
 * user unbind or open the binding screen. Each onResume reloads the state in one of two ways. If
 * AppConfig.useAppBoundRole() is set, it reads a locally held role from a service result.
 * Otherwise it fetches the session user id and sends a GetUserGameProfileStateProtocol request.
 * Both paths end in showBindState, which switches between the bound and unbound areas. Unbinding
 * goes through a confirmation dialog, then either only resets the screen or first sends
 * CancelUserGameProfileProtocol, and finishes in onUnbindSuccess.
 */
package com.tencent.wegame.account_bind;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.wegame.account_bind.protocol.CancelUserGameProfileProtocol;
import com.tencent.wegame.account_bind.protocol.GetUserGameProfileStateProtocol;
import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.common.callback.SuccessCallback;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.roundedimageview.RoundedImageView;
import com.tencent.wegame.common.servicecenter.ServiceCallback;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.wegame.common.ui.ToastUtils;
import com.tencent.wegame.common.ui.dialog.ListDialog;
import com.tencent.wegame.common.utils.SafeClickListener;

import java.util.HashMap;
import java.util.Map;

public class AccountSettingActivity extends WGActivity {
    /**
     * Filled once by setupNavBar from onCreate; every later UI method reads its views from here,
     * so its fields are null before that call.
     */
    private final AccountSettingActivity.ViewHolder views = new AccountSettingActivity.ViewHolder();
    /**
     * Holds the most recent session user id; addEmptyView and unbindAccount each overwrite it from
     * a fresh session lookup rather than reusing it.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up here, before onResume can run showBindState, which dereferences
        // them.
        this.setupNavBar();
        this.setTitle(R.string.account_setting_title);
        this.addBackButton();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_account_setting;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume rather than once in onCreate means coming back from the
        // binding screen opened by goBindView redraws the current state.
        if (AppConfig.useAppBoundRole()) {
            this.loadBoundRole();
        } else {
            // Despite its name, this fetches the bind state from the server asynchronously;
            // nothing is hidden or shown until that reply arrives.
            this.addEmptyView();
        }

    }

    private void setupNavBar() {
        this.views.bindAreaView = this.findViewById(R.id.has_bind_area_ll);
        this.views.headImage = (RoundedImageView)this.findViewById(R.id.user_head_iv);
        this.views.roleNameView = (TextView)this.findViewById(R.id.user_role_name_tv);
        this.views.steamInfoView = (TextView)this.findViewById(R.id.user_steam_info_tv);
        this.views.unbindView = (TextView)this.findViewById(R.id.unbind_account_tv);
        this.views.notBindAreaView = this.findViewById(R.id.not_bind_area_ll);
        this.views.goBindView = (TextView)this.findViewById(R.id.go_bind_tv);
        final Resources resources = this.getResources();
        this.views.unbindView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Only BUTTON_POSITIVE leads to an unbind; the negative button or dismissing the
                // dialog does nothing.
                ListDialog.show(AccountSettingActivity.this, resources.getString(R.string.wording_unbind), resources.getString(R.string.wording_unbind_account_warning), resources.getString(R.string.cancel_unbound_account), resources.getString(R.string.confirm_unbound_account), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The same flag that chose how state was loaded chooses here between a
                            // local-only reset and a server cancel request.
                            if (AppConfig.useAppBoundRole()) {
                                AccountSettingActivity.this.confirmUnbind();
                            } else {
                                AccountSettingActivity.this.unbindAccount();
                            }
                        }

                    }
                });
            }
        });
        this.views.goBindView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The URI is built as scheme AppConfig.scheme with authority "role_bind", so the
                // target is whichever activity handles that URI.
                Intent i = new Intent("android.intent.action.VIEW");
                i.setData((new Uri.Builder()).scheme(AppConfig.scheme).authority("role_bind").build());
                AccountSettingActivity.this.startActivity(i);
            }
        });
    }

    private void addEmptyView() {
        ServiceCenter.getInstance().callService("service_login_get_session", null, new ServiceCallback() {
            @Override
            public void onResult(ServiceCallback.ServiceState state, Object data) {
                // The session service is expected to return a Map holding "param_user_id"; any
                // other state, or null data, is only logged.
                if (state == ServiceCallback.ServiceState.SUCCESS && data != null) {
                    Map result = (Map)data;
                    AccountSettingActivity.this.userId = (String)result.get("param_user_id");
                    // With a missing or empty user id no request is sent, and both areas keep
                    // whatever visibility the layout gives them.
                    if (!TextUtils.isEmpty(AccountSettingActivity.this.userId)) {
                        // appId is cast to int to fit Param's int field.
                        GetUserGameProfileStateProtocol.Param param = new GetUserGameProfileStateProtocol.Param(AccountSettingActivity.this.userId, (int) AppConfig.appId, AppConfig.clientType);
                        (new GetUserGameProfileStateProtocol()).request(param, new SuccessCallback<GetUserGameProfileStateProtocol.Result>() {
                            @Override
                            public void onSuccess(GetUserGameProfileStateProtocol.Result result) {
                                AccountSettingActivity.this.showBindState(result);
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                                // A failed request is only logged; the screen is left as it was.
                                TLog.w("sam|AccountSettingActivity", "GetUserGameProfileStateProtocol fail:errorCode = " + errorCode + "_errMsg = " + msg);
                            }
                        });
                    } else {
                        TLog.e("sam|AccountSettingActivity", "UserId为空异常");
                    }
                } else {
                    TLog.e("sam|AccountSettingActivity", "AccountSettingActivity get sesion fail");
                }

            }
        });
    }

    private void loadBoundRole() {
        // Read synchronously from the service center: an empty map means no bound role.
        HashMap map = (HashMap)ServiceCenter.getInstance().getServiceResult("service_app_get_bound_role");
        if (map.isEmpty()) {
            this.showBindState(new GetUserGameProfileStateProtocol.Result(0, 0, null, null, null, null, null));
        } else {
            // The local role maps onto the server Result shape: for example a map holding role
            // name "R" and a role picture URL gives gameBindFlag 1 and steamBindFlag 0, so
            // showBindState shows "R" and the picture and hides the Steam row.
            this.showBindState(new GetUserGameProfileStateProtocol.Result(1, 0, (String)map.get("param_key_role_name"), (String)map.get("param_key_role_id"), null, null, (String)map.get("param_key_role_url")));
        }

    }

    /**
     * A null result changes nothing. Both flags zero shows the unbound area. Otherwise each row is
     * shown or hidden by its own flag, and the bound area is shown.
     */
    private void showBindState(GetUserGameProfileStateProtocol.Result result) {
        if (result != null) {
            if (result.gameBindFlag == 0 && result.steamBindFlag == 0) {
                this.views.notBindAreaView.setVisibility(View.VISIBLE);
                this.views.bindAreaView.setVisibility(View.GONE);
            } else {
                if (result.gameBindFlag != 0) {
                    this.views.roleNameView.setText(result.roleName);
                    this.views.roleNameView.setVisibility(View.VISIBLE);
                } else {
                    this.views.roleNameView.setVisibility(View.GONE);
                }

                if (result.steamBindFlag != 0) {
                    // The localized label is joined with ": %s" and then formatted, so a steamName
                    // of "abc" gives "<label>: abc".
                    String steamName = String.format(this.getResources().getString(R.string.wording_steam_nickname) + ": %s", result.steamName);
                    this.views.steamInfoView.setText(steamName);
                    this.views.steamInfoView.setVisibility(View.VISIBLE);
                } else {
                    this.views.steamInfoView.setVisibility(View.GONE);
                }

                // The picture is loaded whenever either flag is set, including a Steam-only
                // binding.
                WGImageLoader.display(result.gamePicUrl, this.views.headImage);
                this.views.notBindAreaView.setVisibility(View.GONE);
                this.views.bindAreaView.setVisibility(View.VISIBLE);
            }
        }

    }

    private void unbindAccount() {
        // The session is fetched again here, so the cancel request carries the current user id
        // rather than the one cached in userId.
        ServiceCenter.getInstance().callService("service_login_get_session", null, new ServiceCallback() {
            @Override
            public void onResult(ServiceCallback.ServiceState state, Object data) {
                if (state == ServiceCallback.ServiceState.SUCCESS && data != null) {
                    Map result = (Map)data;
                    AccountSettingActivity.this.userId = (String)result.get("param_user_id");
                    CancelUserGameProfileProtocol.Param param = new CancelUserGameProfileProtocol.Param(AccountSettingActivity.this.userId, (int) AppConfig.appId, AppConfig.clientType);
                    (new CancelUserGameProfileProtocol()).request(param, new SuccessCallback<CancelUserGameProfileProtocol.Result>() {
                        @Override
                        public void onSuccess(CancelUserGameProfileProtocol.Result result) {
                            // Only result code 0 counts as success; a non-zero code, whose message
                            // decodeResponse fills in, produces no toast and no UI change.
                            if (result.resultCode == 0) {
                                AccountSettingActivity.this.onUnbindSuccess();
                            }

                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            TLog.w("sam|AccountSettingActivity", "CancelUserGameProfileProtocol fail:errorCode = " + errorCode + "_errMsg = " + msg);
                        }
                    });
                } else {
                    TLog.e("sam|AccountSettingActivity", "AccountSettingActivity get sesion fail");
                }

            }
        });
    }

    /**
     * In app-bound-role mode no cancel request is sent; the screen is only reset and the event is
     * posted.
     */
    private void confirmUnbind() {
        this.onUnbindSuccess();
    }

    /**
     * Shared end of both unbind paths: success toast, switch to the unbound area, then broadcast
     * "Account_Bind_Delete_Bind" on the EventBus so other listeners can drop their bind state.
     */
    private void onUnbindSuccess() {
        ToastUtils.showToastWithIcon(this, R.drawable.toast_success, this.getResources().getString(R.string.unbound_account_success), false);
        this.views.notBindAreaView.setVisibility(View.VISIBLE);
        this.views.bindAreaView.setVisibility(View.GONE);
        EventBus.getInstance().post("Account_Bind_Delete_Bind");
    }

    /**
     * Plain holder for the views that setupNavBar looks up, so the other methods do not repeat
     * findViewById calls.
     */
    class ViewHolder {
        View bindAreaView;
        RoundedImageView headImage;
        TextView roleNameView;
        TextView steamInfoView;
        TextView unbindView;
        View notBindAreaView;
        TextView goBindView;

        ViewHolder() {
        }
    }
}
