/*
 * Collects the details of a policy holder and one insured person, prices the chosen plan and
 * submits an underwriting request. Listeners on the account radio group and the age spinner keep
 * publicAccount, age and productInfo in step and show the fee; the other spinners and radios store
 * card types, relationship and sex in fields. Tapping R.id.add runs validateInput, then
 * fetchToken, and only a successful token reply leads to submitUnderwriting, which builds a
 * HeBaoBean from the fields and views, signs its JSON and posts it. The activity registers with
 * ActivityStack, and every exit goes through that stack.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.Token;
import com.norrovan.chanpay.qianketong.common.bean.UserBaseInfo;
import com.norrovan.chanpay.qianketong.common.bean.anxin.ApplyInfoConcent;
import com.norrovan.chanpay.qianketong.common.bean.anxin.DeclarationAnswern;
import com.norrovan.chanpay.qianketong.common.bean.anxin.HeBaoBean;
import com.norrovan.chanpay.qianketong.common.bean.anxin.HeaderConcent;
import com.norrovan.chanpay.qianketong.common.bean.anxin.HolderConcent;
import com.norrovan.chanpay.qianketong.common.bean.anxin.Infomation;
import com.norrovan.chanpay.qianketong.common.bean.anxin.InsuredConcent;
import com.norrovan.chanpay.qianketong.common.bean.anxin.OrderConcent;
import com.norrovan.chanpay.qianketong.common.bean.anxin.UnderwritingBean;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.uitls.insurance.InsuranceCodeUtil;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.google.gson.Gson;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class     InsuranceUnderwritingActivity extends AutoLayoutActivity implements View.OnClickListener{

    private TextView holderBirthdayView;
    private TextView insuredBirthdayView;
    /**
     * Policy start and end as formatted text, set once in initViews and sent unchanged in the
     * order, so the period counts from when the screen opened, not from when the user submits.
     */
    private String startDate;
    private String endDate;
    /**
     * Hold the label picked in each spinner, taken from a string array by position;
     * submitUnderwriting turns them into codes with InsuranceCodeUtil. They stay null until the
     * spinner reports a selection.
     */
    private String insuredCardType;
    private String holderCardType;
    private EditText holderNameInput;
    private EditText holderCardNoInput;
    private EditText holderMobileInput;
    private EditText holderAddressInput;
    private EditText holderEmailInput;
    private EditText insuredNameInput;
    private EditText insuredCardNoInput;
    private EditText insuredEmailInput;
    private EditText insuredMobileInput;
    private String insuredRelationship;
    /**
     * Starts true to match the public_account button checked in initViews; it chooses between the
     * public and private product lookups and between the B and A product names.
     */
    private boolean publicAccount = true;
    /**
     * Age band label used for the product lookup; it is replaced by the entry of R.array.ages at
     * the selected spinner position.
     */
    private String age = "6-10";
    /**
     * Sex code sent for the insured, "1" for R.id.male and "2" for R.id.female; the default
     * matches the male button checked in initViews.
     */
    private String insuredSex = "1";
    private TextView feeView;
    /**
     * Result of the product lookup. Its "fee" entry is shown in feeView and parsed as the order
     * total, and its "code" entry becomes the product code. Only the account and age listeners
     * assign it.
     */
    private Map<String,String> productInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_insurance_underwriting);
        initViews();
    }

    private void initViews(){
        TopView top = (TopView) findViewById(R.id.status_bar);
        // The back button in the top bar then arrives in onClick under R.id.back.
        top.setOnclick(this);
        RadioGroup group = (RadioGroup) findViewById(R.id.radio_group_account);
        // check runs before the listener is attached, so this initial selection fires no callback
        // and does not set productInfo.
        group.check(R.id.public_account);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup p1, int p2) {
                if(p2== R.id.public_account){
                    publicAccount = true;
                    // Both branches look up the current age, so switching the account type
                    // reprices the same age band and refreshes the fee shown.
                    productInfo = InsuranceCodeUtil.getPublicProduct(age);
                }else if(p2== R.id.private_account){
                    publicAccount = false;
                    productInfo = InsuranceCodeUtil.getPrivateProduct(age);
                }
                feeView.setText(productInfo.get("fee"));
            }
        });
        // Assigned after the radio listener is attached; that listener reads feeView only when the
        // checked button later changes.
        feeView = (TextView) findViewById(R.id.feeb);
        Spinner spinner = (Spinner) findViewById(R.id.spinner_age);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> p1, View p2, int p3, long p4) {
                // p3 is used as an index into R.array.ages, so this relies on the spinner listing
                // that array's entries in the same order.
                age = getResources().getStringArray(R.array.ages)[p3];
                if(publicAccount){
                    productInfo = InsuranceCodeUtil.getPublicProduct(age);
                }else{
                    productInfo = InsuranceCodeUtil.getPrivateProduct(age);
                }
                feeView.setText(productInfo.get("fee"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> p1) {
            }
        });
        TextView start = (TextView) findViewById(R.id.save_start);
        TextView end = (TextView) findViewById(R.id.save_end);
        startDate = StringUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss");
        start.setText("保险起期："+startDate);
        // The end date is the same time of day twelve calendar months after the start;
        // Calendar.add handles month lengths and leap years.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH,12);
        endDate = StringUtils.formatDate(c.getTimeInMillis(),"yyyy-MM-dd HH:mm:ss");
        end.setText("保险止期："+endDate);
        holderNameInput = (EditText) findViewById(R.id.in_name);
        holderBirthdayView = (TextView) findViewById(R.id.in_birthday);
        Spinner spinner2 = (Spinner) findViewById(R.id.spinnerz1);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> p1, View p2, int p3, long p4) {
                // R.array.cards serves both the holder and the insured card spinners, so both
                // store labels from the same list.
                holderCardType = getResources().getStringArray(R.array.cards)[p3];
            }

            @Override
            public void onNothingSelected(AdapterView<?> p1) {
            }
        });
        holderCardNoInput = (EditText) findViewById(R.id.zheng_no);
        holderMobileInput = (EditText) findViewById(R.id.in_mobile);
        holderEmailInput = (EditText) findViewById(R.id.in_email);
        holderAddressInput = (EditText) findViewById(R.id.in_address);

        insuredNameInput = (EditText) findViewById(R.id.b_name);
        insuredBirthdayView = (TextView) findViewById(R.id.b_birthday);
        Spinner spinner3 = (Spinner) findViewById(R.id.spinnerg);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> p1, View p2, int p3, long p4) {
                insuredRelationship = getResources().getStringArray(R.array.relationship)[p3];
            }

            @Override
            public void onNothingSelected(AdapterView<?> p1) {
            }
        });
        RadioGroup group2 = (RadioGroup) findViewById(R.id.radio_group_sex);
        // As with the account group, check runs before the listener is attached, so insuredSex
        // keeps its default "1" until the user changes the choice.
        group2.check(R.id.male);
        group2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup p1, int p2) {
                if(p2== R.id.male){
                    insuredSex = "1";
                }else if(p2== R.id.female){
                    insuredSex = "2";
                }
            }
        });
        Spinner spinner4 = (Spinner) findViewById(R.id.spinnerz2);
        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> p1, View p2, int p3, long p4) {
                insuredCardType = getResources().getStringArray(R.array.cards)[p3];
            }

            @Override
            public void onNothingSelected(AdapterView<?> p1) {

            }
        });
        insuredCardNoInput = (EditText) findViewById(R.id.bzheng_no);
        insuredMobileInput = (EditText) findViewById(R.id.b_mobile);
        insuredEmailInput = (EditText) findViewById(R.id.b_email);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.birthday_sa).setOnClickListener(this);
        findViewById(R.id.birthday_b).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                ActivityStack.getInstance().finishActivity(this);
                break;
            case R.id.add:
                // The token request starts only when every required field is filled; otherwise
                // validateInput has already shown a toast for the first empty field.
                if(validateInput()){
                    fetchToken();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishActivity(this);
    }

    /***
     * 获取token
     */
    private void fetchToken() {
        Map<String, String> map = new HashMap<>();
        map.put("tokenType", "20");
        NetWorks.GetToken(map, this, new ApiSubscriber<CommonData>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(InsuranceUnderwritingActivity.this, "网络异常，请稍后重试");
            }

            @Override
            public void onNext(CommonData commonData) {
                handleTokenResponse(commonData);
            }

            private void handleTokenResponse(CommonData commandData) {
                // Only reply code "00" counts as success. GsonUtil receives the code, message and
                // data joined into one string, together with the raw data and the sign, and
                // returns the Token whose value is passed on to submitUnderwriting.
                if (commandData.getCode().equals("00")) {
                    Token token = (Token) GsonUtil.gsonToObject(commandData.getCode()
                                    + commandData.getMessage() + commandData.getData(),
                            commandData.getData(), commandData.getSign(), Token.class);
                    submitUnderwriting(token.getToken());
                } else {
                    ToastUtils.show(InsuranceUnderwritingActivity.this, commandData.getMessage());
                    // For code "03000002", StartActivity.loginStatus is set to 1 before
                    // StartActivity starts, then every activity on ActivityStack is closed,
                    // including this one. Other failure codes only show the server message.
                    if(commandData.getCode().equals("03000002")){
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(InsuranceUnderwritingActivity.this,(StartActivity.class));
                        startActivity(intent);
                        ActivityStack.getInstance().finishAllActivity();
                    }
                }
            }
        });

    }

    /**
     * 安心投保
     * @param token
     */
    private void submitUnderwriting(String token){
	    // The user record may be missing from memory, so it is reloaded from shared preferences
	    // under the key "sessionid" before its session id is read.
	    if (AppState.userBaseInfo == null) {
		    AppState.userBaseInfo = (UserBaseInfo) NorroVanApplication.mSharedPref.getObject("sessionid");
	    }
        Map<String,String> map = new HashMap<>();
        map.put("sessionId",AppState.userBaseInfo.getSessionId());
        map.put("token",token);
        HeaderConcent header = new HeaderConcent();
        // A public account maps to product name B and a private one to A; the product code comes
        // from productInfo, so both depend on the last account and age choices.
        if(publicAccount){
            header.setProductName("住院综合医疗保险（0免赔版）B款");
        }else{
            header.setProductName("住院综合医疗保险（0免赔版）A款");
        }
        header.setProductCode(productInfo.get("code"));
        header.setIsGroup(0);
        OrderConcent order = new OrderConcent();
        order.setAppTm(StringUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
        order.setInsBeginDate(startDate);
        order.setInsEndDate(endDate);
        // Integer.parseInt throws NumberFormatException unless the fee text is a plain integer:
        // "100" gives 100, but "100.00" would throw.
        order.setTotalAmount(Integer.parseInt(productInfo.get("fee")));
        order.setTotalPremium(10000000);
        order.setPolicyNo("");
        order.setApplyNum(1);
        DeclarationAnswern da = new DeclarationAnswern();
        da.setSeq("1");
        da.setDeclarationDate(StringUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
        List<Infomation> list = new ArrayList<>();
        // Builds ten declaration answers with info codes 148 to 157, each answered "N" with an
        // empty second file field; the code is 148 + i, so i = 3 gives "151".
        for(int i = 0; i < 10; i++){
            Infomation info = new Infomation();
            info.setInfoCode(""+(148+i));
            info.setInfoFile1("N");
            info.setInfoFile2("");
            list.add(info);
        }
        da.setInfomationList(list);
        ApplyInfoConcent applyInfo = new ApplyInfoConcent();
        HolderConcent holder = new HolderConcent();
        // Birthdays are read from text views, and every holder field is sent as typed, untrimmed,
        // although validateInput trims them for its emptiness check.
        holder.setBirthday(holderBirthdayView.getText().toString());
        holder.setAddress(holderAddressInput.getText().toString());
        holder.setMobile(holderMobileInput.getText().toString());
        holder.setName(holderNameInput.getText().toString());
        holder.setCardNo(holderCardNoInput.getText().toString());
        holder.setEmail(holderEmailInput.getText().toString());
        holder.setCardType(InsuranceCodeUtil.getCardTypeCode(holderCardType));
        applyInfo.setHolder(holder);
        List<InsuredConcent> li = new ArrayList<>();
        // Exactly one insured person is sent, with seq "1" and a fixed job code, which agrees with
        // applyNum 1 in the order.
        InsuredConcent insured = new InsuredConcent();
        insured.setBirthday(insuredBirthdayView.getText().toString());
        insured.setMobile(insuredMobileInput.getText().toString());
        insured.setName(insuredNameInput.getText().toString());
        insured.setCardNo(insuredCardNoInput.getText().toString());
        insured.setEmail(insuredEmailInput.getText().toString());
        insured.setCardType(InsuranceCodeUtil.getCardTypeCode(insuredCardType));
        insured.setSeq("1");
        insured.setJobCode("000101");
        insured.setSex(insuredSex);
        insured.setRelationShip(InsuranceCodeUtil.getRelationshipCode(insuredRelationship));
        li.add(insured);
        applyInfo.setInsuredList(li);
        HeBaoBean newH = new HeBaoBean();
        newH.setApplyInfo(applyInfo);
        newH.setDeclarationAnswern(da);
        newH.setOrder(order);
        newH.setHeader(header);
        // The same JSON text is sent as "data" and, prefixed with the device id, is what
        // EncryptUtil.sign signs. Any change to the bean after this line would leave the sign
        // covering different text from the data.
        String returnValue = new Gson().toJson(newH).toString();
        map.put("data", returnValue);
        map.put("sign", EncryptUtil.sign(AppState.getDeviceId() + returnValue));
        NetWorks.Underwriting(map, new ApiSubscriber<UnderwritingBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed underwriting request only shows a retry toast; the form keeps its
                // contents, so tapping add again repeats the token fetch and the submission.
                ToastUtils.show(InsuranceUnderwritingActivity.this, "投保失败，请稍后重试");
            }

            @Override
            public void onNext(UnderwritingBean underwritingBean) {
                handleUnderwritingResult(underwritingBean);
            }

            private void handleUnderwritingResult(UnderwritingBean underwritingBean) {

            }

        });
    }

    /**
     * Checks eleven text fields in a fixed order: both names, both birthdays, both card numbers,
     * both mobiles, both emails, then the holder address. It stops at the first empty one, shows a
     * single toast naming it and returns false. Spinner choices are not checked.
     */
    private boolean validateInput(){
        // Each value is trimmed first, so a field holding only spaces is tested as empty text.
        if(StringUtils.isEmpty(holderNameInput.getText().toString().trim())){
            ToastUtils.show(this,"投保人姓名不能为空！");
            return false;
        }
        if(StringUtils.isEmpty(insuredNameInput.getText().toString().trim())){
            ToastUtils.show(this,"被保人姓名不能为空！");
            return false;
        }
        if(StringUtils.isEmpty(holderBirthdayView.getText().toString().trim())){
            ToastUtils.show(this,"投保人出生日期不能为空！");
            return false;
        }
        if(StringUtils.isEmpty(insuredBirthdayView.getText().toString().trim())){
            ToastUtils.show(this,"被保人出生日期不能为空！");
            return false;
        }
        if(StringUtils.isEmpty(holderCardNoInput.getText().toString().trim())){
            ToastUtils.show(this,"投保人证件号不能为空！");
            return false;
        }
        if(StringUtils.isEmpty(insuredCardNoInput.getText().toString().trim())){
            ToastUtils.show(this,"被保人证件号不能为空！");
            return false;
        }
        if(StringUtils.isEmpty(holderMobileInput.getText().toString().trim())){
            ToastUtils.show(this,"投保人电话不能为空！");
            return false;
        }
        if(StringUtils.isEmpty(insuredMobileInput.getText().toString().trim())){
            ToastUtils.show(this,"被保人电话不能为空！");
            return false;
        }
        if(StringUtils.isEmpty(holderEmailInput.getText().toString().trim())){
            ToastUtils.show(this,"投保人邮箱不能为空！");
            return false;
        }
        if(StringUtils.isEmpty(insuredEmailInput.getText().toString().trim())){
            ToastUtils.show(this,"被保人邮箱不能为空！");
            return false;
        }
        if(StringUtils.isEmpty(holderAddressInput.getText().toString().trim())){
            ToastUtils.show(this,"投保人地址不能为空！");
            return false;
        }
        return true;
    }
}
