/*
 * Lets the user withdraw money from one of three wallets to a bound bank card. On creation it
 * wires the views and the amount watcher and loads the first bound card. It then loads the wallet
 * balances, preselects the wallet with the largest balance and loads that wallet's withdrawal
 * limits. Confirming runs local checks, fetches a type 14 token, requests a fee calculation and
 * shows it in a popup; the jixu_withdrawals click fetches a type 12 token and submits the
 * withdrawal, which opens the result screen. The selected wallet code, balances and limits live in
 * shared fields, so limits are reloaded whenever the wallet changes.
 */
package com.norrovan.chanpay.qianketong.ui.activity.withdraw;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.QueryAccountWallet;
import com.norrovan.chanpay.qianketong.common.bean.QueryBankCard;
import com.norrovan.chanpay.qianketong.common.bean.QueryWithdrawDepositLimit;
import com.norrovan.chanpay.qianketong.common.bean.Token;
import com.norrovan.chanpay.qianketong.common.bean.WithdrawalFeeCalculation;
import com.norrovan.chanpay.qianketong.common.uitls.SpanUtils;
import com.norrovan.chanpay.qianketong.common.uitls.BankIconMapper;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.homepage.WithdrawalsResultActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.AddUndersignCardActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.norrovan.chanpay.qianketong.ui.view.FeePopupWindow;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 钱包提现
 */
public class WalletWithdrawalsDoingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Amount input; the watcher keeps it to at most two decimals and decides whether okButton is
	 * enabled.
	 */
	private EditText amountInput;
	private Button okButton;
	private ImageView cardImage;
	private TextView cardNameView;
	@BindView(R.id.card_no)
	TextView cardNo;
	@BindView(R.id.tv_cantixian)
	TextView tvCantixian;
	@BindView(R.id.tv_wallet_type)
	TextView tvWalletType;
	@BindView(R.id.tv_canxian_e)
	TextView tvCanxianE;
	@BindView(R.id.can_use)
	TextView canUse;
	@BindView(R.id.ll_choose_wallet)
	LinearLayout llChooseWallet;
	/**
	 * First card returned by the card query; null until that response arrives, and it stays null
	 * if the list is empty.
	 */
	private QueryBankCard bankCard;
	/**
	 * Balances from the wallet query, null until showAccountWallet runs; the all-amount button,
	 * the amount check and applyWalletType read it.
	 */
	private QueryAccountWallet accountWallet;
	/**
	 * Limits for the currently selected wallet; checkWithdrawAmount refuses to proceed while this
	 * is still null.
	 */
	private QueryWithdrawDepositLimit withdrawLimit;
	private String walletType = "100";  //100:POS钱包;200:二维码钱包;300:积分钱包
	/**
	 * Kept so a successful withdrawal can dismiss the fee popup before leaving.
	 */
	private FeePopupWindow feePopup;
	/**
	 * Balance ranking of the wallets, 0 until balances load: 1 POS>QR>积分, 2 POS>积分>QR, 3
	 * QR>POS>积分, 4 QR>积分>POS, 5 积分>QR>POS, 6 积分>POS>QR. It picks the default wallet and orders the
	 * chooser rows.
	 */
	private int walletOrder = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initLoadingDialog looks up views; the card and wallet
		// queries are then issued, and each fills its views when its response arrives.
		setContentView(R.layout.activity_wallet_withdrawals_doing_new);
		//初始化控件
		initLoadingDialog();
		//查询钱包账户
		loadAccountWallet();

	}

	/**
	 * 初始化
	 */
	private void initLoadingDialog() {
		// 引入各种控件
		((TopView) findViewById(R.id.title)).setOnclick(this);
		amountInput = (EditText) findViewById(R.id.manoy);
		okButton = (Button) findViewById(R.id.ok_tixian);
		okButton.setOnClickListener(this);

		findViewById(R.id.ti_sheng).setOnClickListener(this);
		findViewById(R.id.ti_all).setOnClickListener(this);
		cardImage = (ImageView) findViewById(R.id.card_image);
		cardNameView = (TextView) findViewById(R.id.card_name);
		//设置只能输入数字,小数点后两位
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//count是输入字符数,删除时count==0
				if (count == 1 && (s.toString().equals(".") || s.toString().equals("0"))) {
					// A lone "0" or "." becomes "0." with the cursor at index 2. That setText
					// fires this watcher again with count 2, so it does not loop, and the nested
					// call disables the button because 0 is not above 0; the return skips the
					// check for this outer call.
					amountInput.setText("0.");
					amountInput.setSelection(2);//设置光标在最后
					return;
				} else {
					// 删除“.”后面超过2位后的数据
					if (s.toString().contains(".")) {
						// Digits after the point are length-1-index. For example, "12.345" gives
						// 6-1-2=3 > 2, so it is cut to index+3 = 5 chars, "12.34", and that
						// setText re-enters the watcher.
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							amountInput.setText(s);
							amountInput.setSelection(s.length());//设置光标在最后
						}
					}
				}

				try {
					// The button is enabled only for a parseable amount above zero; unparsable
					// text throws, the exception is printed, and the button keeps its previous
					// state.
					if (s.length() > 0 && Double.parseDouble(s.toString()) > 0) {
						okButton.setEnabled(true);
					} else {
						okButton.setEnabled(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		//查询绑定银行卡
		loadBankCard();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				// Reached through the TopView click listener set in initLoadingDialog.
				AppManager.getInstance().finishActivity(this);
				break;
			case R.id.jixu_withdrawals://确认
				// A type 12 token is handed to submitWithdraw, which sends the withdrawal;
				// ok_tixian below uses type 14 for the fee preview instead.
				requestToken("12");
				break;
			case R.id.ok_tixian://确认
				//提现申请
				if (checkWithdrawAmount())
					requestToken("14");
				break;
			case R.id.ti_all://全部提现
				// Fills in the full withdrawable balance of the selected wallet; the text watcher
				// then trims it to two decimals and sets the button.
				String balance = null;
				if ("100".equals(walletType) && accountWallet != null) {
					balance = accountWallet.getPosWalletWithdrawBalance();
				} else if ("200".equals(walletType)) {
					balance = accountWallet.getQrCodeWalletWithdrawBalance();
				} else if ("300".equals(walletType)) {
					balance = accountWallet.getWalletWithdrawBalance();
				}
				amountInput.setText(balance);
				break;
			case R.id.ti_sheng://变更银行卡
				// Opens card binding with request code 102; the shown card is loaded only in
				// initLoadingDialog, and onActivityResult does not reload it.
				startActivityForResult(new Intent(this, AddUndersignCardActivity.class), 102);
				break;
			default:
				break;
		}
	}

	private boolean checkWithdrawAmount() {
		String amount = amountInput.getText().toString();
		//验证输入金额
		if (withdrawLimit == null) {
			showToast("查询提现限额有误，请重新操作");
			return false;
		}
		if (amount == null) {
			showToast("请输入提现金额");
			return false;
		}
		double amt = Double.parseDouble(amount);
		String balance = null;
		if ("100".equals(walletType) && accountWallet != null) {
			balance = accountWallet.getPosWalletWithdrawBalance();
		} else if ("200".equals(walletType)) {
			balance = accountWallet.getQrCodeWalletWithdrawBalance();
		} else if ("300".equals(walletType)) {
			balance = accountWallet.getWalletWithdrawBalance();
		}

		String available = withdrawLimit.getAvailableAmount();
		String max = withdrawLimit.getMaxWithdrawDepositAmount();
		String min = withdrawLimit.getMinWithdrawDepositAmount();
		// Checks run in this order: balance, daily available amount, maximum, minimum, and the
		// first failure is reported. A missing bound counts as 0, so a null balance, available or
		// max rejects any positive amount, while a null min accepts it. Example: balance 500,
		// available 300, max 1000, min 10 and amount 400 pass the balance check and stop at the
		// available amount.
		if (amt > (balance == null ? 0 : Double.parseDouble(balance))) {
			showToast("提现金额大于可提现金额");
			return false;
		}
		if (amt > (available == null ? 0 : Double.parseDouble(available))) {
			showToast("提现金额大于可用额度");
			return false;
		}
		if (amt > (max == null ? 0 : Double.parseDouble(max))) {
			showToast("提现金额大于最大提现额");
			return false;
		}
		if (amt < (min == null ? 0 : Double.parseDouble(min))) {
			showToast("提现金额小于最小提现额");
			return false;
		}

		return true;
	}

	/**
	 * 查询账户余额
	 */
	private void loadAccountWallet() {
		try {
			executeRequest(NetWorks.QueryAccountWallet(null, new CommDataObserver<QueryAccountWallet>(this) {

				@Override
				public void onSuccess(QueryAccountWallet o) {
					showAccountWallet(o);
				}

				/**
				 * 显示账户余额
				 */
				@SuppressLint("SetTextI18n")
				public void showAccountWallet(QueryAccountWallet wallet) {
					accountWallet = wallet;
					// BigDecimal compares the three withdrawable balances exactly; each string
					// must be numeric, because the constructor throws otherwise.
					BigDecimal mPOSWalletBalance = new BigDecimal(wallet.getPosWalletWithdrawBalance());
					BigDecimal qrWalletBalance = new BigDecimal(wallet.getQrCodeWalletWithdrawBalance());
					BigDecimal WalletBalance = new BigDecimal(wallet.getWalletWithdrawBalance());
					//钱包金额排序
					if (mPOSWalletBalance.compareTo(qrWalletBalance) >= 0) {
						if (mPOSWalletBalance.compareTo(WalletBalance) >= 0) {
							if (qrWalletBalance.compareTo(WalletBalance) >= 0) {
								//mpos>二维码>积分
								walletOrder = 1;
							} else {
								//mpos>积分>二维码
								walletOrder = 2;
							}
						} else {
							// Here 积分 exceeds POS, which is at least QR, so the result is order 6
							// (积分>POS>QR).
							if (qrWalletBalance.compareTo(WalletBalance) >= 0) {
								walletOrder = 4;
							} else {
								walletOrder = 6;
							}
						}
					} else {
						if (qrWalletBalance.compareTo(WalletBalance) >= 0) {
							if (mPOSWalletBalance.compareTo(WalletBalance) >= 0) {
								//二维码>mpos>积分
								walletOrder = 3;
							} else {
								//二维码>积分>mpos
								walletOrder = 4;
							}
						} else {
							// 积分 holds the most here, and comparing QR with POS orders the other
							// two.
							if (qrWalletBalance.compareTo(mPOSWalletBalance) > 0)
								walletOrder = 5;
							else
								walletOrder = 6;
						}
					}

					//默认选中余额排在最前的钱包
					if (walletOrder == 1 || walletOrder == 2) {
						if (tvWalletType != null)
							tvWalletType.setText("POS钱包");
						walletType = "100";
						canUse.setText("今日可提现余额：" + StringUtils.formatMoney(wallet.getPosWalletWithdrawBalance()) + "元");
					} else if (walletOrder == 3 || walletOrder == 4) {
						if (tvWalletType != null)
							tvWalletType.setText("二维码钱包");
						walletType = "200";
						canUse.setText("今日可提现余额：" + StringUtils.formatMoney(wallet.getQrCodeWalletWithdrawBalance()) + "元");
					} else if (walletOrder == 5 || walletOrder == 6) {
						if (tvWalletType != null)
							tvWalletType.setText("积分兑换");
						walletType = "300";
						canUse.setText("今日可提现余额：" + StringUtils.formatMoney(wallet.getWalletWithdrawBalance()) + "元");
					}

					//高亮显示账户余额
					SpanUtils.highlightNumbers(canUse, ContextCompat.getColor(WalletWithdrawalsDoingActivity.this, R.color.text_black333));

					//选择钱包
					llChooseWallet.setOnClickListener(v -> {
						showWalletChooser();
					});
					//查询提现额度
					loadWithdrawLimit();
				}
			}));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询提现额度
	 */
	private void loadWithdrawLimit() {
		Map<String, String> map = new HashMap<>();
		// Limits are per wallet: the request sends the current code and the response replaces
		// withdrawLimit. Until it arrives, the previous wallet's limits stay in place.
		map.put("walletType", walletType);
		executeRequest(NetWorks.QueryWithdrawDepositLimit(map, new CommDataObserver<QueryWithdrawDepositLimit>(this) {
			@Override
			public void onSuccess(QueryWithdrawDepositLimit o) {
				showWithdrawLimit(o);
			}

			/**
			 * 显示提现限额
			 */
			@SuppressLint("SetTextI18n")
			public void showWithdrawLimit(QueryWithdrawDepositLimit datas) {
				withdrawLimit = datas;
				if (tvCantixian != null)
					tvCantixian.setText("今日可用额度：" + datas.getAvailableAmount() + "元");
				if (tvCanxianE != null)
					tvCanxianE.setText("本次提现不得少于" + datas.getMinWithdrawDepositAmount() + "元，最多可提现" + datas.getMaxWithdrawDepositAmount() + "元");
			}
		}));
	}

	/**
	 * 钱包列表
	 */
	private void showWalletChooser() {
		// A new dialog is built on each opening, so no tick carries over from an earlier one; it
		// spans the full width at the bottom of the screen.
		Dialog bottomDialog = new Dialog(this, R.style.CustomDialog);
		View contentView = getLayoutInflater().inflate(R.layout.dialog_choose_wallet, null);
		bottomDialog.setContentView(contentView);
		bottomDialog.show();
		bottomDialog.setCanceledOnTouchOutside(false); // 点击外部不取消
		Window window = bottomDialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 底部出现
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		TextView t0 = (TextView) contentView.findViewById(R.id.first);
		TextView t1 = (TextView) contentView.findViewById(R.id.second);
		TextView t2 = (TextView) contentView.findViewById(R.id.third);
		final ImageView d0Sel = (ImageView) contentView.findViewById(R.id.m_d0_select);
		final ImageView d1Sel = (ImageView) contentView.findViewById(R.id.m_d1_select);
		final ImageView d2Sel = (ImageView) contentView.findViewById(R.id.m_d2_select);
		//取消钱包选择
		contentView.findViewById(R.id.back_manoy).setOnClickListener(v -> {
			bottomDialog.dismiss();
		});
		//按余额从高到低排列钱包
		if (walletOrder == 1) {
			t0.setText("POS钱包");
			t1.setText("二维码钱包");
			t2.setText("积分兑换");
		} else if (walletOrder == 2) {
			t0.setText("POS钱包");
			t1.setText("积分兑换");
			t2.setText("二维码钱包");
		} else if (walletOrder == 3) {
			t0.setText("二维码钱包");
			t1.setText("POS钱包");
			t2.setText("积分兑换");
		} else if (walletOrder == 4) {
			t0.setText("二维码钱包");
			t1.setText("积分兑换");
			t2.setText("POS钱包");
		} else if (walletOrder == 5) {
			t0.setText("积分兑换");
			t1.setText("二维码钱包");
			t2.setText("POS钱包");
		} else if (walletOrder == 6) {
			t0.setText("积分兑换");
			t1.setText("POS钱包");
			t2.setText("二维码钱包");
		}

		// Each row toggles its own tick and clears the other two, so at most one tick is visible;
		// tapping a ticked row clears it.
		contentView.findViewById(R.id.m_d0).setOnClickListener(v -> {
			int s = d0Sel.getVisibility();
			d0Sel.setVisibility(s == View.VISIBLE ? View.GONE : View.VISIBLE);
			d1Sel.setVisibility(View.GONE);
			d2Sel.setVisibility(View.GONE);
		});
		contentView.findViewById(R.id.m_d1).setOnClickListener(v -> {
			int s = d1Sel.getVisibility();
			d1Sel.setVisibility(s == View.VISIBLE ? View.GONE : View.VISIBLE);
			d0Sel.setVisibility(View.GONE);
			d2Sel.setVisibility(View.GONE);
		});
		contentView.findViewById(R.id.m_d2).setOnClickListener(v -> {
			int s = d2Sel.getVisibility();
			d2Sel.setVisibility(s == View.VISIBLE ? View.GONE : View.VISIBLE);

			d1Sel.setVisibility(View.GONE);
			d0Sel.setVisibility(View.GONE);

		});
		contentView.findViewById(R.id.ok_manoy).setOnClickListener(v -> {
			//选择钱包
			if (d0Sel.getVisibility() == View.VISIBLE) {
				applyWalletType(t0);
			} else if (d1Sel.getVisibility() == View.VISIBLE) {
				applyWalletType(t1);
			} else if (d2Sel.getVisibility() == View.VISIBLE) {
				applyWalletType(t2);
			}
			//高亮显示账户余额
			SpanUtils.highlightNumbers(canUse, ContextCompat.getColor(WalletWithdrawalsDoingActivity.this, R.color.text_black333));
			bottomDialog.dismiss();
		});
	}

	/**
	 * 选择钱包
	 */
	@SuppressLint("SetTextI18n")
	private void applyWalletType(TextView t) {
		// The wallet is identified by the row's label text, so these strings must match those set
		// in showWalletChooser and showAccountWallet. Every branch, and also no match, ends with a
		// new limit query.
		if ("POS钱包".equals(t.getText().toString())) {
			tvWalletType.setText("POS钱包");
			walletType = "100";
			canUse.setText("今日可提现余额：" + StringUtils.formatMoney(accountWallet.getPosWalletWithdrawBalance()) + "元");
		} else if ("二维码钱包".equals(t.getText().toString())) {
			tvWalletType.setText("二维码钱包");
			walletType = "200";
			canUse.setText("今日可提现余额：" + StringUtils.formatMoney(accountWallet.getQrCodeWalletWithdrawBalance()) + "元");
		} else if ("积分兑换".equals(t.getText().toString())) {
			tvWalletType.setText("积分兑换");
			walletType = "300";
			canUse.setText("今日可提现余额：" + StringUtils.formatMoney(accountWallet.getWalletWithdrawBalance()) + "元");
		}
		//查询提现额度
		loadWithdrawLimit();
	}
	
	/**
	 * 获取token
	 */
	private void requestToken(final String tokenType) {
		// Each server step gets its own token: type 14 before the fee calculation and type 12
		// before the withdrawal. handleToken routes the token by the type captured here, and other
		// types are ignored.
		Map<String, String> map = new HashMap<>();
		map.put("tokenType", tokenType);
		executeRequest(NetWorks.GetToken(map, new CommDataObserver<Token>(this) {

			@Override
			public void onSuccess(Token o) {
				handleToken(o);
			}

			public void handleToken(Token datas) {
				if (tokenType.equals("12")) {
					submitWithdraw(datas.getToken());
				} else if (tokenType.equals("14")) {
					showFeeDialog(datas.getToken());
				}

			}
		}));
	}

	/**
	 * 提现
	 * walletType 钱包类型
	 */
	private void submitWithdraw(String token) {
		Map<String, String> map = new HashMap<>();
		map.put("token", token);
		// The amount is read from the input at submit time, so it is whatever the field holds
		// then, not a value saved when the fee was computed.
		map.put("amount", amountInput.getText().toString());
		map.put("walletType", walletType);
		executeRequest(NetWorks.WithdrawDeposit(map, new CommDataObserver(true, this) {
			@Override
			public void onSuccess(Object o) {
				onWithdrawSuccess((CommonData) o);
			}

			/**
			 * 操作异常时提示错误，超时则打开提现结果界面
			 */
			@Override
			public void onErrorOprate(CommonData error) {
				super.onErrorOprate(error);
				showToast(error.getMessage());
				// A message containing SocketTimeoutException still opens the result screen with
				// timeout true and closes every open instance of this activity; other errors only
				// show the toast.
				if (error.getMessage().contains("SocketTimeoutException")) {
					Intent intent = new Intent(WalletWithdrawalsDoingActivity.this, WithdrawalsResultActivity.class);
					intent.putExtra("timeout", true);
					startActivityForResult(intent, 102);
					AppManager.getInstance().finishActivities(WalletWithdrawalsDoingActivity.class);
				}
			}

			/**成功*/
			public void onWithdrawSuccess(CommonData datas) {
				// Records the withdraw event with the server message, dismisses the fee popup if
				// it is still open, then opens the result screen with timeout false and closes
				// this activity's instances.
				AnalyticsHelper.onCountEventWithError("appWithdraw", datas.getMessage());
				if (feePopup != null && feePopup.isShowing()) {
					feePopup.dismiss();
				}
				//关闭当前界面,并打开提现结果界面
				Intent intent = new Intent(WalletWithdrawalsDoingActivity.this, WithdrawalsResultActivity.class);
				intent.putExtra("timeout", false);
				startActivityForResult(intent, 102);
				AppManager.getInstance().finishActivities(WalletWithdrawalsDoingActivity.class);
			}
		}));
	}

	/**
	 * 提示费用
	 * walletType 钱包类型
	 */
	private void showFeeDialog(String token) {
		Map<String, String> map = new HashMap<>();
		map.put("token", token);
		map.put("amount", amountInput.getText().toString());
		map.put("walletType", walletType);
		executeRequest(NetWorks.WithdrawalFeeCalculation(map, new CommDataObserver<WithdrawalFeeCalculation>(this) {
			@Override
			public void onSuccess(WithdrawalFeeCalculation o) {
				showFee(o);
			}

			public void showFee(WithdrawalFeeCalculation withdrawalFee) {
				// Stored in feePopup so onWithdrawSuccess can dismiss it; the popup gets this
				// activity as its first two arguments plus the fee data, and is shown at the
				// bottom of okButton's window.
				feePopup = new FeePopupWindow(WalletWithdrawalsDoingActivity.this, WalletWithdrawalsDoingActivity.this, withdrawalFee);
				feePopup.showAtLocation(okButton, Gravity.BOTTOM, 0, 0);
			}
		}));
	}

	/**
	 * 查询绑定银行卡
	 */
	private void loadBankCard() {
		try {
			executeRequest(NetWorks.QueryBankCard(null, new CommDataObserver<QueryBankCard>(this) {
				@Override
				public void onSuccess(List<QueryBankCard> datas) {
					// The first card in the list is shown; an empty list leaves the card views
					// untouched. The label is the last four digits plus the type text, e.g.
					// account 0000000000001234 shows 尾号1234 followed by getBankTypeDesc.
					if (datas.size() > 0) {
						bankCard = datas.get(0);
						cardImage.setImageResource(BankIconMapper.getBankIcon(bankCard.getBankName()));
						String bankNo = bankCard.getBankAccountNo();
						cardNameView.setText(bankCard.getBankName());
						cardNo.setText("尾号" + bankNo.substring(bankNo.length() - 4) + bankCard.getBankTypeDesc());
					}
				}
			}));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Card change and the result screen both use request code 102; a non-OK result returns
		// early, and an OK result triggers no further step here.
		if (resultCode != RESULT_OK) return;
	}
}
