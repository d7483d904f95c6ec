/*
 * Lets the user compose a random red packet for the current game and pay for it. The sender and
 * receiver role ids come from the host activity's intent, and a per-game config supplies the
 * limits, the currency name and the exchange rate. Two text watchers re-validate the count and
 * total fields on each edit. On send, submitOrder checks the minimums and posts an order request;
 * a successful reply hands the order id to PayHelper with this fragment as pay callback. The pay
 * result then returns the order id and message to the caller, either as an activity result or as a
 * local broadcast. initViews must run before initData, which fills the injected views and reads
 * the activity.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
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
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.comm.APLog;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 随机生成红包
 */
public class PkgRandomFragment extends BaseFragment implements View.OnClickListener, IAPMidasPayCallBack {

    /**
     * Set once initViews has injected the views and attached the listeners; together with
     * dataReady it gates the checks in setUserVisibleHint.
     */
    private boolean viewReady;

    /**
     * Set only after gameConfig was found and the texts were filled in. It stays false when the
     * config is missing and the activity is finishing, so the checks that read gameConfig never
     * run then.
     */
    private boolean dataReady;

    private int textColorNormal;

    private int textColorRed;

    /**
     * 汇率和分子分母
     */
    private int rateNumerator, rateDenominator;

    /**
     * Packet count field, parsed as groupCount; its label tv_pkg_unit focuses it on click.
     */
    @ViewInject(viewId = R.id.et_pkg_amount)
    private EditText amountInput;

    @ViewInject(viewId = R.id.tv_pkg_group_member)
    private TextView groupMemberText;

    @ViewInject(viewId = R.id.tv_pkg_money_tips)
    private TextView moneyTipsText;

    /**
     * Total in game currency units, parsed as totalAmount; the tv_pkg_currency label focuses it on
     * click.
     */
    @ViewInject(viewId = R.id.et_pkg_money)
    private EditText moneyInput;

    @ViewInject(viewId = R.id.tv_pkg_currency)
    private TextView currencyText;

    @ViewInject(viewId = R.id.et_pkg_leave_msg)
    private EditText leaveMsgInput;

    @ViewInject(viewId = R.id.tv_pkg_to_rmb)
    private TextView rmbText;

    @ViewInject(viewId = R.id.btn_pkg_send)
    private Button sendButton;

    @ViewInject(viewId = R.id.tv_pkg_what)
    private TextView ticketWhatText;

    @ViewInject(viewId = R.id.tv_pkg_unit)
    private TextView unitText;

    @ViewInject(viewId = R.id.tv_pkg_amount_tips)
    private TextView amountTipsText;

    @ViewInject(viewId = R.id.tv_pkg_agree)
    private TextView agreeLinkText;

    @ViewInject(viewId = R.id.cb_pkg_agree)
    private CheckBox agreeCheck;

    /**
     * 提示需要 超过单个最大值或者总额度最大值 的提示
     */
    private TextView maxTipsText;

    /**
     * Shown non-cancelable while an order request is in flight and dismissed on every reply in
     * netListener.
     */
    LoadingDialog loadingDialog;

    /**
     * Sender role from the intent, 0 when the extra is absent; sent with the order and passed to
     * the payment call.
     */
    long sendRoleId;

    /**
     * Receiver role from the intent, 0 when absent; sent with the order and put into the
     * license-path broadcast.
     */
    private long receiveRoleId;

    /**
     * Bound to the thread that builds the fragment; delays pay result handling by 10 ms.
     */
    private Handler handler = new Handler();

    /**
     * -1 when AccountMgr has no current game; used for the config lookup, URLs, reports and the
     * order.
     */
    int gameId;

    /**
     * Last total read by submitOrder.
     */
    private int totalAmount;

    /**
     * Last packet count read by submitOrder; the divisor in the per-packet minimum check.
     */
    private int groupCount;

    /**
     * Message sent with the order; falls back to the default string when the field is empty, and
     * is returned with the result.
     */
    private String leaveMsg;

