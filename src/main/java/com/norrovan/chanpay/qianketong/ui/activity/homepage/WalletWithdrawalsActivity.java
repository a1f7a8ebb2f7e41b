/*
 * Shows one wallet's total and withdrawable balances, picking the POS fields when the "title"
 * extra is "POS" and the QR-code fields otherwise. The first figures come from a
 * QueryAccountWallet passed in the intent. A swipe refresh chains two requests: requestToken
 * fetches a token, handleTokenResult passes it to loadAccountWallet, and handleWalletResult
 * redraws the figures. The title and the decrypted withdrawable balance are kept in fields and
 * passed on to the withdrawal and details screens. A result code of "03000002" from either request
 * sends the user to StartActivity and closes all registered activities.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import subscriber.NetSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.util.UserSession;
import com.norrovan.chanpay.qianketong.common.util.CryptoUtil;
import com.norrovan.chanpay.qianketong.common.util.CommonUtils;
import com.norrovan.chanpay.qianketong.common.util.ToastUtil;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.bean.QueryAccountWallet;
import com.norrovan.chanpay.qianketong.common.bean.QueryAccountWalletBean;
import com.norrovan.chanpay.qianketong.common.bean.TokenBean;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorksNew;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WalletDetailsActivity;
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WalletWithdrawalsDoingActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包转出
 */
