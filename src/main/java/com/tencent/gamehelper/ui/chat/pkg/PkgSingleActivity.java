/*
 * Screen for sending one red packet of game currency to a single role. onCreate prepares the
 * payment helper, injects views and registers a local resend receiver. It then reads both role ids
 * from the intent and the current game's PkgGameConfig, finishing at once if there is no config.
 * amountWatcher checks the typed amount against the per-packet maximum and shows its converted
 * value. Send calls sendPkg, which posts NetSceneSendRedPacket; payCallback passes the returned
 * order id to PayHelper.payGoods. The Midas callback then returns the order id by activity result
 * or local broadcast.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pay.PayHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.OrderManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneSendRedPacket;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.utils.AccountLoginUtils;
import com.tencent.gamehelper.utils.Callback;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.LoadingDialog;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.comm.APLog;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PkgSingleActivity extends BaseActivity implements View.OnClickListener, IAPMidasPayCallBack {

    @ViewInject(viewId = R.id.tv_pkg_what)
    private TextView tvWhat;

    @ViewInject(viewId = R.id.tv_pkg_currency)
    private TextView tvCurrency;

    @ViewInject(viewId = R.id.tv_pkg_to_rmb)
    private TextView tvToRmb;

    @ViewInject(viewId = R.id.tv_max_tips)
    private TextView tvMaxTips;

    @ViewInject(viewId = R.id.tv_pkg_money_tips)
    private TextView tvMoneyTips;

    @ViewInject(viewId = R.id.et_pkg_money)
    private EditText etMoney;

    @ViewInject(viewId = R.id.et_pkg_leave_msg)
    private EditText etLeaveMsg;

    @ViewInject(viewId = R.id.btn_pkg_send)
    private Button btnSend;

    @ViewInject(viewId = R.id.pkg_more_menu)
    private ImageView moreMenu;

    @ViewInject(viewId = R.id.tv_pkg_agree)
    private TextView tvAgree;

    @ViewInject(viewId = R.id.cb_pkg_agree)
    private CheckBox cbAgree;

    /**
     * From the intent extra PKG_SEND_ROLE_ID, 0 when absent; also passed to payGoods and the stat
     * reports.
     */
    long sendRoleId;
    private long receiveRoleId;
    int gameId;

    private int moneyAmount;
    private String leaveMsg;
    /**
     * Set by payCallback when an order is created; finishWithResult refuses to finish while it is
     * empty.
     */
    String orderId;
    private PkgGameConfig pkgConfig;
    LoadingDialog loadingDialog;
    /**
     * Built during construction on the main thread; it delays handling of the Midas result by 10
     * ms.
     */
    private Handler handler = new Handler();

    /**
     * Parsed from pkgConfig.rate. amount * numerator / denominator gives the converted value shown
     * in tvToRmb and sent as the order price.
     */
    private int rateNumerator, rateDenominator;

    /**
     * Closes this screen when ACTION_PKG_RESEND_SUCCESS is broadcast locally; it is registered in
     * initViews and unregistered in onDestroy.
     */
    private PkgResendReceiver resendReceiver = new PkgResendReceiver() {
        @Override
        public void onResendSuccess(Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkg_single);
        PayHelper.getInstance().payGameDefault(this);
        initViews();
        initData();
    }

    private void initViews() {
        getSupportActionBar().setCustomView(R.layout.pkg_action_bar_layout);
        ViewInjector.of(this).injectViews();
        tvWhat.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        etMoney.addTextChangedListener(amountWatcher);

        moreMenu.setVisibility(View.VISIBLE);
        moreMenu.setOnClickListener(this);

        tvAgree.setOnClickListener(this);

        tvCurrency.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);

        findViewById(R.id.back).setOnClickListener(this);

        IntentFilter intentFilter = new IntentFilter("ACTION_PKG_RESEND_SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(resendReceiver, intentFilter);
    }

    private void initData() {
        Intent intent = getIntent();
        sendRoleId = intent.getLongExtra("PKG_SEND_ROLE_ID", 0);
        receiveRoleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", 0);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // Falls back to -1 when no game is selected.
        gameId = gameItem == null ? -1 : gameItem.f_gameId;
        pkgConfig = PkgConfigHelper.getConfig(gameId);
        // Without a config the screen finishes and the remaining setup, including the rate fields,
        // is skipped.
        if (pkgConfig == null) {
            finish();
        } else {
            tvCurrency.setText(pkgConfig.currencyName);
            btnSend.setText(getString(R.string.pkg_put_to, pkgConfig.currencyName));
            TextView tvTitle = (TextView) findViewById(android.support.design.R.id.title);
            tvTitle.setText(getString(R.string.pkg_title, pkgConfig.currencyName));
            tvWhat.setText(getString(R.string.pck_ticket_what, pkgConfig.currencyName));
            tvWhat.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tvWhat.getPaint().setAntiAlias(true);

            tvAgree.setText(getString(R.string.pkg_license_tips, PkgConfigHelper.getGameName(gameId)));
            tvAgree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tvAgree.getPaint().setAntiAlias(true);

            // The rate pair parsed here is used by every conversion in amountWatcher and sendPkg.
            int[] rateArray = JsonUtils.parseRate(pkgConfig.rate);
            rateNumerator = rateArray[0];
            rateDenominator = rateArray[1];
            GameStatReporter.reportRoleEvent21805(gameId, sendRoleId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pkg_currency:
                etMoney.requestFocus();
                ViewUtils.setSoftInputVisible(this, true);
                break;
            case R.id.btn_pkg_send:
                // Sending requires the agreement box to be checked; otherwise only a toast appears
                // and the event is not reported.
                if (!cbAgree.isChecked()) {
                    showToast(getString(R.string.pkg_agree_first));
                } else {
                    sendPkg();
                    GameStatReporter.reportRoleEvent21806(gameId, sendRoleId);
                }
                break;
            case R.id.tv_pkg_agree:
                Intent intent = new Intent(this, WebViewActivity.class);
                // The page URL is a string resource formatted with the game id.
                intent.putExtra("open_url", getString(R.string.pkg_money_lisence, gameId));
                startActivity(intent);
                break;
            case R.id.tv_pkg_what:
                Intent i = new Intent(this, WebViewActivity.class);
                i.putExtra("open_url", getString(R.string.pkg_ticket_lisence, gameId));
                startActivity(i);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.pkg_more_menu:
                new PkgMoreDialog(this).show();
                GameStatReporter.reportRoleEvent21807(gameId, sendRoleId);
                break;
        }
    }

    /**
     * Handles the order-creation reply on the UI thread. On success it stores orderId, starts the
     * Midas payment and records the order with OrderManager. Error -30112 refreshes tickets and
     * calls sendPkg again, up to three times.
     */
    private NetSceneCallback payCallback = new NetSceneCallback() {
        volatile int retryCount = 0;

        @Override
        public void onNetEnd(final int flag, final int errorCode, final String errorMsg, final JSONObject responses, Object extra) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loading dialog shown by sendPkg is dismissed before any branch runs,
                    // whatever the outcome.
                    loadingDialog.dismiss();
                    if (flag == 0 && errorCode == 0) {
                        if (responses != null) {
                            JSONObject data = responses.optJSONObject("data");
                            if (data != null) {
                                orderId = data.optString("orderId");
                                PayHelper.getInstance().payGoods(PkgSingleActivity.this, orderId, data.optString("urlParams"), sendRoleId, PkgSingleActivity.this);
                                OrderManager.getInstance().addOrder(orderId, 0, gameId);
                            }
                        }
                    } else if (errorCode == -30112 && retryCount < 3) {
                        // 票据失效时刷新票据后重新下单，最多重试3次
                        retryCount++;
                        showProgress("票据失效，重新发起创建订单请求...");
                        AccountLoginUtils.refreshAllTickets(getApplicationContext(), 1085664, new Callback() {
                            @Override
                            public void callback(Object... data) {
                                // Retries by rebuilding the whole request, so the amount and
                                // message are read again from the inputs as they stand now.
                                sendPkg();
                                hideProgress();
                            }
                        });
                    } else {
                        showToast("" + errorMsg);
                    }
                    // Only an error code other than -30112 resets the count, so it counts
                    // consecutive ticket failures alone.
                    if (errorCode != -30112) {
                        retryCount = 0;
                    }
                }
            });
        }
    };

    TextWatcher amountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String amount = etMoney.getText().toString();
            // Removes one leading zero. setText re-enters this watcher, so "007" becomes "07" in
            // the nested call and then "7". The outer call then reads the final text.
            if (amount.startsWith("0")) {
                int length = amount.length();
                etMoney.setText(amount.substring(1, length));
            }
            boolean showMax = false;
            int amountInt = 0;
            try {
                // Empty text or a number beyond int range lands in the catch. There send is
                // disabled and the converted value shows 0, since amountInt is still 0.
                amountInt = Integer.valueOf(etMoney.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                btnSend.setEnabled(false);
                tvToRmb.setText(getString(R.string.pkg_translate_money, amountInt * rateNumerator * 1.0 / rateDenominator));
                return;
            }
            String maxHint = "";
            int color;
            // Only the per-packet maximum is checked while typing; the minimum is checked in
            // sendPkg when sending.
            if (amountInt > pkgConfig.maxSingle) {
                showMax = true;
                color = getResources().getColor(R.color.pkg_red_normal);
                maxHint = getString(R.string.pkg_single_max, pkgConfig.maxSingle * pkgConfig.rate);
            } else {
                color = getResources().getColor(R.color.pkg_text_black);
            }
            if (showMax) {
                btnSend.setEnabled(false);
                tvMaxTips.setText(maxHint);
                tvMaxTips.setVisibility(View.VISIBLE);
            } else {
                btnSend.setEnabled(true);
                tvMaxTips.setVisibility(View.GONE);
            }

            tvMoneyTips.setTextColor(color);
            etMoney.setTextColor(color);
            tvCurrency.setTextColor(color);

            // With a rate of 1/10, an amount of 50 shows 5.0.
            tvToRmb.setText(getString(R.string.pkg_translate_money, amountInt * rateNumerator * 1.0 / rateDenominator));
        }
    };

    @SuppressLint("DefaultLocale")
    final void sendPkg()
    {
        try {
            // A non-numeric or empty amount goes to the catch, which dismisses the dialog and
            // shows an error toast.
            moneyAmount = Integer.valueOf(etMoney.getText().toString());

            leaveMsg = etLeaveMsg.getText().toString();
            // An empty message is replaced by the default message string.
            leaveMsg = TextUtils.isEmpty(leaveMsg) ? getString(R.string.pkg_def_leave_msg) : leaveMsg;
            // Below the minimum, only a hint appears; no request is made and no loading dialog is
            // shown.
            if (moneyAmount < pkgConfig.minTotal) {
                tvMaxTips.setText(getString(R.string.pkg_total_min, pkgConfig.minTotal, pkgConfig.currencyName));
                tvMaxTips.setVisibility(View.VISIBLE);
            } else {
                loadingDialog.setMessage(getString(R.string.pkg_wait));
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
                loadingDialog.show();

                // The "#.00" format with US symbols always uses a dot, so Float.valueOf can parse
                // the result in any locale. For example, 50 * 1 / 3 becomes "16.67", which parses
                // to 16.67f.
                float oder = Float.valueOf(new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(moneyAmount * rateNumerator * 1.0 / rateDenominator));
                NetSceneSendRedPacket netScene = new NetSceneSendRedPacket(sendRoleId, 1, receiveRoleId, 1, oder, moneyAmount, pkgConfig.productId, gameId, leaveMsg);
                netScene.setCallback(payCallback);
                SceneCenter.getInstance().send(netScene);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            showToast(getString(R.string.pkg_money_err));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resendReceiver);
    }

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled before leaving. If the superclass throws, the screen still
        // closes through finish.
        setResult(RESULT_CANCELED);
        try {
            super.onBackPressed();
        } catch(Exception e) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every exit path, including the early finish in initData and the resend receiver, plays
        // this slide-out transition.
        super.finish();
        overridePendingTransition(R.anim.empty, R.anim.slide_out_left_to_right);
    }

    /**
     * Needs a non-empty orderId. If the screen was opened with PKG_ENTER_FROM_LICENSE true, the
     * order id, message and receiver id go out as a local broadcast instead of an activity result.
     */
    private void finishWithResult() {
        if (!TextUtils.isEmpty(orderId)) {
            if (!getIntent().getBooleanExtra("PKG_ENTER_FROM_LICENSE", false)) {
                Intent data = new Intent();
                data.putExtra("PKG_ORDER_ID", orderId);
                data.putExtra("PKG_MSG", leaveMsg);
                setResult(RESULT_OK, data);
            } else {
                Intent localBroadcast = new Intent("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
                localBroadcast.putExtra("PKG_ORDER_ID", orderId);
                localBroadcast.putExtra("PKG_MSG", leaveMsg);
                localBroadcast.putExtra("PKG_RECEIVE_ROLE_ID", receiveRoleId);
                LocalBroadcastManager.getInstance(this).sendBroadcast(localBroadcast);
            }
            finish();
        } else {
            showToast("红包订单号有误");
        }
    }

    @Override
    public void MidasPayCallBack(final APMidasResponse response) {
        // Handling is posted 10 ms later on the main-thread handler. The order entry below is
        // deleted immediately, before this runnable runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (response.resultCode) {
                    // resultCode 0 with payState 0 is the only path to finishWithResult. payState
                    // 1 and resultCode 2 both show the cancel message; everything else toasts
                    // resultMsg.
                    case 0: {
                        switch (response.payState) {
                            case 0:
                                finishWithResult();
                                break;
                            case 1:
                                showToast("取消支付");
                                break;
                            case 2:
                            default:
                                showToast("" + response.resultMsg);
                                break;
                        }
                    }
                    break;
                    case 2:
                        showToast("取消支付");
                        break;
                    default:
                        showToast("" + response.resultMsg);
                        break;
                }
            }
        }, 10);

        OrderManager.getInstance().delOrder(orderId, 0);
    }


    @Override
    public void MidasPayNeedLogin() {
        showToast("登陆态失效");
        AccountLoginUtils.reloginExpiredAccounts(getApplicationContext());
        APLog.i("MidasPayCallBack", "NeedLogin");
        OrderManager.getInstance().delOrder(orderId, 0);
    }

}
