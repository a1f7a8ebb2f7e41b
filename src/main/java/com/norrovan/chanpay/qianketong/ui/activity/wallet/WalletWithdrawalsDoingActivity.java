/*
 * Withdraws money from one wallet to the user's first bank card. Setup reads the "title" and
 * "can_t" extras, maps the title to a walletType code, and then starts the bank-card query and the
 * withdrawal-limit query. The confirm button checks the amount against can_t and the loaded
 * limits, then asks for a type "14" token whose success calculates the fee and shows it in
 * FeeDetailPopup. A click on jixu_withdrawals asks for a type "12" token, which leads to the
 * withdrawal request and then WithdrawalsResultActivity. Any response code "03000002" sets
 * StartActivity.loginStatus to 1, opens StartActivity and finishes all activities on the stack.
 */
package com.norrovan.chanpay.qianketong.ui.activity.wallet;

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

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.QueryBankCard;
import com.norrovan.chanpay.qianketong.common.bean.QueryWithdrawDepositLimit;
import com.norrovan.chanpay.qianketong.common.bean.Token;
import com.norrovan.chanpay.qianketong.common.bean.WithdrawalFeeCalculation;
import com.norrovan.chanpay.qianketong.common.uitls.BankIconUtil;
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.activity.homepage.AddUndersignCardActivity;
import com.norrovan.chanpay.qianketong.ui.activity.homepage.WithdrawalsResultActivity;
import com.norrovan.chanpay.qianketong.ui.view.FeeDetailPopup;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletWithdrawalsDoingActivity extends BaseLayoutActivity implements View.OnClickListener {

    private EditText amountEdit;
    private Button okButton;
    /**
     * One loading dialog is shared by all requests. requestToken creates it on first use and shows
     * it again later. A successful token callback leaves it up, so it stays visible through the
     * fee or withdrawal call that follows, and that call's onCompleted or onError hides it.
     */
    protected Dialog loadingDialog7 ;
    /**
     * Set to the first card the query returns, and only when the list is not empty. Here it is
     * only used to fill the card icon and name.
     */
    private QueryBankCard bankCard;
    private ImageView cardImage;
    private TextView cardName,canUseText,canWithdrawText,limitText;
    /**
     * Stays null until the limit query succeeds, and validateAmount rejects every amount while it
     * is null.
     */
    private QueryWithdrawDepositLimit depositLimit;
    /**
     * This wallet code goes with the limit, fee and withdrawal requests. initDialog sets it from
     * the title before any request is made, so the default "100" only lasts until then.
     */
    private String  walletType="100";
    private String title;
    /**
     * Replaced on each successful fee calculation and dismissed when the withdrawal succeeds.
     */
    private FeeDetailPopup feeDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_wallet_withdrawals_doing);
        loadingDialog7 = null;
        // Besides wiring the views, this reads the extras and starts the two queries.
        initDialog();
    }
    private void initDialog() {
        ((TopView)findViewById(R.id.top_view)).setOnclick(this);
        amountEdit = (EditText) findViewById(R.id.manoy);
        okButton= (Button) findViewById(R.id.ok_tixian);
        okButton.setOnClickListener(this);
        findViewById(R.id.ti_sheng).setOnClickListener(this);
        findViewById(R.id.ti_all).setOnClickListener(this);

        cardImage= (ImageView) findViewById(R.id.card_image);
        cardName= (TextView) findViewById(R.id.card_name);
        canUseText= (TextView) findViewById(R.id.can_use_a);
        canWithdrawText= (TextView) findViewById(R.id.can_tixian_);
        limitText= (TextView) findViewById(R.id.xian_tv);

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a single "0" or "." turns the field into "0." with the cursor after the
                // point. That setText runs this watcher again with count 2, so it does not loop,
                // and "0." parses to 0.0, which keeps the button disabled.
                if (count == 1) {
                    if(s.toString().equals(".")||s.toString().equals("0")){
                        amountEdit.setText("0.");
                        amountEdit.setSelection(2);
                        return;
                    }
                }
                // keep at most two decimal places
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    amountEdit.setText(s);
                    amountEdit.setSelection(s.length());
                }
                // The button is enabled only when the text parses to more than zero. If parsing
                // throws, the exception is caught and the button keeps its previous state.
                try {
                    if(s.length()>0){
                        double amount=Double.parseDouble(s.toString());
                        if(amount>0){
                            okButton.setEnabled(true);
                        }else {
                            okButton.setEnabled(false);
                        }
                    }else {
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
        TextView tv= (TextView) findViewById(R.id.wallet_tv);
        title=getIntent().getStringExtra("title");
        tv.setText(title + "钱包");
        String const_=getIntent().getStringExtra("can_t");
        // A missing or empty can_t shows as 0.0. Otherwise the raw extra string is shown without
        // any formatting.
        String str="可提现金额："+(StringUtils.isEmpty(const_)?0.0:const_)+"元";
        canUseText.setText(str);
        // "POS" maps to "100", "二维码" to "200", and any other title to "400". The title extra is
        // dereferenced here, so callers must supply it.
        if(title.equals("POS")){
            walletType="100";
        }else if(title.equals("二维码")){
            walletType="200";
        }else{
            walletType="400";
        }
        // Both queries start only after walletType is set, because queryWithdrawLimit sends it.
        queryBankCard();
        queryWithdrawLimit();
    }
    /**
     * type is "14" when it comes from the confirm button and "12" when it comes from
     * jixu_withdrawals. The same value goes into the request and, on success, decides whether
     * calculateFee or withdrawDeposit runs next with the token.
     */
    private   void requestToken(final String type) {
        if (loadingDialog7 == null) {
            loadingDialog7 = DialogUtils.createLoadingDialog(WalletWithdrawalsDoingActivity.this, "正在请求中...");
        } else {
            if (!loadingDialog7.isShowing()) {
                loadingDialog7.show();
            }
        }
        Map<String,String> map =new HashMap<>();
        map.put("tokenType",type);
        NetWorks.GetToken(map, WalletWithdrawalsDoingActivity.this, new ApiSubscriber() {
            @Override
            public void onCompleted() {


            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog7 != null && loadingDialog7.isShowing()) {
                    loadingDialog7.dismiss();
                }
            }

            @Override
            public void onNext(Object o) {
                handleResult((CommonData) o);
            }

            public void handleResult(CommonData result) {
                if (result.getCode().equals("00")) {
                    Token token = GsonUtil.gsonToObject(result.getCode() + result.getMessage() + result.getData(), result.getData(), result.getSign(), Token.class);
                    if(type.equals("12")){
                        withdrawDeposit(token.getToken());
                    }else if(type.equals("14")){
                        calculateFee(token.getToken());
                    }

                }else {
                    // On a failure code the dialog is hidden here, because no follow-up call will
                    // run to hide it.
                    if (loadingDialog7 != null && loadingDialog7.isShowing()) {
                        loadingDialog7.dismiss();
                    }
                    ToastUtils.showToast(WalletWithdrawalsDoingActivity.this, result.getMessage());
                    // This code starts the re-login path: every screen on ActivityStack is
                    // finished and StartActivity opens with loginStatus 1. Each handler in this
                    // class repeats the same branch.
                    if (result.getCode().equals("03000002")) {
                        StartActivity.loginStatus = 1;
                        Intent i = new Intent(WalletWithdrawalsDoingActivity.this, StartActivity.class);
                        startActivity(i);
                        ActivityStack.getInstance().finishAllActivity();
                    }
                }
            }


        });
    }
    private void queryBankCard() {
        try{
            // No parameters are sent. The response is handled on the main path, and exceptions
            // thrown while the call is being set up are only printed.
            NetWorks.QueryBankCard(null, this, new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((CommonData) o);
                        }

                        @Override
                        public void onCompleted() {
                            // These queries never show the dialog themselves. They only hide it if
                            // it happens to be showing.
                            if (loadingDialog7 != null && loadingDialog7.isShowing()) {
                                loadingDialog7.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (loadingDialog7 != null && loadingDialog7.isShowing()) {
                                loadingDialog7.dismiss();
                            }
                        }

                        public void handleResult(CommonData result) {
                            if (result.getCode().equals("00")) {

                                List<QueryBankCard> bankCardsList =  GsonUtil.gsonToObjectList(result.getCode() + result.getMessage() + result.getData(), result.getData(), result.getSign(), QueryBankCard.class);
                                // Only the first card is shown, and an empty list leaves the card
                                // views as they were laid out.
                                if(bankCardsList.size()>0){
                                    bankCard= bankCardsList.get(0);
                                    cardImage.setImageResource(BankIconUtil.getBankIcon(bankCard.getBankName()));
                                    try{
                                        String cardNumber=bankCard.getBankAccountNo();
                                        // The last four digits are taken from the account number,
                                        // so "1234567890" shows as "BankName(7890)". A number
                                        // shorter than four characters throws, the exception is
                                        // caught, and the name text stays unset.
                                        cardName.setText(bankCard.getBankName() + "(" +cardNumber.substring(cardNumber.length()-4,cardNumber.length())+
                                                ")");
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                            }else {
                                ToastUtils.showToast(WalletWithdrawalsDoingActivity.this, result.getMessage());
                                if (result.getCode().equals("03000002")) {
                                    StartActivity.loginStatus = 1;
                                    Intent i = new Intent(WalletWithdrawalsDoingActivity.this, StartActivity.class);
                                    startActivity(i);
                                    ActivityStack.getInstance().finishAllActivity();
                                }
                            }
                        }
                    }
            );
        }catch (Exception e){
            e.printStackTrace();
        }

    }
  /**
   * Sends the token, the field's text as it is when the call runs, and walletType.
   */
  private void withdrawDeposit(String token) {

      try{
          Map<String, String> map = new HashMap<>();
          map.put("token",token);
          map.put("amount",amountEdit.getText().toString());
          map.put("walletType",walletType);
          NetWorks.WithdrawDeposit(map,WalletWithdrawalsDoingActivity.this, new ApiSubscriber() {
                      @Override
                      public void onNext(Object o) {
                          handleResult((CommonData) o);
                      }

                      @Override
                      public void onCompleted() {
                          if (loadingDialog7 != null && loadingDialog7.isShowing()) {
                              loadingDialog7.dismiss();
                          }
                      }

                      @Override
                      public void onError(Throwable e) {
                          if (loadingDialog7 != null && loadingDialog7.isShowing()) {
                              loadingDialog7.dismiss();
                          }
                          // After a timeout the result of the withdrawal is unknown, so the result
                          // screen opens with timeout true and this screen is finished through the
                          // stack. Any other error only hides the dialog.
                          if(e instanceof SocketTimeoutException){
                              Intent i=new Intent(WalletWithdrawalsDoingActivity.this,WithdrawalsResultActivity.class);
                              i.putExtra("timeout",true);
                              startActivityForResult(i,102);
                              ActivityStack.getInstance().finishActivityByClass(WalletWithdrawalsDoingActivity.class);
                          }
                      }
                      public void handleResult(CommonData result) {
                          // On success the fee popup is closed first, then the result screen opens
                          // with timeout false and this activity finishes.
                          if (result.getCode().equals("00")) {
                              if(feeDialog!=null&&feeDialog.isShowing()){
                                  feeDialog.dismiss();
                              }
                              Intent i=new Intent(WalletWithdrawalsDoingActivity.this,WithdrawalsResultActivity.class);
                              i.putExtra("timeout",false);
                              startActivityForResult(i,102);
                              finish();
                          }else {
                               ToastUtils.showToast(WalletWithdrawalsDoingActivity.this, result.getMessage());
                                if (result.getCode().equals("03000002")) {
                                    StartActivity.loginStatus = 1;
                                    Intent i = new Intent(WalletWithdrawalsDoingActivity.this, StartActivity.class);
                                    startActivity(i);
                                    ActivityStack.getInstance().finishAllActivity();
                                }
                          }
                      }
                  }
          );
      }catch (Exception e){
          e.printStackTrace();
      }

    }

    /**
     * Sends the same amount and walletType as a withdrawal would, and on success shows the
     * returned fee breakdown.
     */
    private void calculateFee(String token) {

        try{
            Map<String, String> map = new HashMap<>();
            map.put("token",token);
            map.put("amount",amountEdit.getText().toString());
            map.put("walletType", walletType);

            NetWorks.WithdrawalFeeCalculation(map,WalletWithdrawalsDoingActivity.this, new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((CommonData) o);
                        }

                        @Override
                        public void onCompleted() {
                            if (loadingDialog7 != null && loadingDialog7.isShowing()) {
                                loadingDialog7.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (loadingDialog7 != null && loadingDialog7.isShowing()) {
                                loadingDialog7.dismiss();
                            }
                        }
                        public void handleResult(CommonData result) {
                            if (result.getCode().equals("00")) {
                                WithdrawalFeeCalculation fee=GsonUtil.gsonToObject(result.getCode() + result.getMessage() + result.getData(), result.getData(), result.getSign(), WithdrawalFeeCalculation.class);
                                // A new popup is built for each successful calculation and kept in
                                // feeDialog so that withdrawDeposit can dismiss it. It is anchored
                                // to okButton's window at the bottom edge.
                                feeDialog=new FeeDetailPopup(WalletWithdrawalsDoingActivity.this, WalletWithdrawalsDoingActivity.this,fee);
                                feeDialog.showAtLocation(okButton, Gravity.BOTTOM,0,0);
                            }else {
                                ToastUtils.showToast(WalletWithdrawalsDoingActivity.this, result.getMessage());
                                if (result.getCode().equals("03000002")) {
                                    StartActivity.loginStatus = 1;
                                    Intent i = new Intent(WalletWithdrawalsDoingActivity.this, StartActivity.class);
                                    startActivity(i);
                                    ActivityStack.getInstance().finishAllActivity();
                                }
                            }
                        }
                    }
            );
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Relies on walletType already being set from the title, because it is the only parameter
     * sent.
     */
    private void queryWithdrawLimit() {
        try{

            Map<String, String> map = new HashMap<>();
            map.put("walletType",walletType);
            NetWorks.QueryWithdrawDepositLimit(map,WalletWithdrawalsDoingActivity.this, new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((CommonData) o);
                        }

                        @Override
                        public void onCompleted() {
                            if (loadingDialog7 != null && loadingDialog7.isShowing()) {
                                loadingDialog7.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (loadingDialog7 != null && loadingDialog7.isShowing()) {
                                loadingDialog7.dismiss();
                            }
                        }
                        public void handleResult(CommonData result) {
                            if (result.getCode().equals("00")) {
                                depositLimit =GsonUtil.gsonToObject(result.getCode() + result.getMessage() + result.getData(), result.getData(), result.getSign(), QueryWithdrawDepositLimit.class);
                                // The limits are shown as the raw strings from the server, and
                                // validateAmount later parses these same strings.
                                canWithdrawText.setText("今天可用额度"+depositLimit.getAvailableAmount()+"元");
                                limitText.setText("本次提现不得少于"+depositLimit.getMinWithdrawDepositAmount()+"元，最多可提现"+depositLimit.getMaxWithdrawDepositAmount()+"元");
                            }else {
                                ToastUtils.showToast(WalletWithdrawalsDoingActivity.this, result.getMessage());
                                if (result.getCode().equals("03000002")) {
                                    StartActivity.loginStatus = 1;
                                    Intent i = new Intent(WalletWithdrawalsDoingActivity.this, StartActivity.class);
                                    startActivity(i);
                                    ActivityStack.getInstance().finishAllActivity();
                                }
                            }
                        }
                    }
            );
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This only returns early. Results from the 102 requests are otherwise ignored, and the
        // code does not tell the card screen apart from the result screen.
        if (resultCode != RESULT_OK) {

            return;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ti_sheng:
                Intent i=new Intent(WalletWithdrawalsDoingActivity.this,AddUndersignCardActivity.class);
                startActivityForResult(i,102);
                break;
            case R.id.ti_all:
                // Copies can_t into the field as it stands. The text watcher then applies the zero
                // and two-decimal rules and updates the button.
                String const_=getIntent().getStringExtra("can_t");
                amountEdit.setText(const_);
                break;
            case R.id.ok_tixian:
                // Confirm does not withdraw straight away. It validates, requests a type "14"
                // token, and the fee popup follows.
                if(validateAmount()){
                    requestToken("14");
                }

                break;
            case R.id.back:
                ActivityStack.getInstance().finishActivity(this);

                break;
            case R.id.jixu_withdrawals:
                // This path leads to withdrawDeposit through a type "12" token, and validateAmount
                // is not called on it.
                requestToken("12");
                break;

        }
    }
/**
 * Checks run in a fixed order: limits loaded, then can_t, available amount, maximum and minimum,
 * and only the first failure's toast is shown. For example, amount 500 with can_t "1000" and
 * available "300" passes the first check and fails the second with "提现金额大于可用额度".
 */
private boolean validateAmount(){
    String amountStr=amountEdit.getText().toString();
    if(depositLimit==null){
        ToastUtils.showToast(WalletWithdrawalsDoingActivity.this, "查询提现限额有误，请重新操作");
        return false;
    };
    if(amountStr==null){
        ToastUtils.showToast(WalletWithdrawalsDoingActivity.this, "请输入提现金额");
        return false;
    };
    double  amount=Double.parseDouble(amountStr);
    String  can_withdraw_amount=getIntent().getStringExtra("can_t");
    String  available_amount=depositLimit.getAvailableAmount();
    String  max_amount=depositLimit.getMaxWithdrawDepositAmount();
    String  min_amount=depositLimit.getMinWithdrawDepositAmount();

    // A null bound (or an empty can_t) counts as 0.0, so a missing can_t, available or max
    // rejects any positive amount.
    if(amount>(StringUtils.isEmpty(can_withdraw_amount)?0.0:Double.parseDouble(can_withdraw_amount))){
        ToastUtils.showToast(WalletWithdrawalsDoingActivity.this, "提现金额大于可提现金额");
        return false;
    };
    if(amount>(available_amount==null?0.0:Double.parseDouble(available_amount))){
        ToastUtils.showToast(WalletWithdrawalsDoingActivity.this, "提现金额大于可用额度");
        return false;
    };
    if(amount>(max_amount==null?0.0:Double.parseDouble(max_amount))){
        ToastUtils.showToast(WalletWithdrawalsDoingActivity.this, "提现金额大于最大提现额");
        return false;
    };
    if(amount<(min_amount==null?0.0:Double.parseDouble(min_amount))){
        ToastUtils.showToast(WalletWithdrawalsDoingActivity.this, "提现金额小于最小提现额");
        return false;
    };
    return true;
}
}
