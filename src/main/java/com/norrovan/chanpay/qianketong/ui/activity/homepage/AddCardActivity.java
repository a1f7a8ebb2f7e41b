/*
 * Collects a bank card number, holder name, ID number and phone number, checks them on the device,
 * and sends them through NetWorks.CheckRightAndBindCard. The add button runs validateInput and
 * calls submitCard only when it returns true. submitCard shows a loading dialog, disables the
 * button and builds the request from UserSession.userInfo plus the form fields. The response
 * handler shows the success view, toasts the server message, or returns the user to StartActivity.
 * Back, OK and the hardware back key follow one rule: hide the fail view if it is showing,
 * otherwise finish with result 102.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import subscriber.NetSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.util.CommonUtils;
import com.norrovan.chanpay.qianketong.common.util.DialogUtil;
import com.norrovan.chanpay.qianketong.common.util.ToastUtil;
import com.norrovan.chanpay.qianketong.common.util.UserSession;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.bean.NetResult;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.ContentAndSpaceEditText;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加银行卡页面
 *
 */
public class AddCardActivity extends AutoLayoutActivity implements View.OnClickListener {

	private TopView topView;
	private ContentAndSpaceEditText cardNoEdit;
	private EditText userNameEdit;
	private EditText idNumEdit;
	private EditText phoneEdit;
	private Button addButton;
	/**
	 * Assigned on each submitCard call and dismissed in onError or onCompleted; it stays null
	 * until the first submit.
	 */
	protected Dialog loadingDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with AppManager so that finishActivity and finishAllActivity, used below, can
		// close this screen.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_add_card);
		initViews();
	}
	
	private void initViews() {
		this.topView = (TopView) findViewById(R.id.top_view);
		// Both the back and the OK buttons of the top bar are routed to onClick.
		topView.setOnclick(this);
		topView.setOkSubmitOnclick(this);
		this.addButton = (Button) findViewById(R.id.add);
		this.addButton.setOnClickListener(this);
		this.cardNoEdit = (ContentAndSpaceEditText) findViewById(R.id.card_no);
		this.userNameEdit = (EditText) findViewById(R.id.card_user_name);
		this.idNumEdit = (EditText) findViewById(R.id.card_type_no);
		this.phoneEdit = (EditText) findViewById(R.id.iphone_no);
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			// A visible fail view is dismissed first, so one press hides it and a second press
			// leaves the screen.
			if(findViewById(R.id.fail).getVisibility()==View.VISIBLE){
				findViewById(R.id.fail).setVisibility(View.GONE);
			}else{
				// Result 102 goes back to the caller; RealNameAuthenticationActivity reloads its
				// card list on any result.
				setResult(102);
				AppManager.getInstance().finishActivity();
			}
			break;
		// Behaves like back; handleResult makes the OK button visible only after code "00".
		case R.id.ok_submit:
			if(findViewById(R.id.fail).getVisibility()==View.VISIBLE){
				findViewById(R.id.fail).setVisibility(View.GONE);
			}else{
				setResult(102);
				AppManager.getInstance().finishActivity();
			}
			break;

		case R.id.add:
			if (validateInput()) {
				submitCard();
			}
			break;

		}
	}
	
	public void onBackPressed() {
		if(findViewById(R.id.fail).getVisibility()==View.VISIBLE){
			findViewById(R.id.fail).setVisibility(View.GONE);
		}else{
			setResult(102);
			AppManager.getInstance().finishActivity();
		}
	}

	/**
	 * 提交银行卡
	 */
	private void submitCard() {
		loadingDialog= DialogUtil.showLoadingDialog(this, "正在添加...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("loginId", UserSession.userInfo.getLoginId());
		map.put("userId", UserSession.userInfo.getUserId());
		map.put("token", UserSession.userInfo.getToken());
		map.put("sessionId", UserSession.userInfo.getSessionId());
		map.put("sellCardRRN", CommonUtils.createRrn());
		map.put("accountType", "02");
		// Spaces are removed from the card number only, e.g. "6222 0000 1111" is sent as
		// "622200001111"; the other fields are sent untrimmed even though validateInput trims
		// them.
		map.put("accountNo", this.cardNoEdit.getText().toString().replaceAll(" ", ""));
		map.put("accountName", this.userNameEdit.getText().toString());
		map.put("idType", "0");
		map.put("idNum", this.idNumEdit.getText().toString());
		map.put("idTel", this.phoneEdit.getText().toString());
		// Disabled so a second tap cannot send a duplicate request; onError and onCompleted enable
		// it again.
		addButton.setEnabled(false);
		NetWorks.CheckRightAndBindCard(map, new NetSubscriber() {
			@Override
			public void onError(Throwable arg0) {
				addButton.setEnabled(true);
				if (loadingDialog!=null&&loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onNext(Object arg0) {
				handleResult((NetResult) arg0);
			}
			@Override
			public void onCompleted() {
				addButton.setEnabled(true);
				if (loadingDialog!=null&&loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			public void handleResult(NetResult netResult) {
				String respCode=netResult.getRespCode();
				// On "00" the back button is hidden and OK is shown, so the user leaves the screen
				// through OK.
				if ("00".equals(respCode)) {
					topView.setOk_submit_isvisible(true);
					topView.setBack_isvisble(false);
					findViewById(R.id.sucsdd).setVisibility(View.VISIBLE);
				}else {
					try {
						// A code that is not numeric throws here and lands in the catch, which
						// does the same as the default case; e.g. "A1" toasts the description.
						int respCodeInt=Integer.parseInt(respCode);
						switch (respCodeInt) {
						// For 98 and 99 the message is shown, StartActivity is opened with
						// loginStatus 1, and every tracked activity is closed.
						case 98:
						case 99:
							ToastUtil.show(AddCardActivity.this,netResult.getRespDesc());
							StartActivity.loginStatus = 1;
							Intent intent = new Intent(
									AddCardActivity.this,
									StartActivity.class);
							startActivity(intent);
							AppManager.getInstance().finishAllActivity();
							break;

						default:
							// Hides OK so the user stays on the form to correct the input and
							// retry.
							topView.setOk_submit_isvisible(false);
							ToastUtil.show(AddCardActivity.this, netResult.getRespDesc());
							break;
						}
					} catch (Exception e) {
						topView.setOk_submit_isvisible(false);
						ToastUtil.show(AddCardActivity.this, netResult.getRespDesc());
					}
				}
			}
		});
	}

	/**
	 * 规则验证
	 * 
	 * @return boolean
	 */
	private boolean validateInput() {
		// The card field's own isValid check runs first; if it fails, this method shows no toast
		// and checks no other field.
		if (this.cardNoEdit.isValid()) {
			if (CommonUtils.isEmpty(this.userNameEdit.getText().toString().trim())) {
				ToastUtil.show(this, "姓名不能为空！");
			} else if (this.idNumEdit.getText().toString().trim().length() != 18) {
				ToastUtil.show(this, "身份证号码必须是18位！");
			}
			else if (this.phoneEdit.getText().toString().trim().length() != 11) {
				ToastUtil.show(this, "请输入11位手机号码！");
			}else {
				return true;
			}
		}
		// Reached when the card check fails or when one of the toasts above was shown.
		return false;
	}
}