    /**
     * Order id from the last successful order reply. finishWithResult reads it, and the pay
     * callbacks remove it from OrderManager.
     */
    String orderId;

    Context appContext;

    Activity activity;

    /**
     * When this is null the activity is finished and none of the checks run.
     */
    private PkgGameConfig gameConfig;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflating with a null root drops the layout params of the root element, hence the lint
        // suppression.
        return inflater.inflate(R.layout.fragment_pkg_random, null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        activity = getActivity();
        appContext = activity.getApplicationContext();
        ViewInjector.of(this).injectViews();
        // Looked up in the activity's view tree rather than the fragment's, so this tips view
        // belongs to the host layout.
        maxTipsText = (TextView) activity.findViewById(R.id.tv_max_tips);
        ticketWhatText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        moneyInput.addTextChangedListener(moneyWatcher);
        amountInput.addTextChangedListener(amountWatcher);
        agreeLinkText.setOnClickListener(this);
        unitText.setOnClickListener(this);
        currencyText.setOnClickListener(this);

        String groupMember = activity.getIntent().getStringExtra("PKG_GROUP_MEMBER");
        groupMemberText.setText(getString(R.string.pkg_group_member, groupMember));
        // The group member row is hidden when the extra is null or empty.
        groupMemberText.setVisibility(TextUtils.isEmpty(groupMember) ? View.GONE : View.VISIBLE);

        loadingDialog = new LoadingDialog(activity);
        viewReady = true;
    }

    private void initData() {
        Intent intent = activity.getIntent();
        sendRoleId = intent.getLongExtra("PKG_SEND_ROLE_ID", 0L);
        receiveRoleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", 0L);
        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        gameId = item == null ? -1 : item.f_gameId;
        Resources resources = getResources();
        textColorNormal = resources.getColor(R.color.pkg_text_black);
        textColorRed = resources.getColor(R.color.pkg_red_normal);
        // A missing config finishes the activity and returns before dataReady is set.
        gameConfig = PkgConfigHelper.getConfig(gameId);
        if (gameConfig == null) {
            activity.finish();
            return;
        }
        currencyText.setText(gameConfig.currencyName);
        sendButton.setText(getString(R.string.pkg_put_to, gameConfig.currencyName));
        ticketWhatText.setText(getString(R.string.pck_ticket_what, gameConfig.currencyName));
        // setFlags replaces every paint flag with underline alone, which clears anti-aliasing; the
        // next line turns it back on.
        ticketWhatText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ticketWhatText.getPaint().setAntiAlias(true);
        amountTipsText.setText(getString(R.string.pkg_num, gameConfig.currencyName));
        agreeLinkText.setText(getString(R.string.pkg_license_tips, PkgConfigHelper.getGameName(gameId)));
        agreeLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreeLinkText.getPaint().setAntiAlias(true);
        dataReady = true;
        // parseRate turns the config rate into two ints, read as numerator and denominator. They
        // drive the money preview and the amount sent with the order.
        int[] rates = JsonUtils.parseRate(gameConfig.rate);
        rateNumerator = rates[0];
        rateDenominator = rates[1];
        GameStatReporter.reportRoleEvent21805(gameId, sendRoleId);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-runs both checks when the page becomes visible, so the button state and the shared
        // tips view match the current inputs.
        if (isVisibleToUser && viewReady && dataReady) {
            checkAmountInput();
            checkMoneyInput();
        }
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {

            case R.id.tv_pkg_agree:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The agreement URL comes from a string resource formatted with gameId.
                intent.putExtra("open_url", getString(R.string.pkg_money_lisence, gameId));
                startActivity(intent);
                break;
            case R.id.tv_pkg_what:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("open_url", getString(R.string.pkg_ticket_lisence, gameId));
                startActivity(intent);
                break;
            // Tapping a unit or currency label focuses the matching field and opens the keyboard.
            case R.id.tv_pkg_unit:
                amountInput.requestFocus();
                ViewUtils.setSoftInputVisible(activity, true);
                break;
            case R.id.tv_pkg_currency:
                moneyInput.requestFocus();
                ViewUtils.setSoftInputVisible(activity, true);
                break;
            case R.id.btn_pkg_send:
                // An enabled button is not enough: the agreement box must also be ticked, or only
                // a toast is shown.
                if (!agreeCheck.isChecked()) {
                    showToast(getString(R.string.pkg_agree_first));
                    return;
                }
                submitOrder();
                // The event is reported after submitOrder returns, including when a minimum check
                // rejected the input.
                GameStatReporter.reportRoleEvent21806(gameId, sendRoleId);
                break;
        }
    }

