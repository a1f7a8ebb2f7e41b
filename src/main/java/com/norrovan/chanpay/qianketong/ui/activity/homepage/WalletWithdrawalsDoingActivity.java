/*
 * Runs the screen for withdrawing a wallet balance to the user's first bank card: it shows the
 * card, the balance passed in the starting Intent and the server's limits, then checks the amount,
 * asks for the fee, and sends the withdrawal. Every server call is chained behind requestToken,
 * which gets a one-time token for a type code and then calls the matching request method. On open,
 * init asks for types "10" and "15" (card and limits). Pressing the confirm button checks the
 * amount against the limit data and asks for type "14" (fee popup). The jixu_withdrawals click
 * asks for type "12" (withdrawal). All calls share one loading dialog in progressDialog and the
 * walletType in wallet_.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Observer;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.util.AmountFormatter;
import com.norrovan.chanpay.qianketong.common.util.CommonUtils;
import com.norrovan.chanpay.qianketong.common.util.CryptoUtil;
import com.norrovan.chanpay.qianketong.common.util.DialogUtil;
import com.norrovan.chanpay.qianketong.common.util.ToastUtil;
import com.norrovan.chanpay.qianketong.common.util.UserSession;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.bean.BaseNetCode;
import com.norrovan.chanpay.qianketong.common.bean.QueryBankCard;
import com.norrovan.chanpay.qianketong.common.bean.QueryBankCardListBean;
import com.norrovan.chanpay.qianketong.common.bean.QueryWithdrawDepositLimit;
import com.norrovan.chanpay.qianketong.common.bean.QueryWithdrawDepositLimitBean;
import com.norrovan.chanpay.qianketong.common.bean.TokenBean;
import com.norrovan.chanpay.qianketong.common.bean.WithdrawalFeeCalculationBean;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorksNew;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.FeeConfirmPopup;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens for its own clicks, the TopView clicks and the jixu_withdrawals click. FeeConfirmPopup
 * is built with this activity as its second argument.
 */
public class WalletWithdrawalsDoingActivity extends AutoLayoutActivity implements View.OnClickListener {
    private EditText editText;
    private Button btn;
    private ImageView icon;
    private TextView name;
    private TextView canUse;
    private TextView canTixian;
    private TextView xianTv;
    /**
     * First card returned by queryBankCard. Stays null if the list is empty or that request fails.
     */
    private QueryBankCard card;
    /**
     * Set only by a successful limit query. checkAmount refuses to go on while it is null.
     */
    private QueryWithdrawDepositLimit limit;
    /**
     * The walletType sent in the fee, limit and withdrawal requests and in their signatures. init
     * sets it from the title extra before any request is made.
     */
    private String wallet_ = "100";
    private String title;
    /**
     * One dialog shared by every request on this screen, so whichever request finishes or fails
     * first dismisses it for all of them.
     */
    protected Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with AppManager lets the finishActivity and finishAllActivities calls below
        // close this screen too.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_wallet_withdrawals_doing);

