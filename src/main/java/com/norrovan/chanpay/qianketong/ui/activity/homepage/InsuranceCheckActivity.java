/*
 * Policy detail screen: it takes the BxList passed under "bxList" by the list screen, shows its
 * policy number at once and requests the full policy from the server. The response fills three
 * groups of TextViews (order, applicant, first insured person) and inflates one row per coverage
 * item into a container. Every value passes through nonNullText, so empty fields appear as blank
 * text. A "0000" code means success. Any other code toasts the server message, and "03000002" also
 * sends the user back to StartActivity and closes every activity on the stack.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.UserBaseInfo;
import com.norrovan.chanpay.qianketong.common.bean.anxin.BxList;
import com.norrovan.chanpay.qianketong.common.bean.anxin.ChaBao;
import com.norrovan.chanpay.qianketong.common.bean.anxin.ChaBaoBean;
import com.norrovan.chanpay.qianketong.common.bean.anxin.HolderConcent;
import com.norrovan.chanpay.qianketong.common.bean.anxin.InsuredConcent;
import com.norrovan.chanpay.qianketong.common.bean.anxin.ItemConcent;
import com.norrovan.chanpay.qianketong.common.bean.anxin.OrderConcent;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：保单详情
 */
public class InsuranceCheckActivity extends BaseLayoutActivity implements View.OnClickListener {
    // 保单号
    private TextView saveNoView;
    // 保费总额
    private TextView totalFreeView;
    private TextView transactionAmountView;
    private TextView serviceFeeView;
    private TextView transactionStatusView;
    private TextView transactionVoucherView;
    private TextView transactionTypeView;

    private TextView applicantNameView;
    private TextView applicantBirthdayView;
    private TextView applicantCardTypeView;
    private TextView applicantCardNoView;
    private TextView applicantMobileView;
    private TextView applicantEmailView;

    private TextView insuredNameView;
    private TextView insuredBirthdayView;
    private TextView insuredSexView;
    private TextView insuredJobView;
    private TextView insuredCardTypeView;
    private TextView insuredCardNoView;
    private TextView insuredRelationshipView;
    private TextView insuredSocialSecFlagView;
    private TextView insuredMobileView;
    private TextView insuredEmailView;

