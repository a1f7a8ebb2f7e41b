/*
 * Binds a bank card for signing by collecting card number, phone number, optional expiry and an
 * SMS code, then submitting them. On start it loads merchant info to fill the account-name label.
 * Leaving the card-number field with a valid number triggers a card lookup that stores cardType
 * and shows or hides the agreement row; both values gate the later submit. The SMS button
 * validates card and phone, requests a code and starts a countdown on success; the next-step
 * button revalidates everything before sending the bind request and closing on success.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.BankCardInf;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.MerchInfo;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlViewActivity;
import com.norrovan.chanpay.qianketong.ui.view.ContentAndSpaceEditText;
import com.norrovan.chanpay.qianketong.ui.view.CountDownButton;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDay;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.DatePickerView;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加绑定签约卡
 */
public class AddUndersignCardActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.iphone_no)
    EditText iphoneNo;
    @BindView(R.id.card_no)
    ContentAndSpaceEditText cardNo;
    @BindView(R.id.card_name)
    TextView cardName;
    @BindView(R.id.authentication_num)
    EditText authenticationNum;
    @BindView(R.id.authentication_btn)
    Button authenticationBtn;
    @BindView(R.id.next_step)
    Button nextStep;
    /**
     * Drives the SMS button label; started only after the code request succeeds and cancelled in
     * onDestroy.
     */
    private CountDownButton smsCountdown;
    /**
     * Reused picker lists, cleared and refilled each time the expiry dialog view is built.
     */
    private List<String> yearList = new ArrayList<>();
    private List<String> monthList = new ArrayList<>();
    @BindView(R.id.expDt)
    TextView expDt;
    @BindView(R.id.jianshe_shouze)
    TextView jianshe_shouze;
    @BindView(R.id.ll_jainshe)
    LinearLayout llJainshe;

    @BindView(R.id.check_xuan)
    CheckBox check_xuan;
    /**
     * Picker selections as shown text, a four-digit year followed by 年 and a two-digit month
     * followed by 月; onYearSelected, onMonthSelected and the confirm button cut them to build the
     * expiry.
     */
    private String selectedYear;
    private String selectedMonth;
    private DatePickerView yearPicker, monthPicker;
    /**
     * Expiry dialog, replaced by a new one on each open that is not blocked by a dialog already
     * showing.
     */
    Dialog dialog;
    /**
     * Card type returned by the card lookup; null until a lookup succeeds, and sent as is in the
     * bind request.
     */
    private String cardType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_undersign_card);

        initLoadingDialog();
        loadMerchInfo();
    }

    private void initLoadingDialog() {
        //协议模块
        String text="我已阅读《中国建设银行总对总快捷客户授权协议》并同意服务条款";
        // Locates the bracketed agreement title inside the sentence so the colour and bold spans
        // cover exactly that title and not the surrounding words.
        int start=text.indexOf("《中国建设银行总对总快捷客户授权协议》");
        SpannableStringBuilder style=new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan( getResources().getColor(R.color.text_blue22)),start,start+"《中国建设银行总对总快捷客户授权协议》".length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD), start,start+"《中国建设银行总对总快捷客户授权协议》".length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        jianshe_shouze.setText(style);


        // Built with a start count of 60, a %sS display pattern, an idle label and two colour
        // strings, then attached to the SMS button.
        smsCountdown = new CountDownButton(60, "%sS", "获取验证码", "#E60012", "#222222");
        smsCountdown.attachTo(authenticationBtn);

        topView.setOnclick(this);

        // The lookup runs only when focus leaves the field and the number passes cardNo.isValid,
        // so a number typed but never left unfocused leaves cardType unchanged.
        cardNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && cardNo.isValid()) {
                    queryBankCardInfo();
                }
            }
        });
        authenticationNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Next step is enabled only while the code field holds at least one character;
                // clearing it disables the button again.
                if (charSequence.length() > 0) {
                    nextStep.setEnabled(true);
                } else {
                    nextStep.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Builds a fresh picker view each time, resetting the selection to today's year and month and
     * rewiring the confirm and cancel buttons to onClick.
     */
    private View createExpireDialogView() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_expire, null);
        yearPicker = (DatePickerView) view.findViewById(R.id.datepicker_year);
        monthPicker = (DatePickerView) view.findViewById(R.id.datepicker_month);
        view.findViewById(R.id.back_add).setOnClickListener(this);
        view.findViewById(R.id.ok_add).setOnClickListener(this);

        CalendarDay today = CalendarDay.today();
        selectedYear = today.getYear() + "年";
        // 每次打开对话框都重新填充列表
        yearList.clear();
        monthList.clear();
        // The year list runs from the current year through 2070 inclusive.
        for (int i = today.getYear(); i <= 2070; i++) {
            yearList.add(i + "年");
        }
        for (int i = 1; i <= 12; i++) {
            // Months below 10 get a leading zero, so every entry is two digits plus 月, which the
            // substring(0,2) calls rely on.
            monthList.add((i < 10 ? "0" : "") + i + "月");
        }
        selectedMonth = (today.getMonth() < 10 ? "0" : "") + today.getMonth() + "月";

        yearPicker.setData(yearList);
        yearPicker.setSelected(selectedYear);
        monthPicker.setData(monthList);
        monthPicker.setSelected(selectedMonth);

        yearPicker.setOnSelectListener(year -> onYearSelected(year));
        monthPicker.setOnSelectListener(month -> onMonthSelected(month));

        return view;
    }

    /**
     * Picker scrolls write expDt at once as two year digits plus two month digits; for a year
     * entry of four digits and 年, substring(2,4) takes its last two digits, and a month entry 07月
     * gives 07, so the field reads YY07.
     */
    private void onYearSelected(String year) {
        selectedYear = year;
        expDt.setText(selectedYear.substring(2,4)+selectedMonth.substring(0,2));
    }

    private void onMonthSelected(String month) {
        selectedMonth = month;
        expDt.setText(selectedYear.substring(2,4)+selectedMonth.substring(0,2));
    }

    private void showExpireDialog() {
        // Skips building while a dialog is showing, so repeated taps do not stack dialogs;
        // otherwise a new dialog and view replace the old ones.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(this, R.style.CustomDialog1);

            dialog.setContentView(createExpireDialogView());
            Window win = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = win.getAttributes();
            win.setGravity(Gravity.BOTTOM);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            win.setAttributes(layoutParams);
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @OnClick({R.id.authentication_btn, R.id.next_step, R.id.ll_expDt, R.id.jianshe_shouze})
    public void onViewClicked(View view) {
        // Returns before any branch runs when FrequencyLimiter reports this view id should be
        // throttled.
        if (FrequencyLimiter.shouldThrottle(view.getId())) return;

        switch (view.getId()) {
            case R.id.ll_expDt:
                showExpireDialog();
                break;
            case R.id.jianshe_shouze:
                startActivity(new Intent(this, HtmlViewActivity.class)
                        .putExtra("title", "协议")
                        .putExtra("url", "file:///android_asset/jianshexieyi.htm"));

                break;
            case R.id.authentication_btn:
                if (checkInputValid()) {
                    sendSmsCode();
                }
                break;
            // Checks run in a fixed order and stop at the first failure: card and phone, code
            // present, expiry present for cardType 2 or 3 only, then the agreement tick only when
            // its row is visible.
            case R.id.next_step:
                if (!checkInputValid()) return;
                if (StringUtils.isEmpty(authenticationNum.getText().toString())) {
                    showToast("请输入验证码");
                    return;
                }
                if("2".equals(cardType)||"3".equals(cardType)){
                    if(StringUtils.isEmpty(expDt.getText().toString())){
                        showToast("卡有效期未填写！");
                        return;
                    }
                }
                if(llJainshe.getVisibility()==View.VISIBLE){
                    if (!check_xuan.isChecked()) {
                        showToast("请先阅读并勾选协议！");
                        return;
                    }
                }
                submitUndersign();
                break;
        }
    }

    /**
     * Handles the TopView back id and the confirm and cancel buttons inside the expiry dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ok_add:
                // Confirm writes the same YYMM format as the picker listeners; cancel only
                // dismisses, so any value those listeners already wrote stays in expDt.
                expDt.setText(selectedYear.substring(2,4)+selectedMonth.substring(0,2));
                dialog.dismiss();
                break;
            case R.id.back_add:
                dialog.dismiss();
                break;
        }
    }
    /**
     * Requests with null parameters; an empty account name leaves the label blank.
     */
    private void loadMerchInfo() {
        executeRequest(NetWorks.MerchInfo(null, new CommDataObserver<MerchInfo>(this) {
            @Override
            public void onSuccess(MerchInfo responseBody) {
                onMerchInfoLoaded(responseBody);
            }

            public void onMerchInfoLoaded(MerchInfo responseBody) {
                cardName.setText(StringUtils.isEmpty(responseBody.getAccountName()) ? "" : responseBody.getAccountName());
            }
        }));
    }

    private void sendSmsCode() {
        Map<String, String> map = new HashMap<>();
        map.put("trxTyp", "0001");
        map.put("mobNo", iphoneNo.getText().toString().trim());
        // Spaces are stripped so the card number is sent without the grouping the field may
        // display.
        map.put("cardNo", cardNo.getText().toString().replaceAll(" ", ""));
        executeRequest(NetWorks.UndersignSMS(map, new CommDataObserver(this) {
            @Override
            public void onSuccess(Object responseBody) {
                onSmsSent((CommonData) responseBody);
            }

            public void onSmsSent(CommonData responseBody) {
                showToast("验证码已发送，请注意查收！");
                // The countdown starts only after the request succeeds.
                smsCountdown.start();
            }
        }));
    }

    private void submitUndersign() {
        Map<String, String> map = new HashMap<>();
        map.put("trxTyp", "0201");
        map.put("cardType", cardType);
        map.put("mobNo", iphoneNo.getText().toString().trim());
        map.put("cardNo", cardNo.getText().toString().replaceAll(" ", ""));
        map.put("expDt", expDt.getText().toString());
        map.put("authMsg", authenticationNum.getText().toString());
        executeRequest(NetWorks.Undersign(map, new CommDataObserver(this) {
            @Override
            public void onSuccess(Object responseBody) {
                onUndersignDone((CommonData) responseBody);
            }

            // On success, logs an analytics event carrying the response message, shows a toast and
            // closes the screen.
            public void onUndersignDone(CommonData responseBody) {
                AnalyticsHelper.onCountEventWithError("appAddcardPay",responseBody.getMessage());
                showToast("绑定银行卡成功！");
                finish();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep running after the activity is gone.
        smsCountdown.cancel();
    }

    private void queryBankCardInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("cardNo", cardNo.getText().toString().replaceAll(" ", ""));
        executeRequest(NetWorks.GetBankCardInf(map, new CommDataObserver<BankCardInf>(this) {
            @Override
            public void onSuccess(BankCardInf responseBody) {
                onBankCardInfLoaded(responseBody);
            }

            public void onBankCardInfLoaded(BankCardInf responseBody) {
                // The agreement row appears only when the returned bank name contains the given
                // bank-name text; hiding it also unticks the box so a tick made for an earlier
                // card does not carry over.
                cardType=responseBody.getBankCardType();
                if(responseBody.getBankName().contains("建设银行")){
                    llJainshe.setVisibility(View.VISIBLE);
                }else {
                    llJainshe.setVisibility(View.GONE);
                    check_xuan.setChecked(false);
                }
            }
        }));
    }

    private boolean checkInputValid() {
        // An invalid card number returns false without a toast here.
        if (!cardNo.isValid()) {
            return false;
        }
        // The phone must be exactly 11 characters after trimming.
        if (iphoneNo.getText().toString().trim().length() != 11) {
            showToast("请输入11位手机号码！");
            return false;
        }
        return true;
    }
}
