/*
 * Runs the login-password change screen with screenshots blocked. Three custom-keyboard fields
 * collect the current, new and confirmation passwords. validateInputs gates submission, and
 * initLoadingDialog then posts the old and new passwords. Success returns to login and calls
 * finishAllActivity; error code "22" shows a dialog that cannot be dismissed and also leads to
 * login. The "isInitialPwd" extra changes the title and makes back go to login instead of closing
 * only this screen.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.login.LoginActivity;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.KeyboardHelper;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.SelfEditText;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
	private SelfEditText currentPass;// 当前密码
	private SelfEditText newPass;// 新密码
	private SelfEditText confirmPass;// 确认密码
	private KeyboardHelper keyboard;
	private Button submitButton;
	/**
	 * Set from the "isInitialPwd" intent extra; when true, back does not return to the previous
	 * screen but restarts at login.
	 */
	private boolean initialPassword = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the password screen out of screenshots, screen recording and the
		// recents thumbnail.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_modify_password);
		initViews();
	}

	private void initViews() {
		TopView topView = (TopView) findViewById(R.id.top);
		topView.setOnclick(this);

		initialPassword = getIntent().getBooleanExtra("isInitialPwd", false);
		if (initialPassword) {
			topView.setTitleText("修改初始登录密码");
		}

		currentPass = (SelfEditText) findViewById(R.id.current_pass);
		newPass = (SelfEditText) findViewById(R.id.new_pass);
		confirmPass = (SelfEditText) findViewById(R.id.ok_new_pass);
		setupPasswordField(currentPass);
		setupPasswordField(newPass);
		setupPasswordField(confirmPass);

		submitButton = (Button) findViewById(R.id.submit_pass);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Drops the click when FrequencyLimiter reports this view id as throttled, so rapid repeat
		// taps are ignored.
		if (FrequencyLimiter.shouldThrottle(view.getId())) {
			return;
		}
		switch (view.getId()) {
			case R.id.back:
				onBackPressed();
				break;
			case R.id.submit_pass:
				// initLoadingDialog sends the change request; it is reached only after every local
				// check passes.
				if (validateInputs()) {
					initLoadingDialog();
				}
				break;
			case R.id.current_pass:
				showKeyboard(currentPass);
				break;
			case R.id.new_pass:
				showKeyboard(newPass);
				break;
			case R.id.ok_new_pass:
				showKeyboard(confirmPass);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// For an initial-password change the user is not allowed back into the app: login is
		// started and AppManager's finishAllActivity is called.
		if (initialPassword) {
			startActivity(new Intent(ModifyPasswordActivity.this, LoginActivity.class));
			AppManager.getInstance().finishAllActivity();
		} else {
			AppManager.getInstance().finishActivity(this);
		}
	}

	/**
	 * Same lockdown as the other password screens: no selection, no long press, no action mode,
	 * touches consumed, and focus changes handled in handleFocusChange.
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
		passwordField.setOnFocusChangeListener((v, hasFocus) -> handleFocusChange(passwordField, v, hasFocus));
	}

	/**
	 * Consumes every touch by returning true; the custom keyboard opens on ACTION_UP.
	 */
	private boolean handleTouch(SelfEditText passwordField, View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				showKeyboard(passwordField);
				break;
		}
		return true;
	}

	/**
	 * Losing focus dismisses the keyboard and makes the field unfocusable, so it can only be
	 * reactivated by a tap through showKeyboard; gaining focus closes the system keyboard.
	 */
	private void handleFocusChange(SelfEditText passwordField, View v, boolean hasFocus) {
		if (v.equals(passwordField)) {
			if (!hasFocus) {
				hideKeyboard();
				passwordField.setFocusable(false);
			} else {
				closeInput(passwordField);
				passwordField.setFocusable(true);
			}
		}
	}

	/**
	 * requestFocus runs before keyboard is reassigned, so the previously focused field's
	 * focus-loss callback calls hideKeyboard while keyboard still points at the old instance and
	 * dismisses it.
	 */
	private void showKeyboard(SelfEditText passwordField) {
		closeInput(passwordField);
		passwordField.setFocusable(true);
		passwordField.setFocusableInTouchMode(true);
		passwordField.requestFocus();
		keyboard = new KeyboardHelper(this, null, passwordField);
		keyboard.show();
	}

	private void hideKeyboard() {
		if (keyboard != null && keyboard.isShowing()) {
			keyboard.dismiss();
		}
	}

	public void closeInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Checks run in order and stop at the first failure: current password present, new password
	 * present, at least 8 characters, not all digits, not all letters, confirmation present,
	 * confirmation equal. For example, "12345678" fails as all digits, "abcdefgh" fails as all
	 * letters, and "abc12345" passes. "abcdefg!" also passes, because the rules reject only a
	 * password made entirely of one class.
	 */
	private boolean validateInputs() {
		String pwdCurrent = currentPass.getPasses();
		if (StringUtils.isEmpty(pwdCurrent)) {
			showToast("请输入原登录密码！");
			return false;
		}

		String pwdNew = newPass.getPasses();
		if (StringUtils.isEmpty(pwdNew)) {
			showToast("请输入新登录密码！");
			return false;
		}
		// length() counts UTF-16 chars, so "abc1234" (7) fails and "abc12345" (8) passes.
		if (pwdNew.length() < 8) {
			showToast("新登录密码不能少于8位！");
			return false;
		}
		Pattern patternNum = Pattern.compile("[0-9]*");
		Matcher matcherNum = patternNum.matcher(pwdNew);
		if (matcherNum.matches()) {
			showToast("输入的新密码不能是纯数字,必须是数字与字母结合！");
			return false;
		}

		Pattern patternLetter = Pattern.compile("[a-zA-Z]*");
		Matcher matcherLetter = patternLetter.matcher(pwdNew);
		if (matcherLetter.matches()) {
			showToast("输入的新密码不能是纯字母,必须是数字与字母结合！");
			return false;
		}

		String pwdNew2 = confirmPass.getPasses();
		if (StringUtils.isEmpty(pwdNew2)) {
			showToast("请再次输入新登录密码！");
			return false;
		}

		// Compared only after the new password has passed its own rules, so the mismatch message
		// appears only for an otherwise valid password.
		if (!pwdNew.equals(pwdNew2)) {
			showToast("两次输入的新密码不一致！");
			return false;
		}

		return true;
	}

	/**
	 * Only the old and new passwords are sent; the confirmation is used locally and nowhere else.
	 */
	public void initLoadingDialog() {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("oldPassword", currentPass.getPasses());
		maps.put("newPassword", newPass.getPasses());
		executeRequest(NetWorks.ModifyPassword(maps, new CommDataObserver(this, true, true) {
			@Override
			public void onSuccess(Object t) {
				handleResult((CommonData) t);
			}

			@Override
			public void onErrorOprate(CommonData t) {
				// The default error handling in super runs first; code "22" additionally opens the
				// lock dialog.
				super.onErrorOprate(t);
				// 锁定
				if (t.getCode().equals("22")) {
					showErrorDialog(t.getMessage());
				}
			}

			public void handleResult(CommonData t) {
				AnalyticsHelper.onCountEventWithError("appModifyPwd", t.getMessage());
				showToast("修改成功，返回登录!");
				Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
				startActivity(intent);
				// Login is started first, and then finishAllActivity is called through AppManager.
				AppManager.getInstance().finishAllActivity();
			}
		}));
	}

	/**
	 * An empty server message is replaced with a built-in account-frozen text, so the dialog never
	 * shows a blank body.
	 */
	private void showErrorDialog(String msg) {
		if (StringUtils.isEmpty(msg)) {
			msg = "原密码错误次数太多,账号被冻结";
		}

		// setCancelable(false) leaves the confirm button as the only way out, and it leads to
		// login.
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("确定", (dialog,
																							  which) -> onErrorDialogConfirm(dialog, which)).setCancelable(false).show();
	}

	private void onErrorDialogConfirm(DialogInterface dialog, int which) {

		startActivity(new Intent(ModifyPasswordActivity.this, LoginActivity.class));
		AppManager.getInstance().finishAllActivity();
	}

}
