/*
 * Shows the combined balance of two wallets and refreshes it each time the screen resumes or the
 * user pulls down. Each refresh is a two-step chain: fetchToken asks the server for a token, and
 * only on success does queryAccountWallet use it to fetch the wallet record. That record's two
 * encrypted balances are decrypted, summed and split into two parts for two text views. The last
 * record is kept in accountWallet and handed to the withdrawals screen when either wallet tile is
 * tapped. The swipe spinner is turned on at resume and switched off from the callbacks of the two
 * requests.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import subscriber.NetSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.util.CommonUtils;
import com.norrovan.chanpay.qianketong.common.util.CryptoUtil;
import com.norrovan.chanpay.qianketong.common.util.ToastUtil;
import com.norrovan.chanpay.qianketong.common.util.UserSession;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.bean.QueryAccountWallet;
import com.norrovan.chanpay.qianketong.common.bean.QueryAccountWalletBean;
import com.norrovan.chanpay.qianketong.common.bean.TokenBean;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorksNew;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is itself the pull-to-refresh listener and the click listener for both wallet tiles
 * and the top bar.
 */
public class WalletActivity extends AutoLayoutActivity
        implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set only from a response with code "00" and null until then; passed as is to the withdrawals
     * screen.
     */
    private QueryAccountWallet accountWallet;
    /**
     * Receive elements 0 and 1 of the array returned by CommonUtils.splitAmount.
     */
    private TextView total_mon_int,total_mon_fl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with AppManager lets its finishActivity and finishAllActivities calls close
        // this screen.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_wallet);
        initViews();
    }
    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        TopView topView = (TopView)findViewById(R.id.top_view);
        topView.setOnclick(this);
        findViewById(R.id.wallet_pos).setOnClickListener(this);
        findViewById(R.id.wallet_code).setOnClickListener(this);
        total_mon_int = (TextView)findViewById(R.id.total_mon_int);
        total_mon_fl = (TextView)findViewById(R.id.total_mon_fl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setRefreshing(true) shows the spinner but does not call onRefresh, so the load is
        // started explicitly on the next line.
        refreshLayout.setRefreshing(true);
        fetchToken();
    }

    private void fetchToken() {
        Map map = new HashMap();
        String sessionId = UserSession.loginInfo.getSessionId();
        map.put("sessionId",sessionId);
        map.put("tokenType","11");
        map.put("loginId",UserSession.loginInfo.getLoginId());
        // The digest covers the key, loginId, sessionId and token type joined in that order,
        // matching the values put in the map; changing a map field without changing this string
        // yields a different sign.
        String sign =  "SIGN_KEY_PLACEHOLDER" + UserSession.loginInfo.getLoginId()+sessionId + "11";
        map.put("sign", CryptoUtil.digest(sign));
        NetWorksNew.GetToken(map, new NetSubscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onNext(Object o) {
                handleTokenBean((TokenBean) o);
            }

            public void handleTokenBean(TokenBean bean){
                // Only code "00" goes on, and the wallet request is started from inside this
                // callback, so it always runs with the token just received.
                if (bean.getCode().equals("00")){
                    String token = bean.getData().getToken();
                    queryAccountWallet(token);
                }else{
                    // The spinner is stopped here because no wallet request follows a failed token
                    // call.
                    if (refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                    ToastUtil.show(WalletActivity.this,bean.getMessage());
                    // session expired: go back to the start screen
                    if (bean.getCode().equals("03000002")){
                        // Sets loginStatus to 1 before StartActivity starts, then closes every
                        // activity registered with AppManager, this one included.
                        StartActivity.loginStatus = 1;
                        Intent loginitent = new Intent(WalletActivity.this,StartActivity.class);
                        startActivity(loginitent);
                        AppManager.getInstance().finishAllActivities();
                    }
                }
            }
        });
    }

    private void queryAccountWallet(String token) {
        try {
            Map map = new HashMap();
            String accountUUid = UserSession.loginInfo.getAccountUUid();
            map.put("token",token);
            // accountUuid is sent encrypted, while the sign on the next line uses the plain value
            // followed by the token.
            map.put("accountUuid", CryptoUtil.encrypt(accountUUid,"SIGN_KEY_PLACEHOLDER"));
            String sing = "SIGN_KEY_PLACEHOLDER"+accountUUid+token;
            map.put("sign",CryptoUtil.digest(sing));
            NetWorksNew.QueryAccountWallet(map, new NetSubscriber() {
                @Override
                public void onCompleted() {
                    // On success the spinner is cleared here, after onNext has filled the views.
                    if (refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleAccountWalletBean((QueryAccountWalletBean)o);
                }
                public void handleAccountWalletBean(QueryAccountWalletBean bean){
                    if (bean.getCode().equals("00")){
                        // The record is stored before decryption, so it still reaches the
                        // withdrawals screen even when the balances below cannot be decrypted.
                        accountWallet = bean.getData();
                        try {
                            String posWalletBalance = CryptoUtil.decrypt(accountWallet.getPosWalletBalance(),
                                    "SIGN_KEY_PLACEHOLDER");
                            String qrCodeWalletWalletBalance = CryptoUtil.decrypt(accountWallet.getQrCodeWalletWalletBalance(),
                                    "SIGN_KEY_PLACEHOLDER");
                            // Both balances are parsed and summed, e.g. 12.5 and 3.25 give 15.75,
                            // which splitAmount divides into the two displayed parts.
                            double p_w = Double.parseDouble(posWalletBalance);
                            double q_w = Double.parseDouble(qrCodeWalletWalletBalance);
                            String[] mons = CommonUtils.splitAmount(p_w+q_w);
                            total_mon_int.setText(mons[0]);
                            total_mon_fl.setText(mons[1]);
                        } catch (Exception e) {
                            // Any decryption or parse failure, including a NumberFormatException,
                            // shows "--" in both views rather than leaving an older total.
                            e.printStackTrace();
                            total_mon_int.setText("--");
                            total_mon_fl.setText("--");
                        }
                    }else{
                        // Failure codes show the server message, and the existing session-expired
                        // branch follows.
                        ToastUtil.show(WalletActivity.this,bean.getMessage());
                        // session expired: go back to the start screen
                        if (bean.getCode().equals("03000002")){
                            StartActivity.loginStatus = 1;
                            Intent loginitent = new Intent(WalletActivity.this,StartActivity.class);
                            startActivity(loginitent);
                            AppManager.getInstance().finishAllActivities();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions while building the request, such as from encrypt, are only printed, and
            // no wallet request is sent in that case.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wallet_pos:
                // Each tile opens the same withdrawals screen and differs only in the title extra
                // it passes.
                openWithdrawals("POS");
                break;
            case R.id.wallet_code:
                openWithdrawals("二维码");
                break;
            // The top bar's back view closes this screen through AppManager rather than through
            // finish().
            case R.id.back:
                AppManager.getInstance().finishActivity();
                break;
        }
    }
    private void openWithdrawals(String s) {
        Intent intent = new Intent(this, WalletWithdrawalsActivity.class);
        intent.putExtra("title",s);
        // The cached record travels under the key queryAccountWallet, so the receiving screen must
        // read that exact key.
        intent.putExtra("queryAccountWallet",accountWallet);
        startActivity(intent);
    }
    @Override
    public void onRefresh() {
        // Runs the same token-then-wallet chain as onResume; the gesture has already shown the
        // spinner.
        fetchToken();
    }
}
