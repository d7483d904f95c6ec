/*
 * Lets a user set a per-packet amount and a packet count for a group red packet, checks both
 * against per-game limits while typing, then creates and pays for the order. Text watchers on the
 * two inputs rerun the limit checks, which recolor the fields, enable or disable the send button
 * and show a tip. Pressing send with the agreement box ticked checks the minimums, converts the
 * total to money with the game's rate and sends a create-order request. The network callback
 * starts payment with the returned order id, and the pay callback hands the order id and message
 * back to the caller, either as an activity result or as a local broadcast.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.comm.APLog;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PkgNormalFragment extends BaseFragment implements View.OnClickListener, IAPMidasPayCallBack {

	/**
	 * Created with the fragment, and used to post the pay result for handling 10 ms later.
	 */
	Handler uiHandler = new Handler();

	Activity activity;
	Context appContext;
	LoadingDialog loadingDialog;

	@ViewInject(viewId = R.id.tv_pkg_group_n_member)
	private TextView groupMemberText;
	@ViewInject(viewId = R.id.et_pkg_n_amount)
	private EditText amountInput;
	@ViewInject(viewId = R.id.tv_pkg_n_currency)
	private TextView currencyText;
	@ViewInject(viewId = R.id.et_pkg_n_money)
	private EditText moneyInput;
	@ViewInject(viewId = R.id.et_pkg_leave_n_msg)
	private EditText leaveMsgInput;
	@ViewInject(viewId = R.id.tv_pkg_n_what)
	private TextView whatText;
	@ViewInject(viewId = R.id.btn_pkg_n_send)
	private Button sendButton;
	@ViewInject(viewId = R.id.tv_pkg_to_n_rmb)
	private TextView rmbText;
	@ViewInject(viewId = R.id.tv_pkg_money_n_tips)
	private TextView moneyTipsText;
	@ViewInject(viewId = R.id.tv_pkg_amount_n_tips)
	private TextView amountTipsText;
	@ViewInject(viewId = R.id.tv_pkg_n_agree)
	private TextView agreeText;
	@ViewInject(viewId = R.id.tv_pkg_n_unit)
	private TextView unitText;
	@ViewInject(viewId = R.id.cb_pkg_n_agree)
	private CheckBox agreeCheckBox;
	/**
	 * Looked up in the hosting activity's layout rather than injected from this fragment's view,
	 * so it is set only after initViews has run.
	 */
	private TextView maxTipsText;

	/**
	 * Rate parsed from the game config in initData; money = currency units * rateNumerator /
	 * rateDenominator.
	 */
	private int rateNumerator;
	private int rateDenominator;
	private int blackTextColor;
	private int redTextColor;

	/**
	 * Both flags must be set before setUserVisibleHint reruns the input checks, because that call
	 * can arrive before onViewCreated has run.
	 */
	private boolean viewReady;
	private boolean dataReady;

	/**
	 * Holds the per-game minimum and maximum counts, per-packet and total limits, the currency
	 * name and the product id; if it is null, the activity is finished.
	 */
	private PkgGameConfig pkgConfig;

	int gameId;
	long sendRoleId;
	private long receiveRoleId;

	/**
	 * price, quantity and leaveMsg are captured at submit time, and leaveMsg is later returned
	 * along with the order id.
	 */
	private int price;
	private int quantity;
	private String leaveMsg;
	/**
	 * Set from the create-order response, then read by the order manager calls and by
	 * returnOrderResult.
	 */
	String orderId;
	private NetSceneCallback netCallback = new NetSceneCallback() {
		// Counts consecutive -30112 answers, so ticket refresh and resubmission stop after three
		// tries.
		private volatile int retryCount = 0;

		@Override
		public void onNetEnd(final int netCode, final int bizCode, final String errMsg, final JSONObject jsonObj, Object netSceneObj) {
			// Results may arrive off the UI thread, so handling is posted to it, where the dialog
			// and views can be touched.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingDialog.dismiss();
					if (netCode == 0 && bizCode == 0) {// 支付
						if (null != jsonObj) {
							JSONObject data = jsonObj.optJSONObject("data");
							if (null != data) {
								// On success the response's data object gives the order id and the
								// URL parameters passed to the payment call.
								orderId = data.optString("orderId");
								// 唤醒支付
								PayHelper.getInstance().payGoods(activity, orderId, data.optString("urlParams"), sendRoleId, PkgNormalFragment.this);
								// Records the order as pending, and both pay callbacks remove it
								// again.
								OrderManager.getInstance().addOrder(orderId, 0,gameId);
							}
						}
					} else if (bizCode == -30112 && retryCount < 3) {
						// Reached only for -30112 while fewer than three retries have been made,
						// and a fourth such answer falls through to the plain error toast.
						retryCount++;
						// 票据过期，刷新票据后重新提交订单
						if (activity instanceof BaseActivity) {
							((BaseActivity) activity).showProgress("票据失效，重新发起创建订单请求...");
						} else {
							showToast("票据失效，重新发起创建订单请求...");
						}

						// After the tickets refresh, submitOrder rereads the inputs and sends a
						// new request that uses this same callback, so retryCount carries across
						// attempts.
						AccountLoginUtils.refreshAllTickets(appContext, 1085664, new Callback() {
							@Override
							public void callback(Object... params) {
								submitOrder();
								if (activity instanceof BaseActivity) {
									((BaseActivity) activity).hideProgress();
								}
							}
						});

					} else {
						showToast("" + errMsg);
					}
					// Any other code resets the counter so a later expiry gets three fresh
					// retries, while a -30112 past the cap leaves it at 3.
					if (bizCode != -30112) {
						retryCount = 0;
					}
				}
			});
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pkg_normal, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first because it sets activity, which initData reads.
		initViews();
		initData();
	}

	private void initViews() {
		activity = getActivity();
		appContext = activity.getApplicationContext();
		// Injection must happen before any of the annotated views are used below.
		ViewInjector.of(this).injectViews();
		maxTipsText = (TextView) activity.findViewById(R.id.tv_max_tips);

		whatText.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		moneyInput.addTextChangedListener(moneyWatcher);
		amountInput.addTextChangedListener(amountWatcher);
		agreeText.setOnClickListener(this);
		unitText.setOnClickListener(this);
		currencyText.setOnClickListener(this);

		String groupMember = activity.getIntent().getStringExtra("PKG_GROUP_MEMBER");
		groupMemberText.setText(getString(R.string.pkg_group_member, groupMember));
		// Hides the member line when the extra is missing or empty.
		groupMemberText.setVisibility(TextUtils.isEmpty(groupMember) ? View.GONE : View.VISIBLE);

		loadingDialog = new LoadingDialog(activity);

		viewReady = true;
	}

	private void initData() {
		Intent intent = activity.getIntent();
		// Both role ids default to 0 when the extras are absent.
		sendRoleId = intent.getLongExtra("PKG_SEND_ROLE_ID", 0);
		receiveRoleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", 0);

		GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
		// Uses -1 when there is no current game.
		gameId = gameItem == null ? -1 : gameItem.f_gameId;

		blackTextColor = getResources().getColor(R.color.pkg_text_black);
		redTextColor = getResources().getColor(R.color.pkg_red_normal);
		pkgConfig = PkgConfigHelper.getConfig(gameId);
		// When the activity is finished here, dataReady stays false, so setUserVisibleHint never
		// runs the checks.
		if (pkgConfig == null) {
			activity.finish();
		} else {
			currencyText.setText(pkgConfig.currencyName);

			sendButton.setText(getString(R.string.pkg_put_to, pkgConfig.currencyName));
			whatText.setText(getString(R.string.pck_ticket_what, pkgConfig.currencyName));
			whatText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			whatText.getPaint().setAntiAlias(true);
			amountTipsText.setText(getString(R.string.pkg_num, pkgConfig.currencyName));
			agreeText.setText(getString(R.string.pkg_license_tips, PkgConfigHelper.getGameName(gameId)));
			agreeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			agreeText.getPaint().setAntiAlias(true);

			dataReady = true;

			// The first entry of the parsed array is the numerator and the second is the
			// denominator.
			int[] ints = JsonUtils.parseRate(pkgConfig.rate);

			rateNumerator = ints[0];
			rateDenominator = ints[1];

			GameStatReporter.reportNormalPkgPageShown(gameId, sendRoleId);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			//防止数据没到，提前调用这个方法
			if (viewReady && dataReady) {
				// Either update rereads and checks both inputs; they differ only in which fields
				// they color.
				updateAmountInput();
				updateMoneyInput();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pkg_n_what:
			Intent intent = new Intent(activity, WebViewActivity.class);
			// The page URL comes from a string resource formatted with the game id.
			intent.putExtra("open_url", getString(R.string.pkg_ticket_lisence, gameId));
			startActivity(intent);
			break;
		case R.id.btn_pkg_n_send:
			if (agreeCheckBox.isChecked()) {
				submitOrder();

				GameStatReporter.reportNormalPkgSendClick(gameId, sendRoleId);
			} else {
				showToast(getString(R.string.pkg_agree_first));
			}
			break;
		case R.id.tv_pkg_n_agree:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("open_url", getString(R.string.pkg_money_lisence, gameId));
			startActivity(intent);
			break;
		case R.id.tv_pkg_n_unit:
			// Tapping the unit or currency label moves focus to the matching input and opens the
			// keyboard.
			amountInput.requestFocus();
			ViewUtils.setSoftInputVisible(activity, true);
			break;
		case R.id.tv_pkg_n_currency:
			moneyInput.requestFocus();
			ViewUtils.setSoftInputVisible(activity, true);
			break;

		}
	}

	/**
	 * Each edit reruns updateMoneyInput, and a leading zero that method removes changes the text,
	 * which fires this watcher again.
	 */
	TextWatcher moneyWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateMoneyInput();
		}
	};

	TextWatcher amountWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateAmountInput();
		}
	};

	@SuppressLint("DefaultLocale")
	final void submitOrder() {
		try {
			price = Integer.valueOf(moneyInput.getText().toString());
			quantity = Integer.valueOf(amountInput.getText().toString());
			leaveMsg = leaveMsgInput.getText().toString();
			// The default message is used when the box is empty, and the same value is later
			// returned with the order id.
			leaveMsg = TextUtils.isEmpty(leaveMsg) ? getString(R.string.pkg_def_leave_msg) : leaveMsg;

			int total = price * quantity;
			if (quantity < pkgConfig.minCount) {
				maxTipsText.setText(getString(R.string.pkg_group_min, pkgConfig.minCount));
				maxTipsText.setVisibility(View.VISIBLE);
			} else if (total < pkgConfig.minTotal) {
				maxTipsText.setText(getString(R.string.pkg_total_min, pkgConfig.minTotal, pkgConfig.currencyName));
				maxTipsText.setVisibility(View.VISIBLE);
			} else if (price < pkgConfig.minSingle) {
				maxTipsText.setText(getString(R.string.pkg_single_min, pkgConfig.minSingle, pkgConfig.currencyName));
				maxTipsText.setVisibility(View.VISIBLE);
			} else {
				loadingDialog.setMessage(getString(R.string.pkg_wait));
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.setCancelable(false);
				loadingDialog.show();
				// Locale.US gives a dot as the decimal separator, which Float.valueOf parses, and
				// "#.00" keeps two decimals; for example 0.5 formats as ".50" and parses back to
				// 0.5.
				String fee = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format((rateNumerator * total * 1.0) / rateDenominator);
				float rmbMoney = Float.valueOf(fee);

				NetSceneSendRedPacket scene = new NetSceneSendRedPacket(sendRoleId, 2, receiveRoleId, quantity, rmbMoney, total, pkgConfig.productId, gameId, leaveMsg);
				scene.setCallback(netCallback);
				SceneCenter.getInstance().send(scene);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			loadingDialog.dismiss();
			showToast(getString(R.string.pkg_money_err));
		}
	}

	/**
	 * Removes a leading zero from the amount, then first checks the count against maxCount; going
	 * over it marks the count fields red and returns early. Otherwise it parses the price and
	 * checks the per-packet and total limits, and enables send only when both numbers are positive
	 * and within limits.
	 */
	public synchronized void updateMoneyInput() {

		String moneyString = moneyInput.getText().toString();
		// setText fires the watcher again, which calls this method again, so "007" becomes "07"
		// and then "7", one zero per pass; the lock is reentrant, so the nested call proceeds.
		if (moneyString.startsWith("0")) {
			moneyInput.setText(moneyString.substring(1, moneyString.length()));
		}

		int neItemColor = blackTextColor;
		int neMsgColor = blackTextColor;
		int maxMember = 0;
		try {
			// If the count cannot be parsed, for example when it is empty, maxMember stays 0 and
			// send stays disabled.
			maxMember = Integer.valueOf(amountInput.getText().toString());
			if (maxMember > pkgConfig.maxCount) {
				int neColor = redTextColor;
				sendButton.setEnabled(false);
				amountTipsText.setTextColor(neColor);
				amountInput.setTextColor(neColor);
				unitText.setTextColor(neColor);

				moneyTipsText.setTextColor(neItemColor);
				moneyInput.setTextColor(neItemColor);
				currencyText.setTextColor(neItemColor);

				maxTipsText.setText(getString(R.string.pkg_group_max, pkgConfig.maxCount));
				maxTipsText.setVisibility(View.VISIBLE);
				return;
			}
		} catch (NumberFormatException e) {
			sendButton.setEnabled(false);
			e.printStackTrace();
		}

		// This local value shadows the price field, which is left unchanged here.
		int price = 0;
		try {
			price = Integer.valueOf(moneyInput.getText().toString());
		} catch (NumberFormatException e) {
			sendButton.setEnabled(false);
			e.printStackTrace();
		}

		boolean isOutOfLimit = false;
		String tipsTxt = "";
		if (price > pkgConfig.maxSingle) {
			isOutOfLimit = true;
			neItemColor = redTextColor;
			tipsTxt = getString(R.string.pkg_single_max, pkgConfig.maxSingle * pkgConfig.rate);
		}

		// This check runs last, so when both limits are exceeded its tip is the one shown.
		// Example: with maxSingle 100 and maxTotal 1000, a price of 200 and a count of 10 exceed
		// both, and the total tip is shown.
		if (price * maxMember > pkgConfig.maxTotal) {
			isOutOfLimit = true;
			neItemColor = redTextColor;
			tipsTxt = getString(R.string.pkg_total_max, (int) (pkgConfig.maxTotal * pkgConfig.rate));
		}

		if (isOutOfLimit) {
			sendButton.setEnabled(false);
			maxTipsText.setText(tipsTxt);
			maxTipsText.setVisibility(View.VISIBLE);
		} else if (price > 0 && maxMember > 0) {
			sendButton.setEnabled(true);
			maxTipsText.setVisibility(View.GONE);
		} else {
			sendButton.setEnabled(false);
			maxTipsText.setVisibility(View.GONE);
		}

		moneyTipsText.setTextColor(neItemColor);
		moneyInput.setTextColor(neItemColor);
		currencyText.setTextColor(neItemColor);

		// Casting to long first keeps price * count * numerator from overflowing int; for example
		// 5 * 4 * 1 / 10 gives 2.0.
		double rmb = (long) price * maxMember * rateNumerator * 1.0 / rateDenominator;
		rmbText.setText(getString(R.string.pkg_translate_money, rmb));
	}

	/**
	 * Works like updateMoneyInput, but when the count is within maxCount it sets the count fields
	 * black and colors only the money fields red when a per-packet or total limit is broken.
	 */
	public synchronized void updateAmountInput() {

		String amountString = amountInput.getText().toString();
		if (amountString.startsWith("0")) {
			amountInput.setText(amountString.substring(1, amountString.length()));
		}

		int neItemColor = blackTextColor;
		int neMsgColor = blackTextColor;
		int maxMember = 0;
		try {
			maxMember = Integer.valueOf(amountInput.getText().toString());
			if (maxMember > pkgConfig.maxCount) {
				int neColor = redTextColor;
				sendButton.setEnabled(false);
				amountTipsText.setTextColor(neColor);
				amountInput.setTextColor(neColor);
				unitText.setTextColor(neColor);

				moneyTipsText.setTextColor(neMsgColor);
				moneyInput.setTextColor(neMsgColor);
				currencyText.setTextColor(neMsgColor);

				maxTipsText.setText(getString(R.string.pkg_group_max, pkgConfig.maxCount));
				maxTipsText.setVisibility(View.VISIBLE);
				return;
			}
		} catch (NumberFormatException e) {
			sendButton.setEnabled(false);
			e.printStackTrace();
		}

		int price = 0;
		try {
			price = Integer.valueOf(moneyInput.getText().toString());
		} catch (NumberFormatException e) {
			sendButton.setEnabled(false);
			e.printStackTrace();
		}

		boolean isOutOfLimit = false;
		String tipsTxt = "";
		if (price > pkgConfig.maxSingle) {
			isOutOfLimit = true;
			neMsgColor = redTextColor;
			tipsTxt = getString(R.string.pkg_single_max, pkgConfig.maxSingle * pkgConfig.rate);
		}

		if (price * maxMember > pkgConfig.maxTotal) {
			isOutOfLimit = true;
			neMsgColor = redTextColor;
			tipsTxt = getString(R.string.pkg_total_max, (int) (pkgConfig.maxTotal * pkgConfig.rate));
		}

		if (isOutOfLimit) {
			sendButton.setEnabled(false);
			maxTipsText.setText(tipsTxt);
			maxTipsText.setVisibility(View.VISIBLE);
		} else if (price > 0 && maxMember > 0) {
			sendButton.setEnabled(true);
			maxTipsText.setVisibility(View.GONE);
		} else {
			sendButton.setEnabled(false);
			maxTipsText.setVisibility(View.GONE);
		}

		// The count fields are set black because an over-limit count returned earlier.
		amountTipsText.setTextColor(neItemColor);
		amountInput.setTextColor(neItemColor);
		unitText.setTextColor(neItemColor);

		moneyTipsText.setTextColor(neMsgColor);
		moneyInput.setTextColor(neMsgColor);
		currencyText.setTextColor(neMsgColor);

		double rmb = (long) price * maxMember * rateNumerator * 1.0 / rateDenominator;
		rmbText.setText(getString(R.string.pkg_translate_money, rmb));
	}

	/**
	 * Requires a non-empty order id, and the PKG_ENTER_FROM_LICENSE extra chooses between an
	 * activity result and a local broadcast; the activity is finished in both cases.
	 */
	private void returnOrderResult() {
		if (!TextUtils.isEmpty(orderId)) {
			if (!activity.getIntent().getBooleanExtra("PKG_ENTER_FROM_LICENSE", false)) {
				Intent intent = new Intent();
				intent.putExtra("PKG_ORDER_ID", orderId);
				intent.putExtra("PKG_MSG", leaveMsg);
				activity.setResult(Activity.RESULT_OK, intent);
			} else {
				// Unlike the activity result, the broadcast also carries the receiving role id.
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
		// Handling runs 10 ms later on the handler, while the delOrder call below runs right away,
		// before it.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// resultCode: 0 成功, 2 取消；payState: 0 成功, 1 取消
				switch (response.resultCode) {
				// For resultCode 0 the outcome depends on payState, and only payState 0 returns
				// the order result; each return leaves run.
				case 0: {
					switch (response.payState) {
					case 0:
						returnOrderResult();
						return;
					case 1:
						showToast("取消支付");
						return;
					case 2:
						showToast("" + response.resultMsg);
						return;
					default:
						showToast("" + response.resultMsg);
						return;
					}
				}
				case 2:
					showToast("取消支付");
					break;
				default:
					showToast("" + response.resultMsg);
					break;
				}
			}
		}, 10);
		// The pending order is removed whatever the payment outcome.
		OrderManager.getInstance().delOrder(orderId, 0);
	}

	@Override
	public void MidasPayNeedLogin() {
		// A payment that needs login restarts login for expired accounts and drops the pending
		// order.
		AccountLoginUtils.reloginExpiredAccounts(appContext);
		showToast("登陆态失效");
		APLog.i("MidasPayCallBack", "NeedLogin");
		OrderManager.getInstance().delOrder(orderId, 0);
	}


}
