/*
 * Collects the settlement card details and sends them to the server. Picking a region and then a
 * bank happens in child activities that return their choice to onActivityResult, marked with a
 * "type" extra. The province, city and bank fields hold those choices, and choosing a region
 * clears any earlier bank. After the form is checked and the card is submitted, the activity opens
 * MerchantAddNetActivity and finishes. Back, from the hardware key or the top view, logs out only
 * on a second press within 2 seconds.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.BankCodeSel;
import com.norrovan.chanpay.qianketong.common.bean.CityCodeSel;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.MerchantAearActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.HashMap;
import java.util.Map;

public class MerchanBankCardActivity extends BaseActivity {

    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.accountId)
    EditText accountId;
    @BindView(R.id.accountName)
    EditText accountName;
    @BindView(R.id.id_card)
    EditText idCard;
    @BindView(R.id.accountMobile)
    EditText accountMobile;
    @BindView(R.id.bank_name)
    TextView bankName;
    @BindView(R.id.province_bank_name)
    TextView provinceBankName;

    /**
     * Province, city and bank stay null until chosen; canSubmit needs all three, and bank
     * selection needs the first two.
     */
    private CityCodeSel province;
    private CityCodeSel city;
    private BankCodeSel bank;
    /**
     * Zero means that no back press has been recorded yet.
     */
    private long lastBackPressTime = 0L;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchan_bank_card);
        initLoadingDialog();
    }

    private void onTopBackClicked(View view){
        onBackPressed();
    }
    private void initLoadingDialog() {
        // Routes the top view's back control through onBackPressed, so it follows the same
        // double-press logout rule as the hardware key.
        topView.setOnclick(this::onTopBackClicked);
    }

    @OnClick({R.id.bank_cs, R.id.next_f, R.id.province_bank})
    public void onViewClicked(View view) {
        // A click that FrequencyLimiter reports as throttled is ignored.
        if (FrequencyLimiter.shouldThrottle(view.getId())){
            return;
        }
        switch (view.getId()) {
            case R.id.bank_cs:
                // The bank picker receives the chosen province and city, so it is blocked until
                // both exist.
                if (province == null || city == null) {
                    showToast("请先选择开户地区！");
                    return;
                }
                startPickerActivity(MerchantBankActivity.class, 2);
                break;
            case R.id.next_f:
                if (canSubmit()) {
                    submitBankCard();
                } else {
                    showToast("部分信息为空，请检查！");
                }
                break;
            case R.id.province_bank:
                startPickerActivity(MerchantAearActivity.class, 1);
                break;
        }
    }

    /**
     * Each text field only has to be non-empty as judged by StringUtils.isEmpty, and all three
     * picker choices must be present.
     */
    private boolean canSubmit() {

        return (!StringUtils.isEmpty(accountId.getText().toString()) && !StringUtils.isEmpty(accountName.getText().toString())
                && !StringUtils.isEmpty(idCard.getText().toString()) && !StringUtils.isEmpty(accountMobile.getText().toString())
                && bank != null && city != null && province != null);
    }

    private void submitBankCard() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("accountType", "S");
        parameters.put("accountName", accountName.getText().toString());
        parameters.put("accountId", accountId.getText().toString());
        parameters.put("bankCode", bank.getBankCode());
        parameters.put("bankProvince", province.getCityName());
        parameters.put("bankCity", city.getCityName());
        parameters.put("idCard", idCard.getText().toString());
        parameters.put("accountMobile", accountMobile.getText().toString());
        // On success, the server message is logged as an analytics event, the next step is opened
        // with no extras, and this screen finishes.
        executeRequest(NetWorks.AddMerchantsSettleCard(parameters, new CommDataObserver(MerchanBankCardActivity.this) {
            @Override
            public void onSuccess(Object o) {
                CommonData result = (CommonData) o;
                AnalyticsHelper.onCountEventWithError("appAddcardJS", result.getMessage());
                MerchanBankCardActivity.this.startPickerActivity(MerchantAddNetActivity.class, 0);
                MerchanBankCardActivity.this.finish();
            }
        }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; a result with RESULT_OK is expected to carry extras with
        // a "type" of "1" for a region or "2" for a bank.
        if (resultCode == RESULT_OK) {
            Bundle datas = data.getExtras();
            if (datas.getString("type").equals("1")) {

                province = (CityCodeSel) datas.get("merchantProvince");
                city = (CityCodeSel) datas.get("merchantCity");
                // The label joins the two names with no separator, so "Guangdong" and "Shenzhen"
                // display as "GuangdongShenzhen".
                provinceBankName.setText(province.getCityName() + city.getCityName());
                // A bank picked for the old region may not belong to the new one, so the bank
                // choice and its label are reset.
                bank = null;
                bankName.setText("");
            } else if (datas.getString("type").equals("2")) {
                bank = (BankCodeSel) datas.get("bankCodeSel");
                bankName.setText(bank.getBankName());
            }
        }
    }

    /**
     * Every picker, and the next-step screen, is started with request code 101; results are told
     * apart by the returned "type" extra, not by the code.
     */
    private void startPickerActivity(Class clszz, int resultType) {
        Intent intent = new Intent(MerchanBankCardActivity.this, clszz);
        // Only the bank picker, type 2, receives the current province and city as serializable
        // extras.
        if (resultType == 2) {
            Bundle datas = new Bundle();
            datas.putSerializable("merchantProvince", this.province);
            datas.putSerializable("merchantCity", this.city);
            intent.putExtras(datas);

        }
        startActivityForResult(intent, 101);
    }


    @Override
    public void onBackPressed() {
        // A first press only warns with a centred toast; gotoLogin runs only on a second press
        // that isDoubleBackPress accepts.
        if (isDoubleBackPress()){
            gotoLogin();
        }else {
            Toast toast = Toast.makeText(this, "再按一次返回键,退出登录", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed for both down and up events, and onBackPressed runs only on up,
        // so one physical press counts once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    // True when the back key is pressed again within 2 seconds of the previous press
    private boolean isDoubleBackPress(){
        // Example: a first press at 0 ms stores the time; a press 1500 ms later returns true; a
        // press 3000 ms later restarts the window from that moment.
        if (lastBackPressTime == 0){
            lastBackPressTime = System.currentTimeMillis();
            return false;
        }else {
            if (System.currentTimeMillis()-lastBackPressTime <= 2000){
                return true;
            }else {
                lastBackPressTime = System.currentTimeMillis();
                return false;
            }
        }
    }
}