        init();
    }

    private void init() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        // TopView passes its clicks to onClick here, which is how the back case is reached.
        topView.setOnclick(this);

        editText = (EditText) findViewById(R.id.manoy);
        btn = (Button) findViewById(R.id.ok_tixian);
        btn.setOnClickListener(this);
        // init binds only ti_sheng and ok_tixian. The jixu_withdrawals id is handled in onClick
        // but is not bound in this method.
        findViewById(R.id.ti_sheng).setOnClickListener(this);

        icon = (ImageView) findViewById(R.id.card_image);
        name = (TextView) findViewById(R.id.card_name);
        canUse = (TextView) findViewById(R.id.can_use_a);
        canTixian = (TextView) findViewById(R.id.can_tixian_);
        xianTv = (TextView) findViewById(R.id.xian_tv);

        // Keeps the confirm button enabled only while the field parses to a number above zero.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the whole text is a single "." or "0". Setting "0." calls this method
                // again with count 2, and that second pass parses "0." as 0.0 and disables the
                // button. For example, typing "0" into an empty field leaves "0." with the cursor
                // after the dot.
                if (count == 1 && (s.toString().equals(".") || s.toString().equals("0"))){
                    editText.setText("0.");
                    editText.setSelection(2);
                    return;
                }

                // An empty field disables the button. For example, "5" parses to 5.0 and enables
                // it, while "0.00" parses to 0.0 and disables it.
                if (s.length() > 0){
                    if (Double.parseDouble(s.toString()) > 0){
                        btn.setEnabled(true);
                    }else{
                        btn.setEnabled(false);
                    }
                }else{
                    btn.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        TextView tv = (TextView) findViewById(R.id.wallet_tv);

        String t = getIntent().getStringExtra("title");
        title = t;
        tv.setText(t + "钱包");
        // The balance is shown as text only. checkAmount reads this extra again for the real
        // comparison.
        String ct = getIntent().getStringExtra("can_t");
        // A missing balance is shown as "0.0元", since 0.00+"" yields "0.0". checkAmount reads the
        // extra again and treats null or empty as 0.
        if(CommonUtils.isEmpty(ct)){
            ct=0.00+"";
        }
        canUse.setText("可提现金额："+ct+"元");
        // A title of exactly "POS" selects walletType "100". Any other title selects "200".
        if (title.equals("POS")){
            wallet_ = "100";
        }else{
            wallet_ = "200";
        }
        //请求 Token
        requestToken("10");
        requestToken("15");
    }
    /**
     * Shows the shared loading dialog, then fetches a token whose use depends on type. On success
     * it passes the token straight to the request for that type, so each chained request must be
     * sent before the token is used elsewhere.
     */
    private void requestToken(final String type) {
        // The first call creates the dialog. Later calls only show it again if an earlier callback
        // dismissed it.
        if (progressDialog == null) {
            progressDialog = DialogUtil.createLoadingDialog(this, "正在请求中...");
        } else {
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
        // The signature below joins the key with loginId, sessionId and type in a fixed order, and
        // the same values go into the map. Changing the fields or their order changes the
        // signature.
        Map<String, String> map = new HashMap<>();
        String sessionId = UserSession.userInfo.getSessionId();
        map.put("sessionId", sessionId);
        map.put("tokenType", type);
        map.put("loginId", UserSession.userInfo.getLoginId());
        //生成签名
        String sign = CryptoUtil.sign("YOUR_SECRET_KEY" + UserSession.userInfo.getLoginId() + sessionId + type);
        map.put("sign", sign);

        // Success here does not dismiss the dialog. The chained request dismisses it when it
        // completes. Only a failure code or an error dismisses it here.
        Observer observer = new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (progressDialog != null){
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }

            }

            @Override
            public void onNext(Object o) {
                handlerResult((TokenBean) o);
            }

            // A type that matches none of the four codes gets a token but sends nothing further,
            // and the dialog stays up.
            public void handlerResult(TokenBean bean){
                if(bean.getCode().equals("00")) {
                    if (type.equals("12")){
                        withdrawDeposit(bean.getData().getToken());
                    } else if (type.equals("10")){
                        queryBankCard(bean.getData().getToken());
                    } else if (type.equals("14")){
                        calculateFee(bean.getData().getToken());
                    } else if (type.equals("15")){
                        queryWithdrawLimit(bean.getData().getToken());
                    }
                }else{
                    // On any code other than "00", the dialog is closed and the server message is
                    // shown as a toast.
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    ToastUtil.showToast(WalletWithdrawalsDoingActivity.this, bean.getMessage());
                    // This code sends the user back to StartActivity with targetPage 1 and closes
                    // every registered activity. Each handler on this screen repeats this branch.
                    if (bean.getCode().equals("03000002")) {
                        StartActivity.targetPage = 1;
                        Intent intent = new Intent(WalletWithdrawalsDoingActivity.this, StartActivity.class);
                        startActivity(intent);
                        AppManager.getInstance().finishAllActivities();
                    }
                }
            }
        };
        NetWorksNew.GetToken(map, observer);
    }

    /**
     * Sends the account UUID encrypted with the key but signs the plain UUID plus the token, then
     * shows the first returned card.
     */
    private void queryBankCard(String token){
        try {
            Map<String, String> map = new HashMap<>();
            String uuId = UserSession.userInfo.getAccountUUid();
            map.put("token", token);
            map.put("accountUuid", CryptoUtil.encrypt(uuId, "YOUR_SECRET_KEY"));
            //生成签名
            String sign = CryptoUtil.sign("YOUR_SECRET_KEY" + uuId + token);
            map.put("sign", sign);

            Observer observer = new Observer() {
                @Override
                public void onCompleted() {
                    if (progressDialog != null){
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (progressDialog != null){
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }

                @Override
                public void onNext(Object o) {
                    handlerResult((QueryBankCardListBean) o);
                }

                public void handlerResult(QueryBankCardListBean bean){
                    if(bean.getCode().equals("00")) {
                        // Only the first card is used. An empty list leaves the card views as the
                        // layout set them.
                        if (bean.getData().size() > 0){
                            card =bean.getData().get(0);
                            icon.setImageResource(AmountFormatter.getBankIcon(card.getBankName()));
                            try {
                                // The stored account number comes back encrypted. Only its last
                                // four characters are shown, so a decrypted "…5678" appears as
                                // "BankName(5678)". A decrypt failure or a value shorter than four
                                // characters throws, and the catch leaves the name unchanged.
                                String cardId = CryptoUtil.decrypt(card.getBankAccountNo(), "YOUR_SECRET_KEY");
                                name.setText(card.getBankName()+"(" + cardId.substring(cardId.length()-4,cardId.length()) +")");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        ToastUtil.showToast(WalletWithdrawalsDoingActivity.this, bean.getMessage());
                        if (bean.getCode().equals("03000002")) {
                            StartActivity.targetPage = 1;
                            Intent intent = new Intent(WalletWithdrawalsDoingActivity.this, StartActivity.class);
                            startActivity(intent);
                            AppManager.getInstance().finishAllActivities();
                        }
                    }
                }
            };
            NetWorksNew.QueryBankCard(map, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the withdrawal. The amount goes out encrypted, but the signature uses the plain field
     * text together with the UUID, loginId, sessionId, token and walletType, in that order.
     */
    private void withdrawDeposit(String token) {
        try {
            Map<String, String> map = new HashMap<>();
            String uuId = UserSession.userInfo.getAccountUUid();
            String sessionId = UserSession.userInfo.getSessionId();
            map.put("sessionId", sessionId);
            map.put("token", token);
            map.put("accountUuid", CryptoUtil.encrypt(uuId, "YOUR_SECRET_KEY"));
            // The amount is read from the field again at this point. Editing the field after the
            // fee popup appears therefore changes what is withdrawn.
            map.put("amount", CryptoUtil.encrypt(editText.getText().toString(), "YOUR_SECRET_KEY"));
            map.put("walletType", wallet_);
            map.put("loginId", UserSession.userInfo.getLoginId());

            //生成签名
            String sign = CryptoUtil.sign("YOUR_SECRET_KEY" + uuId + editText.getText().toString()
                    + UserSession.userInfo.getLoginId() + sessionId + token + wallet_);
            map.put("sign", sign);

            Observer observer = new Observer() {
                @Override
                public void onCompleted() {
                    if (progressDialog != null){
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (progressDialog != null){
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }

                @Override
                public void onNext(Object o) {
                    handlerResult((BaseNetCode) o);
                }

                public void handlerResult(BaseNetCode bean){
                    if(bean.getCode().equals("00")) {
                        // After the result screen starts, the wallet screens, including this one,
                        // are closed through AppManager. The result for request 102 is dropped,
                        // because onActivityResult is empty.
                        Intent intent = new Intent(WalletWithdrawalsDoingActivity.this, WithdrawalsResultActivity.class);
                        startActivityForResult(intent, 102);
                        AppManager.getInstance().finishActivity(WalletActivity.class);
                        AppManager.getInstance().finishActivity(WalletWithdrawalsActivity.class);
                        AppManager.getInstance().finishActivity(WalletWithdrawalsDoingActivity.class);
                    }else{
                        ToastUtil.showToast(WalletWithdrawalsDoingActivity.this, bean.getMessage());
                        if (bean.getCode().equals("03000002")) {
                            StartActivity.targetPage = 1;
                            Intent intent = new Intent(WalletWithdrawalsDoingActivity.this, StartActivity.class);
                            startActivity(intent);
                            AppManager.getInstance().finishAllActivities();
                        }
                    }
                }
            };
            NetWorksNew.WithdrawDeposit(map, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the fee on the amount now in the field and shows it in a FeeConfirmPopup
     * anchored to the bottom of the screen. The signature order is key, UUID, plain amount, token,
     * walletType.
     */
    private void calculateFee(String token) {
        try {
            Map<String, String> map = new HashMap<>();
            String uuId = UserSession.userInfo.getAccountUUid();
            map.put("token", token);
            map.put("accountUuid", CryptoUtil.encrypt(uuId, "YOUR_SECRET_KEY"));
            map.put("amount", CryptoUtil.encrypt(editText.getText().toString(), "YOUR_SECRET_KEY"));
            map.put("walletType", wallet_);
            //生成签名
            String sign = CryptoUtil.sign("YOUR_SECRET_KEY" + uuId + editText.getText().toString() + token + wallet_);
            map.put("sign", sign);

            Observer observer = new Observer() {
                @Override
                public void onCompleted() {
                    if (progressDialog != null){
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (progressDialog != null){
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }

                @Override
                public void onNext(Object o) {
                    handlerResult((WithdrawalFeeCalculationBean) o);
                }

                public void handlerResult(WithdrawalFeeCalculationBean bean){
                    if(bean.getCode().equals("00")) {
                        // The popup receives this activity both as a context and as a second
                        // argument, together with the fee data.
                        FeeConfirmPopup popup = new FeeConfirmPopup(WalletWithdrawalsDoingActivity.this,
                                WalletWithdrawalsDoingActivity.this, bean.getData());
                        popup.showAtLocation(btn, Gravity.BOTTOM, 0, 0);
                    }else{
                        ToastUtil.showToast(WalletWithdrawalsDoingActivity.this, bean.getMessage());
                        if (bean.getCode().equals("03000002")) {
                            StartActivity.targetPage = 1;
                            Intent intent = new Intent(WalletWithdrawalsDoingActivity.this, StartActivity.class);
                            startActivity(intent);
                            AppManager.getInstance().finishAllActivities();
                        }
                    }
                }
            };
            NetWorksNew.WithdrawalFeeCalculation(map, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the daily available amount and the per-withdrawal minimum and maximum for wallet_,
     * then keeps them in limit for checkAmount.
     */
    private void queryWithdrawLimit(String token){
        try {
            Map<String, String> map = new HashMap<>();
            String uuId = UserSession.userInfo.getAccountUUid();
            map.put("token", token);
            map.put("accountUuid", CryptoUtil.encrypt(uuId, "YOUR_SECRET_KEY"));
            map.put("walletType", wallet_);
            //生成签名
            String sign = CryptoUtil.sign("YOUR_SECRET_KEY" + uuId + token + wallet_);
            map.put("sign", sign);

            Observer observer = new Observer() {
                @Override
                public void onCompleted() {
                    if (progressDialog != null){
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (progressDialog != null){
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }

                @Override
                public void onNext(Object o) {
                    handlerResult((QueryWithdrawDepositLimitBean) o);
                }

                public void handlerResult(QueryWithdrawDepositLimitBean bean){
                    if(bean.getCode().equals("00")) {
                        // The limit strings are shown exactly as the server sent them. A null
                        // field would appear as "null" in the text.
                        limit = bean.getData();
                        canTixian.setText("今天可用额度"+limit.getAvailableAmount()+"元");
                        xianTv.setText("本次提现不得少于"+limit.getMinWithdrawDepositAmount()
                                            + "元，最多可提现"+limit.getMaxWithdrawDepositAmount()+"元");
                    }else{
                        ToastUtil.showToast(WalletWithdrawalsDoingActivity.this, bean.getMessage());
                        if (bean.getCode().equals("03000002")) {
                            StartActivity.targetPage = 1;
                            Intent intent = new Intent(WalletWithdrawalsDoingActivity.this, StartActivity.class);
                            startActivity(intent);
                            AppManager.getInstance().finishAllActivities();
                        }
                    }
                }
            };
            NetWorksNew.QueryWithdrawDepositLimit(map, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on view id: add a card, validate then ask for the fee, go back, or continue to
     * the actual withdrawal.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The AddCardActivity result is ignored, and the card is not queried again on return.
            case R.id.ti_sheng:
                Intent intent = new Intent(WalletWithdrawalsDoingActivity.this, AddCardActivity.class);
                startActivityForResult(intent, 102);
                break;
            case R.id.ok_tixian:
                // The fee request starts only after local validation passes, so a rejected amount
                // never reaches the server.
                if (checkAmount()){
                    requestToken("14");
                }
                break;
            // Closes the top activity through AppManager rather than calling finish directly.
            case R.id.back:
                AppManager.getInstance().finishCurrent();
                break;
            // Each press asks for a new type "12" token, so the withdrawal is sent again every
            // time.
            case R.id.jixu_withdrawals:
                requestToken("12");
                break;
            default:
                break;
        }
    }

    /**
     * Checks the typed amount against four upper or lower bounds in a fixed order and shows the
     * first failure as a toast.
     */
    private boolean checkAmount(){
        String amount = editText.getText().toString();
        if (amount==null){
            ToastUtil.showToast(this, "请输入提现金额");
            return false;
        }

        // Runs only on non-empty text, because the confirm button is disabled otherwise. Parsing
        // happens before the limit check.
        double d_amount = Double.parseDouble(amount);
        String can_t = getIntent().getStringExtra("can_t");//可提现金额
        // If the limit query has not succeeded yet, or failed, the user is told to try again, and
        // nothing is sent.
        if (limit == null){
            ToastUtil.showToast(this, "查询提现限额有误，请重新操作");
            return false;
        }
        String available_amount = limit.getAvailableAmount();//今天可提现金额
        String max_amount = limit.getMaxWithdrawDepositAmount();//最多可提现
        String min_amount = limit.getMinWithdrawDepositAmount();//最少可提现

        // A missing or empty balance extra counts as 0, so any positive amount fails here.
        if (d_amount > (CommonUtils.isEmpty(can_t)?0.00:Double.parseDouble(can_t))){
            ToastUtil.showToast(this, "提现金额大于可提现金额");
            return false;
        }
        // Every null bound counts as 0. A null available amount or maximum rejects every positive
        // amount, while a null minimum allows any amount. For example, with balance 500, available
        // 300, max 200 and min 10, an input of 250 passes the first two checks and fails here.
        if (d_amount > (available_amount==null?0.00:Double.parseDouble(available_amount))){
            ToastUtil.showToast(this, "提现金额大于可用额度");
            return false;
        }
        // With the example bounds, 150 passes this check and the next one, while 5 passes this
        // check and then fails on the minimum.
        if (d_amount > (max_amount==null?0.00:Double.parseDouble(max_amount))){
            ToastUtil.showToast(this, "提现金额大于最大提现额");
            return false;

        }
        if (d_amount < (min_amount==null?0.00:Double.parseDouble(min_amount))){
            ToastUtil.showToast(this, "提现金额小于最小提现额");
            return false;
        }

        return true;
    }

    /**
     * Left empty, so results from AddCardActivity and WithdrawalsResultActivity (both request 102)
     * have no effect on this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