    /**
     * Holds the inflated coverage rows; rows are appended, so each call to addItemViews adds to
     * whatever is already there.
     */
    private LinearLayout itemContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_check);
        initDialog();

        // The extras must hold a BxList under "bxList", as InsuranceListActivity.onItemClick
        // supplies it; without it, the cast or the getPolicNo call fails here.
        Bundle bundle = getIntent().getExtras();
        BxList bxList = (BxList) bundle.get("bxList");
        loadInsuranceCheck(bxList.getPolicNo());

        // The number comes straight from the passed item, so it appears before the network
        // response fills the rest.
        this.saveNoView.setText(bxList.getPolicNo());
    }

    /**
     * Only looks views up and sets no data, so it must run before the loadInsuranceCheck callback
     * writes into these fields.
     */
    private void initDialog() {
        TopView topView = (TopView) findViewById(R.id.status_bar);
        topView.setOnclick(this);

        saveNoView = (TextView)findViewById(R.id.save_no);
        totalFreeView = (TextView)findViewById(R.id.total_free);
        transactionAmountView = (TextView)findViewById(R.id.jiaoyi_jine);
        serviceFeeView = (TextView)findViewById(R.id.shouxufei);
        transactionStatusView = (TextView)findViewById(R.id.jiaoyi_statu);
        transactionVoucherView = (TextView)findViewById(R.id.jiaoyi_pingzheng);
        transactionTypeView = (TextView)findViewById(R.id.jiaoyi_type);
        applicantNameView = (TextView)findViewById(R.id.in_name);
        applicantBirthdayView = (TextView)findViewById(R.id.in_birthday);
        applicantCardTypeView = (TextView)findViewById(R.id.zheng_type);
        applicantCardNoView = (TextView)findViewById(R.id.zheng_no);
        applicantMobileView = (TextView)findViewById(R.id.in_mobile);
        applicantEmailView = (TextView)findViewById(R.id.in_email);

        insuredNameView = (TextView)findViewById(R.id.b_name);
        insuredBirthdayView = (TextView)findViewById(R.id.b_birthday);
        insuredSexView = (TextView)findViewById(R.id.b_sex);
        insuredJobView = (TextView)findViewById(R.id.b_job);
        insuredCardTypeView = (TextView)findViewById(R.id.bzheng_type);
        insuredCardNoView = (TextView)findViewById(R.id.bzheng_no);
        insuredRelationshipView = (TextView)findViewById(R.id.b_relationship);
        insuredSocialSecFlagView = (TextView)findViewById(R.id.b_socialSecFlag);
        insuredMobileView = (TextView)findViewById(R.id.b_mobile);
        insuredEmailView = (TextView)findViewById(R.id.b_email);

        itemContainer = (LinearLayout)findViewById(R.id.view_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
            break;
        }
    }

    /**
     * If the in-memory session is missing, it is reloaded from shared preferences under
     * "sessionid" before the request is built.
     */
    private void loadInsuranceCheck(String policNo) {
        if (AppState.userBaseInfo == null) {
            AppState.userBaseInfo = (UserBaseInfo) NorroVanApplication.mSharedPref.getObject("sessionid");
        }
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", AppState.userBaseInfo.getSessionId());
        params.put("policyNo", policNo);
        // The sign is EncryptUtil.encrypt applied to the device id followed directly by the policy
        // number, with no separator between them.
        params.put("sign", EncryptUtil.encrypt(AppState.getDeviceId() + policNo));
        NetWorks.Chabao(params, new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((ChaBaoBean) o);
            }

            @Override
            public void onCompleted() {

            }

            // Failures are only printed, so the screen keeps showing just the policy number.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            public void handleResponse(ChaBaoBean chaBaoBean) {
                if (chaBaoBean.getCode().equals("0000")) {

                    ChaBao chaBao = chaBaoBean.getData();
                    OrderConcent order = chaBao.getOrder();
                    // Concatenating with "" turns the getter's value into text before the empty
                    // check in nonNullText.
                    totalFreeView.setText(nonNullText(order.getTotalPremium() + ""));
                    transactionAmountView.setText(nonNullText(order.getTotalAmount() + ""));
                    serviceFeeView.setText(nonNullText(order.getAppTm()));
                    transactionStatusView.setText(nonNullText(order.getApplyNum() + ""));
                    transactionVoucherView.setText(nonNullText(order.getInsBeginDate()));
                    transactionTypeView.setText(nonNullText(order.getInsEndDate()));

                    HolderConcent applicant = chaBao.getApplyInfo().getHolder();
                    applicantNameView.setText(nonNullText(applicant.getName()));
                    applicantBirthdayView.setText(nonNullText(applicant.getBirthday()));
                    applicantCardTypeView.setText(nonNullText(applicant.getCardType()));
                    applicantCardNoView.setText(nonNullText(applicant.getCardNo()));
                    applicantMobileView.setText(nonNullText(applicant.getMobile()));
                    applicantEmailView.setText(nonNullText(applicant.getEmail()));

                    // Only the first entry of the insured list is shown, so the response is
                    // expected to carry at least one insured person.
                    InsuredConcent insuredConcent = chaBao.getApplyInfo().getInsuredList().get(0);
                    insuredNameView.setText(nonNullText(insuredConcent.getName()));
                    insuredBirthdayView.setText(nonNullText(insuredConcent.getBirthday()));
                    insuredSexView.setText(nonNullText(insuredConcent.getSex()));
                    insuredJobView.setText(nonNullText(insuredConcent.getJobCode()));
                    insuredCardTypeView.setText(nonNullText(insuredConcent.getCardType()));
                    insuredCardNoView.setText(nonNullText(insuredConcent.getCardNo()));
                    insuredRelationshipView.setText(nonNullText(insuredConcent.getRelationShip()));
                    insuredSocialSecFlagView.setText(nonNullText(insuredConcent.getSocialSecFlag()));
                    insuredMobileView.setText(nonNullText(insuredConcent.getMobile()));
                    insuredEmailView.setText(nonNullText(insuredConcent.getEmail()));

                    List<ItemConcent> itemConcents = chaBao.getItem();
                    addItemViews(itemConcents);
                } else {
                    ToastUtils.show(InsuranceCheckActivity.this, chaBaoBean.getMessage());
                    // On this code, StartActivity.loginStatus is set to 1 and StartActivity is
                    // launched before finishAll closes every screen registered in ActivityStack.
                    if (chaBaoBean.getCode().equals("03000002")) {// 返回启动页并关闭所有页面
                        StartActivity.loginStatus = 1;
                        Intent intent = new Intent(InsuranceCheckActivity.this, StartActivity.class);
                        InsuranceCheckActivity.this.startActivity(intent);
                        ActivityStack.getInstance().finishAll();
                    }
                }
            }
        });
    }

    /**
     * Inflates insurance_type_view once per item, in list order, and fills its five fields. For a
     * list of three items, three rows are appended to itemContainer.
     */
    private void addItemViews(List<ItemConcent> itemConcents) {
        int size = itemConcents.size();
        // An empty list adds no rows and leaves the container as it was.
        if (size == 0) return;
        for(int i = 0; i < size; i++) {
            ItemConcent itemConcent = itemConcents.get(i);
            // Inflating with a null parent means the row's root layout params from XML are not
            // applied; addView then gives it the container's defaults.
            View layout = LayoutInflater.from(this).inflate(R.layout.insurance_type_view, null);
            TextView no = (TextView)layout.findViewById(R.id.no_c);
            TextView main = (TextView)layout.findViewById(R.id.is_main);
            TextView acName = (TextView)layout.findViewById(R.id.insurance_name);
            TextView acMoney = (TextView)layout.findViewById(R.id.in_e);
            TextView bao = (TextView)layout.findViewById(R.id.bao_fee);

            no.setText(nonNullText(itemConcent.getSeq()));
            main.setText(nonNullText(itemConcent.getIsMain()));
            acName.setText(nonNullText(itemConcent.getItemName()));
            acMoney.setText(nonNullText(itemConcent.getAmount()));
            bao.setText(nonNullText(itemConcent.getPremium()));

            itemContainer.addView(layout);
        }
    }

    /**
     * Returns "" whenever StringUtils.isEmpty reports the text empty, and the text unchanged
     * otherwise, so no TextView receives a value that check rejects.
     */
    private String nonNullText(String text) {
        return StringUtils.isEmpty(text) ? "" : text;
    }
}