    @SuppressLint("DefaultLocale")
    final void submitOrder() {

        // Guards the case where the fragment is detached, for example when the ticket refresh
        // callback resubmits late.
        if (getActivity() == null || getView() == null) {
            return;
        }

        try {
            // Integer.valueOf throws NumberFormatException on empty, non-numeric or out-of-int
            // text; the catch below shows the error toast.
            totalAmount = Integer.valueOf(moneyInput.getText().toString());
            groupCount = Integer.valueOf(amountInput.getText().toString());
            leaveMsg = leaveMsgInput.getText().toString();
            leaveMsg = TextUtils.isEmpty(leaveMsg) ? getString(R.string.pkg_def_leave_msg) : leaveMsg;

            final int nTotalAmounts = totalAmount;

            // Minimums are checked in order: count, then total, then per packet. The first failure
            // shows its tip and stops the send.
            if (groupCount < gameConfig.minCount) {
                maxTipsText.setText(getString(R.string.pkg_group_min, gameConfig.minCount));
                maxTipsText.setVisibility(View.VISIBLE);
                return;
            }
            if (totalAmount < gameConfig.minTotal) {
                maxTipsText.setText(getString(R.string.pkg_total_min, gameConfig.minTotal, gameConfig.currencyName));
                maxTipsText.setVisibility(View.VISIBLE);
                return;
            }
            // Integer division: a total of 10 over 3 packets gives 3, so with minSingle 4 the
            // order is rejected.
            if (totalAmount / groupCount < gameConfig.minSingle) {
                maxTipsText.setText(getString(R.string.pkg_single_min, gameConfig.minSingle, gameConfig.currencyName));
                maxTipsText.setVisibility(View.VISIBLE);
                return;
            }

            loadingDialog.setMessage(getString(R.string.pkg_wait));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            // US symbols force '.' as the decimal separator so Float.valueOf can parse the result.
            // With rate 1/10 and total 25, 2.5 formats as "2.50" and parses to 2.5f; values under
            // 1 format as ".50", which also parses.
            DecimalFormat format = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
            final float nMoyAmounts = Float.valueOf(format.format(rateNumerator * nTotalAmounts * 1.0 / rateDenominator));

            NetSceneSendRedPacket netScene = new NetSceneSendRedPacket(
                    sendRoleId,
                    3,
                    receiveRoleId,
                    groupCount,
                    nMoyAmounts,
                    nTotalAmounts,
                    gameConfig.productId,
                    gameId, leaveMsg);
            // The reply arrives in netListener, which switches to the UI thread.
            netScene.setCallback(netListener);
            SceneCenter.getInstance().send(netScene);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            showToast(getString(R.string.pkg_money_err));
        }
    }

