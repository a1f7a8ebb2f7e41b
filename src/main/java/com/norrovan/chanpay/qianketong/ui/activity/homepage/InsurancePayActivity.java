package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtil;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorksPay;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Sends a payment request as soon as the screen is created. Every parameter is fixed in code, and
 * no user input is read.
 */
public class InsurancePayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_pay);
        // Runs on every onCreate, so a recreation such as a rotation sends the request again.
        requestPayment();
    }

    private void requestPayment() {
        Map<String,String> map = new HashMap<>();
	    map.put("transNo", "testun1514170242000");
	    map.put("payType", "1");
	    map.put("requestCode", "EC16030003");
	    map.put("transAmt", "1");
	    map.put("payName", "测试保险");
	    map.put("bgRetUrl", "http://axwxtest.95303.com/axPay/test/unusual/bgRetUrl");
	    map.put("payFinishURL", "http://axwxtest.95303.com/axPay/axpay/payFinish");
	    map.put("payCancelURL", "http://axwxtest.95303.com/axPay/axpay/payCancel");
	    map.put("payErrorURL", "http://axwxtest.95303.com/axPay/axpay/payError");
	    map.put("checkValue", "991cc6ff0f51d80e4cbf884e6ba94424");
	    map.put("limitTime", "20171226105042");
	    map.put("appNoList", "11111,22222");
	    map.put("attach", "附加数据");
	    map.put("remark", "测试");

	    NetWorksPay.PayMoney(map,new ApiSubscriber<ResponseBody>() {
		    @Override
		    public void onCompleted() {

		    }

		    @Override
		    public void onError(Throwable e) {
			    ToastUtil.show(InsurancePayActivity.this, "支付失败，请检查网络后重试");
		    }

		    @Override
		    public void onNext(ResponseBody responseBody) {
			    readResponseBody(responseBody);
		    }

		    // string() reads the whole body and consumes it. The text is discarded, and the body
		    // cannot be read a second time.
		    public void readResponseBody(ResponseBody body) {
			    try {
				    body.string();
			    } catch (IOException e) {
				    e.printStackTrace();
			    }
		    }
	    });
    }
}
