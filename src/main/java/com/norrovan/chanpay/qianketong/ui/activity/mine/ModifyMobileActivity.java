/*
 * Runs the change-mobile screen. The current password is typed on an in-app KeyboardHelper, and
 * the system input method is closed whenever that field takes focus. The SMS button posts the
 * typed new number with businessType "5", and the 60-step countdown bound to that button starts
 * only after the server reports success. Submit checks only that the verification code is
 * non-empty, then posts the old password, new mobile and code, and on success logs an analytics
 * event and calls gotoLogin. The keyboard field is shared by showKeyboard and hideKeyboard, and
 * countDown must be cancelled in onDestroy.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.view.CountDownButton;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.KeyboardHelper;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.SelfEditText;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.norrovan.chanpay.qianketong.ui.view.ViewClickListener;

import java.util.HashMap;
import java.util.Map;

public class ModifyMobileActivity extends BaseActivity {
	private Button smsButton;
	private SelfEditText currentPass;
	private TextView newPhone;
	private EditText newAuthCode;
	private Button submitButton;
	/**
	 * Holds the most recently created custom keyboard, or null until the password field is first
	 * tapped; showKeyboard replaces it and hideKeyboard null-checks it.
	 */
	private KeyboardHelper keyboard;
	private CountDownButton countDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_mobile);
		initLoadingDialog();
	}

	private void initLoadingDialog() {
		((TopView) findViewById(R.id.top)).setOnclick(clickListener);
		smsButton = (Button) findViewById(R.id.btn_sms_new);
		smsButton.setOnClickListener(clickListener);
		currentPass = (SelfEditText) findViewById(R.id.current_pass);
		setupPasswordField(currentPass);
		newPhone = (TextView) findViewById(R.id.phone_nu_new);
		newPhone.setOnClickListener(clickListener);
		newAuthCode = (EditText) findViewById(R.id.authentication_num_new);
		newAuthCode.setOnClickListener(clickListener);
		submitButton = (Button) findViewById(R.id.btn_new);
		submitButton.setOnClickListener(clickListener);

		// Bound to smsButton here but started only in sendVerifyCode's success handler; onDestroy
		// cancels it, so it must be created before any destroy can happen.
		countDown = new CountDownButton(60, "%sS", "获取验证码", "#E60012", "#222222");
		countDown.bindButton(smsButton);
	}

	/**
	 * Locks the field down so its content can only come from the custom keyboard: no selection, no
	 * long press, no copy/paste action mode, and every touch is consumed and routed to
	 * showKeyboard.
	 */
	private void setupPasswordField(SelfEditText passwordField) {
		// 设置是否可以被选择，第三方键盘输入的当然也就无法选择
		passwordField.setTextIsSelectable(false);
		// 禁止长按操作
		passwordField.setLongClickable(false);
		// 自定义操作监听
		passwordField.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				// Returning false aborts creation of the selection action mode, so the
				// copy/cut/paste bar never appears.
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}
		});

		// 设置点击事件监听
		passwordField.setOnTouchListener((v, event) -> handleTouch(passwordField, v, event));
		// 焦点变化监听
		passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The listener is attached to a single field, so this check only guards against
				// being handed a different view.
				if (v.equals(passwordField)) {
					if (!hasFocus) {
						hideKeyboard();
						// Making the field unfocusable after it loses focus means the next tap
						// cannot focus it silently; focus comes back only through showKeyboard,
						// which re-enables it and opens the custom keyboard.
						passwordField.setFocusable(false);
					} else {
						// Closes the system input method so it does not cover or compete with the
						// custom keyboard.
						closeInput(passwordField);
						passwordField.setFocusable(true);
					}
				}
			}
		});
	}

	/**
	 * Returns true for every action, so the EditText never sees the touch (no cursor placement, no
	 * system keyboard); the custom keyboard opens once per tap, on ACTION_UP.
	 */
	private boolean handleTouch(SelfEditText passwordField, View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				showKeyboard(passwordField);
				break;
			default:
				break;
		}
		return true;
	}

	public void openInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onBackPressed() {
		// Finishes through AppManager instead of the default back handling.
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * Sends whatever text is in newPhone without checking it locally; a failure leaves the
	 * countdown idle so the user can tap again.
	 */
	private void sendVerifyCode() {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("businessType", "5");
		maps.put("mobile", newPhone.getText().toString());
		executeRequest(NetWorks.GetVerifyCode(maps, new CommDataObserver(this) {

			@Override
			public void onSuccess(Object t) {
				handleResult((CommonData) t);
			}

			public void handleResult(CommonData t) {
				showToast("验证码已发送，请注意查收！");
				countDown.start();
			}
		}));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		countDown.cancel();
	}

	/**
	 * Initialised as a field, so it already exists when initLoadingDialog registers it from
	 * onCreate.
	 */
	private ViewClickListener clickListener = new ViewClickListener() {

		@Override
		public void onViewClick(View v) {

			switch (v.getId()) {
				case R.id.back:
					onBackPressed();
					break;
				case R.id.btn_sms_new:
					sendVerifyCode();
					break;
				case R.id.phone_nu_new:
					// The phone field is made focusable and focused before openInput, because
					// SHOW_IMPLICIT only takes effect on a view that holds focus.
					newPhone.setFocusable(true);
					newPhone.setFocusableInTouchMode(true);
					newPhone.requestFocus();
					openInput(newPhone);
					break;
				case R.id.authentication_num_new:
					newAuthCode.setFocusable(true);
					newAuthCode.setFocusableInTouchMode(true);
					newAuthCode.requestFocus();
					openInput(newAuthCode);
					break;
				case R.id.current_pass:
					showKeyboard(currentPass);
					break;
				case R.id.btn_new:
					// Only the verification code is checked here; an empty password or phone
					// number is passed on to the server unchanged.
					if (StringUtils.isEmpty(newAuthCode.getText().toString())) {
						showToast("新手机号验证码为空");
					} else {
						changeMobile();
					}
					break;
			}
		}
	};

	private void changeMobile() {
		Map<String, String> maps = new HashMap<String, String>();
		// The password is read through getPasses on the custom field rather than through getText.
		maps.put("oldPassword", currentPass.getPasses());
		maps.put("newMobile", newPhone.getText().toString());
		maps.put("verifyCode", newAuthCode.getText().toString());
		executeRequest(NetWorks.Change(maps, new CommDataObserver(this) {

			@Override
			public void onSuccess(Object t) {
				handleResult((CommonData) t);
			}

			public void handleResult(CommonData t) {
				// The analytics event is recorded only on the success path, with the server's
				// message attached.
				AnalyticsHelper.onCountEventWithError("appChangeMobile", t.getMessage());
				showToast("更换成功！");
				gotoLogin();
			}
		}));
	}

	private void hideKeyboard() {
		if (keyboard != null && keyboard.isShowing()) {
			keyboard.dismiss();
		}
	}

	/**
	 * Order matters: close the system keyboard, make the field focusable, focus it, dismiss any
	 * keyboard still showing, then create and show a new one bound to this field.
	 */
	private void showKeyboard(SelfEditText passwordField) {
		closeInput(passwordField);
		passwordField.setFocusable(true);
		passwordField.setFocusableInTouchMode(true);
		passwordField.requestFocus();
		// The old KeyboardHelper must be dismissed before its reference is overwritten; otherwise
		// it could no longer be reached to close it.
		hideKeyboard();
		keyboard = new KeyboardHelper(this, null, passwordField);
		keyboard.show();
	}

	public void closeInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