public class WalletWithdrawalsActivity extends AutoLayoutActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SwipeRefreshLayout swipeContainer;
    private TextView totalIntView;
    private TextView totalFlView;
    private TextView keIntView;
    private TextView keFlView;
    /**
     * Set once from the intent; it chooses POS or QR-code fields in initViews and on every
     * refresh, and is passed on as the "title" extra.
     */
    private String title;
    /**
     * Decrypted withdrawable amount from the latest successful decrypt; it stays null if none has
     * run, and is passed on as the "can_t" extra.
     */
    private String withdrawBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with AppManager lets finishActivity (back) and finishAllActivities (code
        // "03000002") close this screen.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_wallet_withdrawals);

        initViews();

    }


    private void initViews() {
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.title_bg_c);
        // A pull gesture calls onRefresh, which starts the token request.
        swipeContainer.setOnRefreshListener(this);
        TopView topView = (TopView) findViewById(R.id.top_view);
        // The top bar's clicks go to onClick here, which handles the back and ok_submit ids.
        topView.setOnclick(this);
        topView.setOkSubmitOnclick(this);
        title = getIntent().getStringExtra("title");
        QueryAccountWallet queryAccountWallet = (QueryAccountWallet) getIntent().getSerializableExtra("queryAccountWallet");
        // The balance views are looked up and filled only when a title was passed.
        if (!CommonUtils.isEmpty(title)) {
            topView.setTitleText(title + "钱包");
            ((TextView) findViewById(R.id.title_to)).setText(title + "钱包余额");

            totalIntView = (TextView) findViewById(R.id.total_mon_int);
            totalFlView = (TextView) findViewById(R.id.total_mon_fl);
            keIntView = (TextView) findViewById(R.id.ke_mon_int);
            keFlView = (TextView) findViewById(R.id.ke_mon_fl);

            // An exception while decrypting or splitting is swallowed, so the affected views keep
            // the text they already had.
            try {
                String realMony;
                // The match is exact and case-sensitive: "POS" reads the POS fields, while "pos"
                // or any other title reads the QR-code fields.
                if (title.equals("POS")) {
                    realMony = CryptoUtil.decrypt(queryAccountWallet.getPosWalletBalance(), "YOUR_SECRET_KEY");
                    withdrawBalance = CryptoUtil.decrypt(queryAccountWallet.getPosWalletWithdrawBalance(), "YOUR_SECRET_KEY");
                } else {
                    realMony = CryptoUtil.decrypt(queryAccountWallet.getQrCodeWalletWalletBalance(), "YOUR_SECRET_KEY");
                    withdrawBalance = CryptoUtil.decrypt(queryAccountWallet.getQrCodeWalletWithdrawBalance(), "YOUR_SECRET_KEY");
                }
                // Index 0 of the split goes to the *_int view and index 1 to the *_fl view.
                String[] strings = CommonUtils.splitAmount(realMony);
                totalIntView.setText(strings[0]);
                totalFlView.setText(strings[1]);

                strings = CommonUtils.splitAmount(withdrawBalance);
                keIntView.setText(strings[0]);
                keFlView.setText(strings[1]);
            } catch (Exception e) {

            }
        }


        findViewById(R.id.next_step).setOnClickListener(this);
    }


    /**
     * First step of a refresh: asks for a token of type "11" and signs the key, loginId, sessionId
     * and type, joined in that order.
     */
    private void requestToken() {
        Map<String, String> params = new HashMap<>();
        String session = UserSession.loginInfo.getSessionId();
        params.put("sessionId", session);
        params.put("tokenType", "11");
        params.put("loginId", UserSession.loginInfo.getLoginId());
        params.put("sign", CryptoUtil.sign("YOUR_SECRET_KEY" + UserSession.loginInfo.getLoginId() + session + "11"));
        NetWorksNew.GetToken(params, new NetSubscriber() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // When the token request fails, only the spinner stops; no message is shown.
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }

            @Override
            public void onNext(Object o) {
                handleTokenResult((TokenBean) o);

            }
        });
    }


    /**
     * A code of "00" goes on to the wallet query. Any other code ends the refresh and shows the
     * server message.
     */
    private void handleTokenResult(TokenBean bean) {
        if (bean.getCode().equals("00")) {
            loadAccountWallet(bean.getData().getToken());
        } else {
            // The spinner is stopped here because no second request follows a failed token.
            swipeContainer.setRefreshing(false);
            ToastUtil.show(this, bean.getMessage());
            if (bean.getCode().equals("03000002")) {//凭证 失效
                // loginStatus is set before StartActivity opens. All registered activities are then
                // finished so that only the start screen remains.
                StartActivity.loginStatus = 1;
                Intent intent = new Intent(this, StartActivity.class);
                startActivity(intent);
                AppManager.getInstance().finishAllActivities();
            }
        }
    }


    /**
     * The accountUuid is sent encrypted, but the sign is computed over the key, the plain
     * accountUuid and the token.
     */
    private void loadAccountWallet(String token) {
        try {
            Map<String, String> params = new HashMap<>();
            String accountUuid = UserSession.loginInfo.getAccountUUid();
            params.put("token", token);
            params.put("accountUuid", CryptoUtil.encrypt(accountUuid, "YOUR_SECRET_KEY"));
            params.put("sign", CryptoUtil.sign("YOUR_SECRET_KEY" + accountUuid + token));

            NetWorksNew.QueryAccountWallet(params, new NetSubscriber() {

                @Override
                public void onCompleted() {
                    // The spinner is stopped in both onCompleted and onError, so it ends however
                    // the request finishes.
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleWalletResult((QueryAccountWalletBean) o);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Repeats the decrypt-and-split from initViews, but reads the response data and refreshes
     * withdrawBalance for later screens.
     */
    private void handleWalletResult(QueryAccountWalletBean bean) {
        if (bean.getCode().equals("00")) {
            QueryAccountWallet data = bean.getData();
            try {

                String realMony;
                if (title.equals("POS")) {
                    realMony = CryptoUtil.decrypt(data.getPosWalletBalance(), "YOUR_SECRET_KEY");
                    withdrawBalance = CryptoUtil.decrypt(data.getPosWalletWithdrawBalance(), "YOUR_SECRET_KEY");
                } else {
                    realMony = CryptoUtil.decrypt(data.getQrCodeWalletWalletBalance(), "YOUR_SECRET_KEY");
                    withdrawBalance = CryptoUtil.decrypt(data.getQrCodeWalletWithdrawBalance(), "YOUR_SECRET_KEY");
                }

                String[] strings = CommonUtils.splitAmount(realMony);
                totalIntView.setText(strings[0]);
                totalFlView.setText(strings[1]);

                strings = CommonUtils.splitAmount(withdrawBalance);
                keIntView.setText(strings[0]);
                keFlView.setText(strings[1]);

            } catch (Exception e) {

            }
        } else {
            // The spinner is not stopped in this branch; the subscriber's onCompleted does that.
            ToastUtil.show(this, bean.getMessage());
            // Same handling as in handleTokenResult: set loginStatus, open StartActivity, then
            // finish every registered activity.
            if (bean.getCode().equals("03000002")) {//凭证 失效
                StartActivity.loginStatus = 1;
                Intent intent = new Intent(this, StartActivity.class);
                startActivity(intent);
                AppManager.getInstance().finishAllActivities();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back id closes this activity through AppManager; next_step and ok_submit open the
        // two screens below.
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity();
                break;
            case R.id.next_step:
                startNextActivity(WalletWithdrawalsDoingActivity.class);
                break;
            case R.id.ok_submit:
                startNextActivity(WalletDetailsActivity.class);
                break;
        }
    }

    /**
     * Each target screen gets the same two extras, so the details and withdrawal screens see the
     * same title and amount.
     */
    private void startNextActivity(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("title", title);
        // Since withdrawBalance is read at click time, a refresh that finished before the click
        // changes what is passed.
        intent.putExtra("can_t", withdrawBalance);
        startActivity(intent);
    }


    @Override
    public void onRefresh() {
        // Each pull starts a new token and wallet request.
        requestToken();
    }


}
