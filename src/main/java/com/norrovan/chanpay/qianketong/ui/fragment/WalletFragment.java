/*
 * Shows the wallet tab, loading balances on every resume and on each pull-to-refresh. The success
 * callback fills the total, POS, QR and wallet balance labels, or "--" when parsing fails. Both
 * the complete and error callbacks stop the spinner that initView starts. The three buttons open
 * detail, withdraw and record screens, throttled per view ID.
 */
package com.norrovan.chanpay.qianketong.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseFragment;
import com.norrovan.chanpay.qianketong.common.bean.QueryAccountWallet;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WalletDetailsActivity;
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WalletWithdrawalsDoingActivity;
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WithdrawRecordActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class WalletFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.total) TextView total;
    @BindView(R.id.tv_total) TextView tvTotal;
    @BindView(R.id.pos) TextView pos;
    @BindView(R.id.tv_pos) TextView tvPos;
    @BindView(R.id.code) TextView code;
    @BindView(R.id.tv_code) TextView tvCode;
    @BindView(R.id.jiFen) TextView jiFen;
    @BindView(R.id.topView) TopView topView;
    @BindView(R.id.withdraw) Button withdraw;
    @BindView(R.id.walletlist) TextView walletlist;
    @BindView(R.id.record) Button record;
    /**
     * Holds the last response. The success callback reads the balances from this field rather than
     * its own parameter.
     */
    private QueryAccountWallet accountWallet;
    /**
     * Set to the POS withdrawable balance on a successful parse, and null when parsing fails.
     */
    private String withdrawBalance;
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet;
    }

    /**
     * The spinner is switched on here, so it shows until the first load started by onResume
     * completes or fails.
     */
    @Override
    protected void initView() {
        swipeRefreshLayout.setColorSchemeResources(R.color.title_bg_c);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshing(true);
    }


    /**
     * Taps that FrequencyLimiter throttles for this view ID are dropped before any screen opens.
     */
    @OnClick({R.id.wallet_list, R.id.btn_withdraw, R.id.btn_record})
    public void onViewClick(View view) {
        if (FrequencyLimiter.shouldThrottle(view.getId())) return;
        switch (view.getId()) {
            case R.id.wallet_list:
                startActivity(new Intent(getActivity(), WalletDetailsActivity.class));
                break;
            case R.id.btn_withdraw:
                startActivity(new Intent(getActivity(), WalletWithdrawalsDoingActivity.class));
                break;
            case R.id.btn_record:
                startActivity(new Intent(getActivity(), WithdrawRecordActivity.class));
                break;
            default:
                break;
        }
    }

    private void loadWallet() {
        addDisposable(
                NetWorks.QueryAccountWallet(null, new CommDataObserver<QueryAccountWallet>(getActivity()) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(QueryAccountWallet queryAccountWallet) {
                        // Stored before parsing, so the field keeps the new response even when the
                        // labels fall back to "--".
                        WalletFragment.this.accountWallet = queryAccountWallet;
                        try {
                            String qty = accountWallet.getPosWalletBalance();
                            String qtys = accountWallet.getQrCodeWalletWalletBalance();
                            // The total is the POS balance plus the QR balance, parsed as doubles;
                            // the two parts from splitAmount are joined with a dot before
                            // formatting. Example: "12.50" and "3.25" give 15.75. A null or
                            // non-numeric balance throws here and is caught, so every label shows
                            // "--" and the withdrawable balance is cleared.
                            String[] as = StringUtils.splitAmount(Double.parseDouble(qty) + Double.parseDouble(qtys));
                            withdrawBalance = accountWallet.getPosWalletWithdrawBalance();
                            total.setText(StringUtils.formatAmount(as[0] + "." + as[1]));
                            pos.setText(qty);
                            code.setText(qtys);
                            jiFen.setText(accountWallet.getWalletBalance());
                        } catch (Exception e) {
                            e.printStackTrace();
                            withdrawBalance = null;
                            total.setText("--");
                            pos.setText("--");
                            code.setText("--");
                            jiFen.setText("--");
                        }
                    }

                    // Clears the spinner after a finished load, both for pull-to-refresh and for
                    // the load started by onResume.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    // Clears the spinner on failure too, which otherwise stays visible because
                    // onComplete does not run after an error in RxJava.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                })
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so balances update after returning from the withdraw or record
        // screens.
        loadWallet();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the same load, and the observer's callbacks turn the spinner off.
        loadWallet();
    }
}
