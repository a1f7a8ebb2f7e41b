/*
 * First step of consumer authentication for a transaction picked on the list screen. It shows that
 * transaction's card number in groups of four and collects a name, an ID number and a phone
 * number. Valid input is sent with the transaction keys in an AuthorityInfo request. On success
 * the form is cleared and AuthenticationActivity starts with all the values as extras, where the
 * SMS code is entered.
 */
package com.norrovan.chanpay.qianketong.ui.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.TransactionQuery;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.HashMap;
import java.util.Map;

/**
 * 消费鉴权
 */
public class ConsumerAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topView)
    TopView topView;
    @BindView(R.id.card_no)
    TextView cardNo;
    @BindView(R.id.user_name)
    EditText userName;
    @BindView(R.id.zhengjian_no)
    EditText zhengjianNo;
    @BindView(R.id.phone_no)
    EditText phoneNo;


    /**
     * This comes from the "listObject" extra set by ConsumerAuthenticationListActivity.
     */
    private TransactionQuery transactionQuery;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_authentication);
        initLoadingDialog();
    }

    private void initLoadingDialog() {
        topView.setOnclick(this);

        //取得由上一个Activity显示时传递过来的资料
        Intent intent = getIntent();
        transactionQuery = (TransactionQuery) intent.getSerializableExtra("listObject");

        // The empty default keeps formatCardNo from receiving null. A missing transaction
        // therefore displays as a single space.
        String cardNums = "";
        if (transactionQuery != null) cardNums = transactionQuery.getCardNo();
        String cardno = formatCardNo(cardNums);
        cardNo.setText(cardno);

    }

    /**
     * Works recursively, writing a space and then the next four characters. For example,
     * "6222021234567" becomes " 6222 0212 3456 7". The output always begins with a space.
     */
    private String formatCardNo(String cno) {
        StringBuilder s = new StringBuilder();
        if (cno.length() > 4) {
            s.append(" ");
            s.append(cno.substring(0, 4));
            s.append(formatCardNo(cno.substring(4)));
        } else {
            s.append(" ");
            s.append(cno);
        }

        return s.toString();
    }



    @OnClick(R.id.next_step)
    public void onViewClicked() {
        // The request goes out only when validation finds no error. For an error, the toast for
        // the first failing field has already been shown.
        if (!validateInputs())submitAuthInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }


    /**
     * 生成鉴权请求，发送短信到对应手机号
     */
    private void submitAuthInfo() {
        Map<String, String> args = new HashMap();
        // The transaction is used here without a null check.
        args.put("sysTrace", transactionQuery.getSysTrace());
        args.put("rrn", transactionQuery.getRrn());
        args.put("transDate", transactionQuery.getTransDate());
        args.put("name", userName.getText().toString());
        args.put("idCardNo", zhengjianNo.getText().toString());
        args.put("phone", phoneNo.getText().toString());
        executeRequest(NetWorks.AuthorityInfo(args, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                handleAuthResult(data);
            }

            public void handleAuthResult(CommonData data) {
                showToast(data.getMessage());
                Intent intent = new Intent(ConsumerAuthenticationActivity.this, AuthenticationActivity.class);
                intent.putExtra("transactionQuery", transactionQuery);
                intent.putExtra("accountName", userName.getText().toString());
                intent.putExtra("idNum", zhengjianNo.getText().toString());
                intent.putExtra("idTel", phoneNo.getText().toString());
                // The fields are cleared only after their values have been copied into the intent,
                // so coming back to this screen shows an empty form.
                userName.setText("");
                phoneNo.setText("");
                zhengjianNo.setText("");
                //进入验证码输入页面
               startActivityForResult(intent, 102);

            }
        }));
    }

    //验证各处输入项，有误时返回true
    private boolean validateInputs(){
        // Checks run in order: name, ID, phone empty, then phone format. Only the first failure is
        // reported. The name check does not trim, but the ID check does.
        if (StringUtils.isEmpty(userName.getText().toString())) {
            showToast("姓名不能为空!");
            return true;
        }
        else {
            // The ID is checked only by trimmed length. Any 18 characters pass this check.
            if (zhengjianNo.getText().toString().trim().length() != 18){
                showToast("身份证号码必须是18位！");
                return true;
            }

        }

        if (StringUtils.isEmpty(phoneNo.getText().toString())) {
            showToast("手机号不能为空!");
            return true;
        }
        else {
            // The phone must be exactly 11 characters long and pass StringUtils.isPhoneNumber. The
            // empty branch means a valid number falls through to the final false.
            if (phoneNo.getText().toString().length() == 11 && StringUtils.isPhoneNumber(phoneNo.getText().toString())) {

            } else {
                showToast("请输入正确的手机号");
                return true;
            }
        }
        return false;
    }
}