    /**
     * One listener serves every submit, so count tracks consecutive -30112 replies across
     * resubmissions.
     */
    private NetSceneCallback netListener = new NetSceneCallback() {

        // Written only inside the UI-thread runnable below.
        volatile int count = 0;

        @Override
        public void onNetEnd(final int error, final int errCode, final String msg, final JSONObject responseObj, final Object reference) {
            // 请求结束
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is closed for every outcome before the branch runs.
                    loadingDialog.dismiss();
                    if (0 == error && errCode == 0) {
                        // 请求成功
                        if (responseObj != null) { // 支付
                            // When the response or its data object is missing, nothing further
                            // happens after the dismiss, and no toast is shown.
                            JSONObject data = responseObj.optJSONObject("data");
                            if (data != null) {
                                orderId = data.optString("orderId");
                                // Payment starts with this fragment as callback; MidasPayCallBack
                                // or MidasPayNeedLogin follows.
                                PayHelper.getInstance().payGoods(activity, orderId, data.optString("urlParams"), sendRoleId, PkgRandomFragment.this);
                                // The order is recorded with OrderManager; both pay callbacks
                                // remove it again.
                                OrderManager.getInstance(). addOrder(orderId, 0, gameId);
                            }
                        }
                    } else if (errCode == -30112 && count < 3) {
                        //票据过期，重新发起登录请求并重新请求下单接口
                        count++;
                        // A BaseActivity host shows its progress UI, and any other host gets a
                        // toast.
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).showProgress("\u7968\u636e\u5931\u6548\uff0c\u91cd\u65b0\u53d1\u8d77\u521b\u5efa\u8ba2\u5355\u8bf7\u6c42...");
                        } else {
                            showToast("\u7968\u636e\u5931\u6548\uff0c\u91cd\u65b0\u53d1\u8d77\u521b\u5efa\u8ba2\u5355\u8bf7\u6c42...");
                        }
                        // After the ticket refresh, submitOrder runs again and re-reads the
                        // inputs, so edits made meanwhile are sent.
                        AccountLoginUtils.refreshAllTickets(appContext, 1085664, new Callback() {
                            @Override
                            public void callback(Object... args) {
                                submitOrder();
                                if (activity instanceof BaseActivity) {
                                    ((BaseActivity) activity).hideProgress();
                                }
                            }
                        });
                    } else {
                        // Concatenation avoids passing null, so a null message shows as the text
                        // "null".
                        showToast("" + msg);
                    }
                    // Any other reply resets the counter, so the limit covers consecutive -30112
                    // replies only. Three in a row raise count to 3, and a fourth shows its
                    // message.
                    if (errCode != -30112) {
                        count = 0;
                    }
                }
            });
        }
    };

    /**
     * Only afterTextChanged is used; each edit of the total re-runs checkMoneyInput.
     */
    TextWatcher moneyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        @Override
        public void afterTextChanged(final Editable editable) {
            checkMoneyInput();

        }
    };

    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        @Override
        public void afterTextChanged(final Editable editable) {
            checkAmountInput();
        }
    };

    /**
     * setText on a leading zero re-fires the watcher, so this runs nested until no zero leads:
     * "007" becomes "07", then "7". The outer call then continues with the final text. Checks run
     * in order: count limit first, then per packet, then total; synchronized on the fragment with
     * checkAmountInput.
     */
    public synchronized void checkMoneyInput() {
        String temp = moneyInput.getText().toString();
        if (temp.startsWith("0")) {
            moneyInput.setText(temp.substring(1, temp.length()));
        }
        int amountTextColor = textColorNormal;
        int moneyTextColor = textColorNormal;
        int groupAcMount = 0;
        try {
            // A count over maxCount returns early: the count fields turn red, the money fields go
            // back to normal, and the money fields are not checked.
            groupAcMount = Integer.valueOf(amountInput.getText().toString());
            //发红包数值判定
            if (groupAcMount > gameConfig.maxCount) {
                amountTextColor = textColorRed;
                sendButton.setEnabled(false);
                amountTipsText.setTextColor(amountTextColor);
                amountInput.setTextColor(amountTextColor);
                unitText.setTextColor(amountTextColor);
                moneyTipsText.setTextColor(moneyTextColor);
                moneyInput.setTextColor(moneyTextColor);
                currencyText.setTextColor(moneyTextColor);
                maxTipsText.setText(getString(R.string.pkg_group_max, gameConfig.maxCount));
                maxTipsText.setVisibility(View.VISIBLE);
                return;
            }
        } catch (NumberFormatException e) {
            // An empty count leaves groupAcMount at 0, so the final branch keeps the button
            // disabled.
            sendButton.setEnabled(false);
            e.printStackTrace();
        }

        int groupSumMoney = 0;

        try {
            groupSumMoney = Integer.valueOf(moneyInput.getText().toString());

        } catch (NumberFormatException e) {
            sendButton.setEnabled(false);
            e.printStackTrace();
        }

        boolean exceedRange = false;
        String exceedTips = "";
        // The average is compared against maxSingle with a small tolerance, so an exact match
        // passes. A total of 100 over 3 gives 33.33, which exceeds maxSingle 30.
        if (groupAcMount > 0 && groupSumMoney > 0) {
            double averageMoney = groupSumMoney * 1.0 / groupAcMount;
            if (averageMoney - gameConfig.maxSingle > 0.000001) {
                moneyTextColor = textColorRed;
                exceedRange = true;
                exceedTips = getString(R.string.pkg_single_max, gameConfig.maxSingle * gameConfig.rate);
            }
        } else if (groupSumMoney > gameConfig.maxSingle && groupAcMount == 0) {
            moneyTextColor = textColorRed;
            exceedRange = true;
            exceedTips = getString(R.string.pkg_single_max, gameConfig.maxSingle * gameConfig.rate);
        }
        // Checked last, so its tip replaces the per-packet tip when both limits are hit.
        if (groupSumMoney > gameConfig.maxTotal) {
            moneyTextColor = textColorRed;
            exceedRange = true;
            exceedTips = getString(R.string.pkg_total_max, (int) (gameConfig.maxTotal * gameConfig.rate));
        }
        if (exceedRange) {
            sendButton.setEnabled(false);
            maxTipsText.setText(exceedTips);
            maxTipsText.setVisibility(View.VISIBLE);
        } else if (groupSumMoney > 0 && groupAcMount > 0) {
            sendButton.setEnabled(true);
            maxTipsText.setVisibility(View.GONE);
        } else {
            sendButton.setEnabled(false);
            maxTipsText.setVisibility(View.GONE);
        }
        moneyTipsText.setTextColor(moneyTextColor);
        moneyInput.setTextColor(moneyTextColor);
        currencyText.setTextColor(moneyTextColor);
        // The long cast keeps the product from int overflow. 250 units at rate 1/10 previews 25.0.
        double sumRmb = (long) groupSumMoney * rateNumerator * 1.0 / rateDenominator;
        rmbText.setText(getString(R.string.pkg_translate_money, sumRmb));
    }

    /**
     * Same validation as checkMoneyInput, run when the count changes, except that it also resets
     * the count field colors at the end. Both methods strip one leading zero per pass through the
     * watcher.
     */
    public synchronized void checkAmountInput() {
        String temp = amountInput.getText().toString();
        if (temp.startsWith("0")) {
            amountInput.setText(temp.substring(1, temp.length()));
        }

        int groupAcMount = 0;
        int groupSumMoney = 0;
        int amountTextColor = textColorNormal;
        int moneyTextColor = textColorNormal;
        try {
            groupAcMount = Integer.valueOf(amountInput.getText().toString());
            //发红包数值判定
            if (groupAcMount > gameConfig.maxCount) {
                amountTextColor = textColorRed;
                sendButton.setEnabled(false);
                amountTipsText.setTextColor(amountTextColor);
                amountInput.setTextColor(amountTextColor);
                unitText.setTextColor(amountTextColor);
                moneyTipsText.setTextColor(moneyTextColor);
                moneyInput.setTextColor(moneyTextColor);
                currencyText.setTextColor(moneyTextColor);
                maxTipsText.setText(getString(R.string.pkg_group_max, gameConfig.maxCount));
                maxTipsText.setVisibility(View.VISIBLE);
                return;
            }

        } catch (NumberFormatException e) {

            sendButton.setEnabled(false);
            e.printStackTrace();
        }
        //钱数判定
        try {
            groupSumMoney = Integer.valueOf(moneyInput.getText().toString());

        } catch (NumberFormatException e) {

            sendButton.setEnabled(false);
            e.printStackTrace();
        }


        boolean exceedRange = false;
        String exceedTips = "";
        if (groupAcMount > 0 && groupSumMoney > 0) {
            double averageMoney = groupSumMoney * 1.0 / groupAcMount;
            if (averageMoney - gameConfig.maxSingle > 0.000001) {
                moneyTextColor = textColorRed;
                exceedRange = true;
                exceedTips = getString(R.string.pkg_single_max, gameConfig.maxSingle * gameConfig.rate);
            }
        } else if (groupSumMoney > gameConfig.maxSingle && groupAcMount == 0) {
            moneyTextColor = textColorRed;
            exceedRange = true;
            exceedTips = getString(R.string.pkg_single_max, gameConfig.maxSingle * gameConfig.rate);
        }
        if (groupSumMoney > gameConfig.maxTotal) {
            moneyTextColor = textColorRed;
            exceedRange = true;
            exceedTips = getString(R.string.pkg_total_max, (int) (gameConfig.maxTotal * gameConfig.rate));
        }
        if (exceedRange) {
            sendButton.setEnabled(false);
            maxTipsText.setText(exceedTips);
            maxTipsText.setVisibility(View.VISIBLE);
        } else if (groupSumMoney > 0 && groupAcMount > 0) {
            sendButton.setEnabled(true);
            maxTipsText.setVisibility(View.GONE);
        } else {
            sendButton.setEnabled(false);
            maxTipsText.setVisibility(View.GONE);
        }

        amountTipsText.setTextColor(amountTextColor);
        amountInput.setTextColor(amountTextColor);
        unitText.setTextColor(amountTextColor);
        moneyTipsText.setTextColor(moneyTextColor);
        moneyInput.setTextColor(moneyTextColor);
        currencyText.setTextColor(moneyTextColor);
        double sumRmb = (long) groupSumMoney * rateNumerator * 1.0 / rateDenominator;
        rmbText.setText(getString(R.string.pkg_translate_money, sumRmb));
    }

    /**
     * Needs the order id set by a successful order reply; an empty id shows a toast and keeps the
     * activity open.
     */
    private void finishWithResult() {
        if (!TextUtils.isEmpty(orderId)) {
            // Normal callers get RESULT_OK with the order id and message. When opened from the
            // license screen, a local broadcast also carries the receiver role.
            if (!activity.getIntent().getBooleanExtra("PKG_ENTER_FROM_LICENSE", false)) {
                Intent intent = new Intent();
                intent.putExtra("PKG_ORDER_ID", orderId);
                intent.putExtra("PKG_MSG", leaveMsg);
                activity.setResult(Activity.RESULT_OK, intent);
            } else {// 从协议界面被拉起
                Intent intent = new Intent("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
                intent.putExtra("PKG_ORDER_ID", orderId);
                intent.putExtra("PKG_MSG", leaveMsg);
                intent.putExtra("PKG_RECEIVE_ROLE_ID", receiveRoleId);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
            activity.finish();
        } else {
            showToast("订单号有误");
        }
    }

    @Override
    public void MidasPayCallBack(final APMidasResponse response) {

        // The outcome is handled 10 ms later on handler's thread. resultCode 0 with payState 0
        // finishes with the result; resultCode 2 or payState 1 shows a cancel toast; anything else
        // shows the SDK message.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (response.resultCode) {
                    case 0:
                        switch (response.payState) {
                            case 0:
                                finishWithResult();
                                break;

                            case 1:
                                showToast("取消支付");
                                break;

                            case 2:
                                showToast("" + response.resultMsg);
                                break;
                            default:
                                showToast("" + response.resultMsg);
                                break;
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

        // Runs right away for every outcome, before the posted runnable.
        OrderManager.getInstance() .delOrder(orderId, 0);
    }

    @Override
    public void MidasPayNeedLogin() {
        // On a login demand from the pay SDK, expired accounts are logged in again, a toast and
        // log entry follow, and the pending order is dropped.
        AccountLoginUtils.reloginExpiredAccounts(appContext);
        TGTToast.showToast(appContext, "登陆态失效", Toast.LENGTH_LONG);
        APLog.i("MidasPayCallBack", "NeedLogin");
        OrderManager.getInstance() .delOrder(orderId, 0);
    }
}
