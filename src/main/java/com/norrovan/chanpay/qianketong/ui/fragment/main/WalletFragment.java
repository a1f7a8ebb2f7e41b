/*
 * Shows the user's wallet balances and opens the wallet-related pages. initViews wires the refresh
 * layout, the top view's submit button and four tiles, then starts loading. onResume and
 * pull-to-refresh load again, so on first display two queries start. loadWalletData calls
 * NetWorks.QueryAccountWallet with an rx Subscriber. On code "00" the response becomes a
 * QueryAccountWallet, the two balances and their sum are displayed, and three withdrawable
 * balances are kept for later clicks. Any other code shows the server message. Completion and
 * error both stop the spinner.
 */
package com.norrovan.chanpay.qianketong.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rx.Subscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.QueryAccountWallet;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.activity.WithdrawActivity;
import com.norrovan.chanpay.qianketong.ui.activity.wallet.WalletDetailsActivity;
import com.norrovan.chanpay.qianketong.ui.activity.wallet.WalletWithdrawalsDoingActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class WalletFragment extends Fragment
		implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{

	private View rootView;

	private SwipeRefreshLayout swipeContainer;

	private QueryAccountWallet accountWallet;//账户钱包信息

	private TextView totalMonIntText;
	private TextView totalMonFlText;
	private TextView totalPosText;
	private TextView totalCodeText;

	/**
	 * Withdrawable balances from the latest successful query, sent as the "can_t" extra in
	 * onClick; each stays null until a query succeeds.
	 */
	private String posWithdrawBalance;
	private String qrCodeWithdrawBalance;
	private String quickPayWithdrawBalance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// A fresh view is inflated on every call, and every field below is rebound to it.
		rootView = inflater.inflate(R.layout.fragment_wallet, container, false);
		initViews();
		return rootView;

	}

	private void initViews()
	{
		swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeContainer.setColorSchemeResources(R.color.title_bg_c);
		swipeContainer.setOnRefreshListener(this);
		TopView topView = (TopView) rootView.findViewById(R.id.top_view);

		topView.setOkSubmitOnclick(this);

		rootView.findViewById(R.id.wallet_pos).setOnClickListener(this);
		rootView.findViewById(R.id.wallet_code).setOnClickListener(this);
		rootView.findViewById(R.id.wallet_epos).setOnClickListener(this);
		rootView.findViewById(R.id.wallet_withdraw).setOnClickListener(this);
		//整数
		totalMonIntText = (TextView) rootView.findViewById(R.id.total_mon_int);
		//两位小数
		totalMonFlText = (TextView) rootView.findViewById(R.id.total_mon_fl);
		//pos钱包余额
		totalPosText = (TextView) rootView.findViewById(R.id.total_pos);
		//二维码钱包余额
		totalCodeText = (TextView) rootView.findViewById(R.id.total_code);

		// The spinner is turned on before the request; only the subscriber's onCompleted or
		// onError turns it off.
		swipeContainer.setRefreshing(true);
		//请求网络
		loadWalletData();

	}

	private void loadWalletData()
	{
		// This catches only exceptions thrown while the request is being set up; failures
		// delivered later go to onError.
		try
		{
			//查询账户钱包
			NetWorks.QueryAccountWallet(null, getContext(), new Subscriber() {
				@Override
				public void onNext(Object o) {
					handleAccountWallet((CommonData)o);
				}

				@Override
				public void onCompleted() {
					if (swipeContainer.isRefreshing())
					{
						swipeContainer.setRefreshing(false);
					}
				}

				@Override
				public void onError(Throwable throwable) {
					if (swipeContainer.isRefreshing())
					{
						swipeContainer.setRefreshing(false);
					}
				}

				public void handleAccountWallet(CommonData data) {
					// Only "00" counts as success; the balances are parsed and shown only in this
					// branch.
					if (data.getCode().equals("00"))
					{
						accountWallet = (QueryAccountWallet) GsonUtil.gsonToObject(data, QueryAccountWallet.class);
						try
						{
							String posWalletBalance = accountWallet.getPosWalletBalance();
							String qrCodeWalletWalletBalance = accountWallet.getQrCodeWalletWalletBalance();
							// The double sum goes to splitAmount, for example 12.5 + 3.25 = 15.75.
							// Elements 0 and 1 of the result fill the integer and decimal views,
							// and a missing element throws into the catch below.
							String[] ss = StringUtils.splitAmount(Double.parseDouble(posWalletBalance) +
									Double.parseDouble(qrCodeWalletWalletBalance));

							// Assigned only after both balances parse. If either is null or not
							// numeric, the catch shows "--" and clears the withdraw balances (null
							// as before the first success).
							posWithdrawBalance = accountWallet.getPosWalletWithdrawBalance();
							qrCodeWithdrawBalance = accountWallet.getQrCodeWalletWithdrawBalance();
							quickPayWithdrawBalance = accountWallet.getQuickPayWalletWithdrawBalance();

							totalPosText.setText(posWalletBalance);
							totalCodeText.setText(qrCodeWalletWalletBalance);
							totalMonIntText.setText(ss[0]);
							totalMonFlText.setText(ss[1]);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							posWithdrawBalance = null;
							qrCodeWithdrawBalance = null;
							quickPayWithdrawBalance = null;
							totalPosText.setText("--");
							totalCodeText.setText("--");
							totalMonIntText.setText("--");
							totalMonFlText.setText("--");
						}
					}
					else
					{
						ToastUtils.show(getActivity(), data.getMessage());
						// For this one code the toast still appears first, then
						// StartActivity.loginStatus is set to 1, StartActivity is started, and
						// finishAll is called on ActivityStack.
						if (data.getCode().equals("03000002"))
						{
							StartActivity.loginStatus = 1;
							Intent intent = new Intent(getActivity(), StartActivity.class);
							startActivity(intent);
							ActivityStack.getInstance().finishAll();
						}
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.ok_submit://点击detail跳转到账户明细界面
				// The detail button, the POS tile and the withdraw tile all pass the POS
				// withdrawable balance; the QR and EPOS tiles pass their own.
				startDetailActivity("POS", posWithdrawBalance, WalletDetailsActivity.class);
				break;
			case R.id.wallet_pos://跳转到pos钱包界面
				startDetailActivity("POS", posWithdrawBalance, WalletWithdrawalsDoingActivity.class);
				break;
			case R.id.wallet_code:
				startDetailActivity("二维码", qrCodeWithdrawBalance, WalletWithdrawalsDoingActivity.class);
				break;
			case R.id.wallet_epos://跳转到EPOS钱包界面
				startDetailActivity("EPOS", quickPayWithdrawBalance, WalletWithdrawalsDoingActivity.class);
				break;
			case R.id.wallet_withdraw:
				startDetailActivity("提现记录", posWithdrawBalance, WithdrawActivity.class);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// This depends on onCreateView having already set swipeContainer.
		swipeContainer.setRefreshing(true);
		loadWalletData();
	}

	/**
	 * activityClass is a raw Class, so any activity can be given; canT can be null if no query has
	 * succeeded yet.
	 */
	private void startDetailActivity(String title, String canT, Class activityClass)
	{
		Intent intent = new Intent(getActivity(), activityClass);
		intent.putExtra("title", title);
		intent.putExtra("can_t", canT);
		startActivity(intent);
	}

	@Override
	public void onRefresh()
	{
		// SwipeRefreshLayout already shows its spinner on a pull, so only the load is started
		// here.
		loadWalletData();
	}

}
