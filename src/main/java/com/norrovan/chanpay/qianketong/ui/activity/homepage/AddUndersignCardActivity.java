/*
 * Runs a two-step bank card binding screen: the user enters a card number and an 11-digit phone
 * number, the card is looked up to learn its type, and an SMS code is requested. The user then
 * enters the code, plus an expiry picked from a bottom dialog for card types 2 and 3, and the card
 * is bound. The fields cardNo, mobileNo and cardType carry data from the first step into
 * sendAuthSms and bindCard. Whether message_tv is visible marks which step is on screen, and a
 * weak-referenced Handler drives the resend countdown. Any network reply with code 03000002 sets
 * StartActivity.loginStatus to 1, opens StartActivity and finishes all stacked activities.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import rx.Subscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.bean.BankCardInf;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.MerchInfo;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.ContentAndSpaceEditText;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.DatePickerView;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDate;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddUndersignCardActivity extends BaseLayoutActivity implements View.OnClickListener {


    /**
     * Card type returned by the card lookup; the next-step check reads it and bindCard sends it.
     */
    private String cardType;
    private EditText authCodeEdit;
    private EditText phoneEdit;
    private ContentAndSpaceEditText cardNoEdit;
    private TextView expDtText;
    Dialog expireDialog;
    private View expDtLayout;
    private TextView cardNameText;
    private TopView topView;
    private Dialog progressDialog = null;
    private TextView phoneNoText;
    /**
     * Card number with spaces stripped, saved by queryBankCard so the SMS and bind requests still
     * have it after the input box is cleared.
     */
    private String cardNo;
    private Button addButton, authButton, nextButton;
    /**
     * Phone number saved on the add click; kept for the same reason as cardNo, since a successful
     * SMS send empties phoneEdit.
     */
    private String mobileNo;

    /**
     * Seconds left before the code can be requested again; reset to 60 on each successful send and
     * when the countdown ends.
     */
    private int countdown = 60;

    /**
     * Forwards each delayed message to tickCountdown. Holding the activity through a WeakReference
     * lets it be collected while messages are still queued, and a message that arrives after that
     * does nothing.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<AddUndersignCardActivity> activityRef;

        public CountdownHandler(AddUndersignCardActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AddUndersignCardActivity activity = activityRef.get();
            if (activity != null) {
                activity.tickCountdown();
            }
        }
    }
    /**
     * Every tick uses message what 1, so removeMessages(1) cancels any running countdown.
     */
    private Handler handler = new CountdownHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.activity_add_undersign_card);
        // Views must be bound before loadMerchInfo, because its callbacks write to nextButton and
        // cardNameText.
        initDialog();
        loadMerchInfo();
    }

    /**
     * Binds the views and click listeners. nextButton is assigned at the end, which works because
     * the watcher only reads it when text changes later.
     */
    private void initDialog() {
        topView = findViewById(R.id.top_view);
        topView.setOnclick(this);
        topView.setOkSubmitOnclick(this);
        addButton = findViewById(R.id.add);
        addButton.setOnClickListener(this);
        cardNoEdit = findViewById(R.id.card_no);
        expDtText = findViewById(R.id.expDt);
        phoneEdit = findViewById(R.id.iphone_no);
        cardNameText = findViewById(R.id.card_name_);
        expDtLayout = findViewById(R.id.k_a_y_v);
        findViewById(R.id.ll_expDt).setOnClickListener(this);
        phoneNoText = findViewById(R.id.phone_no);
        authCodeEdit = findViewById(R.id.authentication_num);
        //验证码输入框有内容时，下一步按钮才能操作
        authCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The next step is enabled only while the code box holds at least one character;
                // clearing the box disables it again.
                if(s.length() > 0){
                    nextButton.setEnabled(true);
                }else{
                    nextButton.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //消息文字点击事件消费
        findViewById(R.id.message_tv).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the message text so it is not passed on.
                return true;
            }
        });
        authButton = findViewById(R.id.authentication_btn);
        authButton.setOnClickListener(this);
        nextButton = findViewById(R.id.next_step);
        nextButton.setOnClickListener(this);
    }


    private DatePickerView yearPicker, monthPicker;
    private String selectedYear, selectedMonth;
    private List<String> years = new ArrayList<>();
    private List<String> months = new ArrayList<>();

    /**
     * Builds the expiry picker view and resets its selection to the current year and month on
     * every call. Years run from the current year to 2070 as a four-digit year followed by 年, and
     * months as "01月" to "12月", so the substring calls elsewhere can slice fixed positions.
     */
    private View createExpireView() {
        View expire_view = LayoutInflater.from(this).inflate(R.layout.dialog_select_expire, null);
        yearPicker = expire_view.findViewById(R.id.datepicker_year);
        monthPicker = expire_view.findViewById(R.id.datepicker_month);
        expire_view.findViewById(R.id.back_add).setOnClickListener(this);
        expire_view.findViewById(R.id.ok_add).setOnClickListener(this);
        CalendarDate today = CalendarDate.today();
        selectedYear = today.getYear() + "年";
        // Clearing first keeps the lists from doubling up when the dialog is opened again.
        years.clear();
        months.clear();
        //年
        for (int i = today.getYear(); i <= 2070; i++) {
            years.add(i + "年");
        }
        //月
        for (int i = 1; i <= 12; i++) {
            months.add((i < 10 ? "0" : "") + i + "月");
        }
        // Zero-pads the month so it matches an entry in months, e.g. month 3 becomes "03月".
        selectedMonth = (today.getMonth() < 10 ? "0" : "") + today.getMonth() + "月";

        yearPicker.setData(years);
        yearPicker.setSelected(selectedYear);
        monthPicker.setData(months);
        monthPicker.setSelected(selectedMonth);
        yearPicker.setOnSelectListener(AddUndersignCardActivity.this::onYearSelected);
        monthPicker.setOnSelectListener(AddUndersignCardActivity.this::onMonthSelected);
        return expire_view;
    }

    /**
     * Each picker change writes the expiry at once as YYMM: characters 3–4 of the year plus the
     * two-digit month, e.g. "2045年" with "07月" gives "4507".
     */
    private void onYearSelected(String value) {
        selectedYear = value;
        expDtText.setText(selectedYear.substring(2, 4) + selectedMonth.substring(0,2));
    }

    /**
     * Same YYMM update as onYearSelected, keeping whichever year is currently chosen.
     */
    private void onMonthSelected(String value) {
        selectedMonth = value;
        expDtText.setText(selectedYear.substring(2, 4) + selectedMonth.substring(0,2));
    }

    /**
     * Creates a fresh dialog unless one is already showing, so reopening starts from today's year
     * and month rather than the last pick.
     */
    private void showExpireDialog() {
        if (expireDialog == null || !expireDialog.isShowing()) {
            expireDialog = new Dialog(this, R.style.CustomDialog1);
            View view = createExpireView();
            expireDialog.setContentView(view);

            Window dilogWindow = expireDialog.getWindow();
            WindowManager.LayoutParams lp = dilogWindow.getAttributes();
            // Bottom gravity with full-width, full-height layout params makes the picker fill the
            // window from the bottom edge.
            dilogWindow.setGravity(Gravity.BOTTOM);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dilogWindow.setAttributes(lp);
            expireDialog.show();
            //设置是否能够取消
            expireDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // Confirm writes the same YYMM value the picker listeners produce, so the expiry is
            // set even if the user never scrolled.
            case R.id.ok_add:
                expDtText.setText(selectedYear.substring(2, 4) + selectedMonth.substring(0,2));
                expireDialog.dismiss();
                break;
            case R.id.back_add:
                expireDialog.dismiss();
                break;
            case R.id.add:
                // Runs only after validation. The lookup reads the card number, the phone is
                // masked for the SMS notice (e.g. "12345678901" becomes "123****8901"), and the
                // raw number is kept in mobileNo for sendAuthSms.
                if (validateInput()) {
                    queryBankCard();
                    phoneNoText.setText("您的手机" + phoneEdit.getText().toString().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    mobileNo = phoneEdit.getText().toString();
                }
                break;
            case R.id.ll_expDt:

                showExpireDialog();
                break;
            case R.id.authentication_btn:
                sendAuthSms();
                break;
            case R.id.next_step:
                // An expiry is only required for card types 2 and 3, the types for which the
                // lookup showed the expiry row.
                if ((cardType.equals("2") || cardType.equals("3")) && StringUtils.isEmpty(expDtText.getText().toString())) {
                    ToastUtils.show(this, "卡有效期未填写！");
                    return;
                }
                // Disabled to block repeat submits while binding; the bind subscriber's
                // onCompleted enables it again.
                nextButton.setEnabled(false);
                bindCard();
                break;
            default:
                break;
        }
    }

    /**
     * 获取商户信息 用来展示户名
     */
    private void loadMerchInfo() {
        // Fetches merchant info and shows its account name in cardNameText; a non-success code
        // other than 03000002 leaves the name blank with no message.
        NetWorks.MerchInfo(null, this, new Subscriber() {

            @Override
            public void onCompleted() {
                nextButton.setEnabled(true);
            }

            @Override
            public void onNext(Object o) {
                handleResult((CommonData) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            public void handleResult(CommonData data) {
                if (AppState.SUCCESS_CODE.equals(data.getCode())) {
                    // The reply payload is parsed into MerchInfo only on the success code.
                    MerchInfo t = (MerchInfo) GsonUtil.gsonToObject(data, MerchInfo.class);
                    cardNameText.setText(t.getAccountName());
                }
                if (data.getCode().equals("03000002")) {
                    StartActivity.loginStatus = 1;
                    Intent demoIntent = new Intent(AddUndersignCardActivity.this, StartActivity.class);
                    startActivity(demoIntent);
                    ActivityStack.getInstance().finishAll();
                }
            }

        });

    }

    /**
     * 发送验证码
     */
    private void sendAuthSms() {
        // Builds an SMS request with transaction type 0001 from the saved mobileNo and cardNo; it
        // runs both after a successful card lookup and from the resend button.
        try {
            Map<String, String> data = new HashMap<String, String>();
            data.put("trxTyp", "0001");//交易类型
            data.put("mobNo", mobileNo);//手机号
            data.put("cardNo", cardNo);//卡号
            NetWorks.UndersignSMS(data, this, new Subscriber() {

                @Override
                public void onCompleted() {
                    nextButton.setEnabled(true);
                }

                @Override
                public void onNext(Object o) {
                    handleResult((CommonData) o);
                }

                @Override
                public void onError(Throwable e) {

                }

                public void handleResult(CommonData data) {

                    ToastUtils.show(AddUndersignCardActivity.this, data.getMessage());

                    // On success, shows the notice text (which moves the screen to the code step),
                    // locks the resend button and starts the countdown.
                    if (AppState.SUCCESS_CODE.equals(data.getCode())) {
                        findViewById(R.id.message_tv).setVisibility(View.VISIBLE);
                        authButton.setEnabled(false);
                        // Dropping pending ticks first keeps two countdowns from running at once
                        // after a resend.
                        handler.removeMessages(1);
                        countdown = 60;
                        authButton.setText(countdown + "s");
                        handler.sendEmptyMessageDelayed(1, 1000);
                        // The inputs are cleared once the code is sent; cardNo and mobileNo still
                        // hold the values for bindCard.
                        cardNoEdit.setText("");
                        phoneEdit.setText("");
                        ToastUtils.show(AddUndersignCardActivity.this, "验证码已发送，请注意查收！");
                    }
                    if (data.getCode().equals("03000002")) {
                        StartActivity.loginStatus = 1;
                        Intent demoIntent = new Intent(AddUndersignCardActivity.this, StartActivity.class);
                        startActivity(demoIntent);
                        ActivityStack.getInstance().finishAll();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the bind request (type 0201) with the saved card type, phone and card number, the
     * expiry text (empty unless one was picked) and the entered code. A progress dialog stays up
     * until the call completes or fails.
     */
    private void bindCard() {
        try {
            progressDialog = DialogUtils.showProgressDialog(this, "正在绑定银行卡...");

            Map<String, String> data = new HashMap<String, String>();
            data.put("trxTyp", "0201");//交易类型
            data.put("cardType", cardType); //卡类型
            data.put("mobNo", mobileNo);//手机号
            data.put("cardNo", cardNo);//卡号
            data.put("expDt", expDtText.getText().toString());//卡有效期
            data.put("authMsg", authCodeEdit.getText().toString());//验证码
            NetWorks.Undersign(data, this, new Subscriber() {

                @Override
                public void onCompleted() {
                    nextButton.setEnabled(true);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResult((CommonData) o);
                }

                @Override
                public void onError(Throwable e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                public void handleResult(CommonData data) {
                    ToastUtils.show(AddUndersignCardActivity.this, data.getMessage());
                    if (AppState.SUCCESS_CODE.equals(data.getCode())) {
                        ToastUtils.show(AddUndersignCardActivity.this, "绑定银行卡成功！");
                        // On success this screen is taken off the shared ActivityStack.
                        ActivityStack.getInstance().remove(AddUndersignCardActivity.this);
                    }
                    if (data.getCode().equals("03000002")) {
                        StartActivity.loginStatus = 1;
                        Intent demoIntent = new Intent(AddUndersignCardActivity.this, StartActivity.class);
                        startActivity(demoIntent);
                        ActivityStack.getInstance().finishAll();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证码发送60秒调用
     */
    private void tickCountdown() {
        // Runs once a second: from 60 it shows 59s, 58s … 0s, and the tick after 0 resets the
        // counter and re-enables the button, so resend stays locked for about 61 seconds.
        if (countdown <= 0) {
            countdown = 60;
            authButton.setText("重获验证码");
            authButton.setEnabled(true);
        } else {
            countdown--;
            authButton.setText(countdown + "s");
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        // While the code step is showing, back returns to the card entry step by clearing the
        // expiry and code and hiding the notice, instead of leaving.
        if (findViewById(R.id.message_tv).getVisibility() == View.VISIBLE) {
            //仅仅重置输入框
            expDtText.setText("");
            authCodeEdit.setText("");
            findViewById(R.id.message_tv).setVisibility(View.GONE);
        } else {
            // Result code 102 goes to the screen that started this one before it is removed from
            // the stack.
            setResult(102);
            ActivityStack.getInstance().remove(this);
        }
    }

    /**
     * 查询卡类型，然后发送验证码
     */
    private void queryBankCard() {
        try {
            Map<String, String> data = new HashMap<String, String>();
            // Spaces are stripped, e.g. "1234 5678 9012" becomes "123456789012".
            cardNo = cardNoEdit.getText().toString().replaceAll(" ", "");
            data.put("cardNo", cardNo);

            // The add button stays disabled during the lookup and is enabled again on completion
            // or error.
            addButton.setEnabled(false);
            NetWorks.GetBankCardInf(data, this, new Subscriber() {

                @Override
                public void onCompleted() {
                    addButton.setEnabled(true);
                }

                @Override
                public void onNext(Object o) {
                    handleResult((CommonData) o);
                }

                @Override
                public void onError(Throwable e) {
                    addButton.setEnabled(true);
                    ToastUtils.show(AddUndersignCardActivity.this, "网络异常，请重试！");
                }

                public void handleResult(CommonData data) {
                    String code = data.getCode();
                    if (AppState.SUCCESS_CODE.equals(code)) {
                        BankCardInf t = (BankCardInf) GsonUtil.gsonToObject(data, BankCardInf.class);
                        cardType = t.getBankCardType();
                        // Types 2 and 3 show the expiry row and any other type hides it; the SMS
                        // is then requested with the saved card and phone.
                        if (cardType.equals("2") || cardType.equals("3")) {
                            expDtLayout.setVisibility(View.VISIBLE);
                        } else {
                            expDtLayout.setVisibility(View.GONE);
                        }
                        sendAuthSms();
                    } else {
                        if (data.getCode().equals("03000002")) {
                            ToastUtils.show(AddUndersignCardActivity.this, data.getMessage());
                            StartActivity.loginStatus = 1;
                            Intent demoIntent = new Intent(AddUndersignCardActivity.this, StartActivity.class);
                            startActivity(demoIntent);
                            ActivityStack.getInstance().finishAll();
                        } else {
                            ToastUtils.show(AddUndersignCardActivity.this, data.getMessage());
                        }
                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 卡号和手机号码检验
     */
    private boolean validateInput() {
        // Card-number rules are those of ContentAndSpaceEditText.isValid; here the phone must be
        // exactly 11 characters after trimming.
        if (!cardNoEdit.isValid()) {
            return false;
        }
        if (phoneEdit.getText().toString().trim().length() != 11) {
            ToastUtils.show(this, "请输入11位手机号码！");
            return false;
        }
        return true;
    }

}
