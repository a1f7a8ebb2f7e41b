/*
 * Logs a user in with a phone number and an SMS verification code, and checks on start whether the
 * server offers a newer app version. The version result either sets pendingUpdate, which is handed
 * to the next screen after login, or shows an update dialog whose OK button downloads through
 * DownloadManager; downloadCallback then drives a progress dialog and installs the APK. Login and
 * code requests share one retry path: on any of three key-error codes, if keyRefreshed is false,
 * the stored client key is cleared and fetchClientKey gets a new one and replays the request.
 * After a code is sent, countdownHandler ticks the SMS button once a second.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import rx.Subscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.AppPaths;
import com.norrovan.chanpay.qianketong.common.base.BaseWidgetActivity;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.FindNewestVersion;
import com.norrovan.chanpay.qianketong.common.bean.GetClientPrivateKeyBean;
import com.norrovan.chanpay.qianketong.common.bean.UserBaseInfo;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.AppUtil;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.uitls.FileUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.download.core.DownloadManager;
import com.norrovan.chanpay.qianketong.threelib.download.core.DownloadTask;
import com.norrovan.chanpay.qianketong.threelib.download.listener.DownloadCallback;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.RSAEncrypt;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VerifyCodeLoginActivity extends BaseWidgetActivity implements View.OnClickListener {

	/**
	 * Built in handleVersionData and closed by either button of the update dialog, which both go
	 * through onClick.
	 */
	protected Dialog updateDialog = null;
	protected Dialog progressDialog = null;
	/**
	 * 是否强制升级
	 */
	private boolean forceUpdate = false;
	/**
	 * Assigned only when the version check returns "00". The update dialog that leads to a
	 * download is shown only after that, so downloads and the OK button see a set task.
	 */
	private DownloadTask downloadTask;
	/**
	 * Replaced by initDialog each time a download starts; onProgress writes into it.
	 */
	private ProgressBar progressBar;
	/**
	 * Attached to downloadTask before each download starts in onClick. onStart builds the progress
	 * dialog, onSuccess closes it and installs the saved file, and onError removes the file and
	 * reports the error.
	 */
	DownloadCallback<DownloadTask> downloadCallback = new DownloadCallback<DownloadTask>() {
		@Override
		public void onStart() {
			initDialog();
		}

		@Override
		public void onProgress(long progress, long rangSize) {
			// The float multiply comes before the int cast, so the percentage is truncated; e.g.
			// 512 of 2048 gives 0.25 * 100 = 25.
			progressBar.setProgress((int) ((progress / (float) rangSize) * 100));
		}

		@Override
		public void onSuccess(DownloadTask result) {
			progressDialog.cancel();
			AppUtil.installApk(VerifyCodeLoginActivity.this, result.getSavePath());
		}

		@Override
		public void onCancel() {
			super.onCancel();
		}

		@Override
		public void onComplete() {
		}

		@Override
		public void onError(Throwable e) {
			super.onError(e);
			// Removes the partly written file so that a later OK click downloads again instead of
			// checking a partial APK.
			FileUtils.deleteFile(new File(downloadTask.getSavePath()));
			showToast("失败:" + e.toString());
			progressDialog.cancel();
		}
	};
	private EditText userNameEdit;
	private EditText passwordEdit;
	private CheckBox agreeCheckBox;
	private Button loginButton;
	/**
	 * Set when the server reports upgrade type 1 while on Wi-Fi. No dialog is shown then; the
	 * download details go into the intent extras after login instead.
	 */
	private boolean pendingUpdate = false;
	private Button smsButton;
	/**
	 * Seconds left on the SMS button; countdownHandler puts it back to 60 when it reaches 0.
	 */
	private int countdownSeconds = 60;
	/**
	 * Allows one client-key refresh per button press: the SMS and login clicks clear it, and it is
	 * set before fetchClientKey. A second key error in the same attempt then falls through to the
	 * message branches.
	 */
	private boolean keyRefreshed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so that ActivityStack.finishActivity and exitApp can close this screen.
		ActivityStack.getInstance().addActivity(this);
		setContentView(R.layout.activity_verify_code_login);
		// 检测新版本
		checkNewestVersion();
		initViews();
	}

	/**
	 * Sends the current version name with fixed type fields. Errors and completion are ignored, so
	 * login still works when the check fails.
	 */
	private void checkNewestVersion() {
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("version", AppUtil.getVersionName(getApplicationContext()));
		requestMap.put("fileType", "10");
		requestMap.put("fileVersionType", "1");
		requestMap.put("appApplyVersionType", "1");

		NetWorks.FindNewestVersion(requestMap, this, new Subscriber() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(Object result) {
				handleVersionData((CommonData) result);
			}

			public void handleVersionData(CommonData commonResp) {
				// Any other code leaves downloadTask null and shows no dialog.
				if ("00".equals(commonResp.getCode())) {
					FindNewestVersion serviceUpdateEntity = (FindNewestVersion) GsonUtil.gsonToObject(commonResp, FindNewestVersion.class);
					downloadTask = new DownloadTask(serviceUpdateEntity.getFilePath());
					// The save path is the download directory plus the last path part of the
					// server file name plus ".apk"; e.g. "files/app" becomes downloadDir +
					// "app.apk".
					downloadTask.setSavePath(AppPaths.downloadDir + baseFileName(serviceUpdateEntity.getFileName()) + ".apk");
					downloadTask.setDescription(serviceUpdateEntity.getUpgradeDescription());
					// Value 1 is an optional upgrade: it is deferred on Wi-Fi, otherwise a
					// cancelable dialog is shown. Value 2 shows the forced dialog, whose cancel
					// exits the app. Any other value does nothing.
					if (serviceUpdateEntity.getNeedUpgrade() == 1) {
						if (AppUtil.isWifi(VerifyCodeLoginActivity.this)) {
							pendingUpdate = true;
							return;
						} else {
							forceUpdate = false;
							updateDialog = new Dialog(VerifyCodeLoginActivity.this, R.style.CustomDialog);
							updateDialog.setContentView(createUpdateDialogView(forceUpdate));
							updateDialog.show();
							// Touches outside do not dismiss the dialog, so the user has to pick
							// one of its two buttons.
							updateDialog.setCanceledOnTouchOutside(false);
						}
					} else if (serviceUpdateEntity.getNeedUpgrade() == 2) {
						forceUpdate = true;
						updateDialog = new Dialog(VerifyCodeLoginActivity.this, R.style.CustomDialog);
						updateDialog.setContentView(createUpdateDialogView(forceUpdate));
						updateDialog.show();
						updateDialog.setCanceledOnTouchOutside(false);
					}
				}
			}
		});
	}

	/**
	 * Returns null for null input and otherwise the last path component, e.g. "dir/app" gives
	 * "app".
	 */
	private static String baseFileName(String name) {
		return name == null ? null : new File(name).getName();
	}

	/**
	 * 创建升级的对话框
	 */
	private View createUpdateDialogView(boolean forceUpdate) {
		View view = LayoutInflater.from(VerifyCodeLoginActivity.this).inflate(R.layout.dialog_update, null);
		// Both dialog buttons go to this activity's onClick, which handles the ok_udapter and
		// cancel_udapter cases.
		view.findViewById(R.id.ok_udapter).setOnClickListener(this);
		String info = downloadTask.getDescription();
		TextView title = (TextView) view.findViewById(R.id.title);
		// Only the forced dialog replaces the title; the optional one keeps the layout's text.
		if (forceUpdate) {
			title.setText("检测到新版本(取消更新将不能正常使用):");
		}
		TextView updateContent1 = (TextView) view.findViewById(R.id.update_content1);
		// Off Wi-Fi, a warning about data charges is put before the description.
		if (AppUtil.isWifi(VerifyCodeLoginActivity.this)) {
			updateContent1.setText(info);
		} else {
			updateContent1.setText("重要提示:当前网络环境下载将产生流量费用！\n" + info);
		}
		view.findViewById(R.id.cancel_udapter).setOnClickListener(this);
		return view;
	}

	/**
	 * Binds the views, restores the agreement checkbox from the saved "check_xuan" flag, and fills
	 * the username from the encrypted "user_names0" value.
	 */
	private void initViews() {
		userNameEdit = (EditText) findViewById(R.id.user_name);
		passwordEdit = (EditText) findViewById(R.id.user_password);
		smsButton = (Button) findViewById(R.id.btn_sms);
		smsButton.setOnClickListener(this);
		agreeCheckBox = (CheckBox) findViewById(R.id.check_xuan);
		boolean isCheck = NorroVanApplication.mSharedPref.get("check_xuan", false);
		agreeCheckBox.setChecked(isCheck);
		findViewById(R.id.user_agree).setOnClickListener(this);
		findViewById(R.id.yinsi_shouze).setOnClickListener(this);

		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		findViewById(R.id.login_pass).setOnClickListener(this);

		String name;
		try {
			// If decryption throws, the field keeps the layout's text and the screen still opens.
			name = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.get("user_names0", ""));
			userNameEdit.setText(name);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Sends no request unless the agreement is checked and a device number is available. is_login
	 * is cleared first, so a failed attempt leaves the user logged out.
	 */
	private void login() {
		try {
			if (!agreeCheckBox.isChecked()) {
				showToast("请阅读并勾选服务协议！");
				return;
			}
			if (StringUtils.isEmpty(AppUtil.getDeviceNo(VerifyCodeLoginActivity.this))) {
				Toast.makeText(NorroVanApplication.getInstance(), "获取设备号失败，请退出重试...", Toast.LENGTH_SHORT).show();
				return;
			}
			NorroVanApplication.mSharedPref.put("is_login", false);

			showLoadingMessage("正在登录...");
			// request, response网络操作
			Map<String, String> requestMap = new HashMap<String, String>();

			requestMap.put("loginCode", userNameEdit.getText().toString().trim());
			// This field is the one onClick checks as the verification code; unlike the login
			// code, it is sent untrimmed.
			requestMap.put("password", passwordEdit.getText().toString());
			requestMap.put("loginType", "2");
			// Blocks a second submission while this request runs; both onCompleted and onError
			// enable the button again.
			loginButton.setEnabled(false);

			NetWorks.LoginPost(requestMap, this, new Subscriber() {
				@Override
				public void onCompleted() {
					loginButton.setEnabled(true);
					dismissLoading();
				}

				@Override
				public void onError(Throwable e) {
					showNetworkError(e);
					loginButton.setEnabled(true);
					dismissLoading();
				}

				@Override
				public void onNext(Object result) {
					handleLoginResult((CommonData) result);
				}

				public void handleLoginResult(CommonData commonResp) {
					// On success the user info is stored in AppState and preferences, and the
					// encrypted username and agreement state are saved for the next visit.
					if (AppState.successCode.equals(commonResp.getCode())) {

						AppState.userInfo = (UserBaseInfo) GsonUtil.gsonToObject(commonResp, UserBaseInfo.class);
						AppState.isLogin = true;
						NorroVanApplication.mSharedPref.put("is_login", true);
						NorroVanApplication.mSharedPref.put("sessionid", AppState.userInfo);
						try {
							NorroVanApplication.mSharedPref.put("user_names0", EncryptUtil.encrypt(userNameEdit.getText().toString()));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						NorroVanApplication.mSharedPref.put("check_xuan", true);

						Intent intent = new Intent();
						// Users who have no saved "read_content" flag go to the agreement screen
						// first; others go to the main screen.
						if (!NorroVanApplication.mSharedPref.get("read_content", false)) {
							intent.setClass(VerifyCodeLoginActivity.this, UserAgreement1Activity.class);
						} else {
							intent.setClass(VerifyCodeLoginActivity.this, MainActivity.class);
						}
						// A deferred Wi-Fi upgrade travels as extras: description, URL, and the
						// save path under "name".
						if (pendingUpdate) {
							// 将待更新的版本信息交给下一个页面
							intent.putExtra("isServiceUpdate", true);
							intent.putExtra("version_desc", downloadTask.getDescription());
							intent.putExtra("download_url", downloadTask.getUrl());
							intent.putExtra("name", downloadTask.getSavePath());
						} else {
							intent.putExtra("isServiceUpdate", false);
						}
						startActivity(intent);
						ActivityStack.getInstance().finishActivity(VerifyCodeLoginActivity.this);
					} else if (!keyRefreshed && (commonResp.getCode().equals("03000350") || commonResp.getCode().equals("03000001") || commonResp.getCode().equals("03000002"))) {
						keyRefreshed = true;
						NorroVanApplication.mSharedPref.put("client_value", "");
						fetchClientKey(false);
					} else if (commonResp.getCode().equals("03000077")) {
						showToast("登录接口:会话为空或已失效，请重试...");
						NorroVanApplication.mSharedPref.put("is_login", false);

					} else {
						showToast(commonResp.getMessage());
					}
				}

			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Builds the request from the device number, the RSA-encrypted master key and a signature over
	 * the device number. If encryption throws, the request is still sent with the fields put so
	 * far. The returned key is decrypted with the master key, saved, and then login or
	 * sendVerifyCode is replayed, as chosen by sendCode.
	 */
	private void fetchClientKey(final boolean sendCode) {
		// request, response网络操作
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("deviceNo", AppUtil.getDeviceNo(VerifyCodeLoginActivity.this));
		try {
			requestMap.put("masterKey", RSAEncrypt.encrypt(AppState.getMasterKey()));
			requestMap.put("applicationType", "1");
			requestMap.put("sign", EncryptUtil.sign(AppUtil.getDeviceNo(VerifyCodeLoginActivity.this), AppState.getMasterKey()));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		NetWorks.GetClientPrivateKey(requestMap, new Subscriber() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				showNetworkError(e);
				// The SMS click disabled its button, so it is enabled again here; the login path
				// enables its own button in its own callbacks.
				if (sendCode) {
					smsButton.setEnabled(true);
				}
			}

			@Override
			public void onNext(Object result) {
				handleClientKey((GetClientPrivateKeyBean) result);
			}

			public void handleClientKey(GetClientPrivateKeyBean commonResp) {
				try {
					AppState.clientKey = EncryptUtil.decryptWithKey(commonResp.getData().getKey(), AppState.getMasterKey());
					NorroVanApplication.mSharedPref.put("client_value", AppState.clientKey);
					// Stores when the key was fetched next to the key itself.
					NorroVanApplication.mSharedPref.put("client_time", System.currentTimeMillis());
					if (!sendCode) {
						login();
					} else {
						sendVerifyCode();
					}
				} catch (Exception e) {
					// When decryption fails, the original request is not replayed; only the toast
					// is shown.
					e.printStackTrace();
					showToast("获取密钥失败，请重试...");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sms:
			// The button is disabled at once and enabled again on failure or when the countdown
			// ends. Resetting keyRefreshed gives each press its own key retry.
			if (checkPhoneNumber()) {
				keyRefreshed = false;
				sendVerifyCode();
				smsButton.setEnabled(false);
			}
			break;
		case R.id.btn_login:
			// Login checks only that both fields are non-empty; the 11-digit rule applies only to
			// the SMS button.
			if (StringUtils.isEmpty(userNameEdit.getText().toString())) {
				showToast("用户名为空");
			} else if (StringUtils.isEmpty(passwordEdit.getText().toString())) {
				showToast("验证码为空");
			} else {
				keyRefreshed = false;
				login();
			}
			break;
		case R.id.user_agree:
			Intent intent = new Intent(this, UserAgreementActivity.class);
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		case R.id.yinsi_shouze:
			Intent intent1 = new Intent(this, UserAgreementActivity.class);
			intent1.putExtra("type", "1");
			startActivity(intent1);
			break;
		case R.id.ok_udapter:
			// An APK already on disk is installed if AppUtil.isApkValid accepts it; otherwise it
			// is deleted and downloaded again. A missing file is downloaded. The dialog closes in
			// every case.
			File file = new File(downloadTask.getSavePath());
			if (file.exists()) {
				if (AppUtil.isApkValid(VerifyCodeLoginActivity.this, downloadTask.getSavePath())) {
					AppUtil.installApk(VerifyCodeLoginActivity.this, downloadTask.getSavePath());
				} else {
					FileUtils.deleteFile(file);
					downloadTask.setListener(downloadCallback);
					DownloadManager.getInstance().download(downloadTask);
				}
			} else {
				downloadTask.setListener(downloadCallback);
				DownloadManager.getInstance().download(downloadTask);
			}
			updateDialog.cancel();
			break;
		case R.id.cancel_udapter:
			// A forced upgrade cannot be skipped: cancelling exits the whole app through
			// ActivityStack.
			if (forceUpdate) {
				ActivityStack.getInstance().exitApp();
			} else {
				updateDialog.cancel();
			}
			break;
		case R.id.login_pass:
			// Sets the static flag before StartActivity starts, then closes this screen through
			// the onBackPressed override.
			StartActivity.loginStatus = 1;
			startActivity(new Intent(this, StartActivity.class));
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		ActivityStack.getInstance().finishActivity(VerifyCodeLoginActivity.this);
	}

	/**
	 * Only the ends are trimmed, so inner spaces count; e.g. "138 0013 8000" has length 13 and is
	 * rejected.
	 */
	private boolean checkPhoneNumber() {
		String phone = userNameEdit.getText().toString().trim();
		if (phone.length() != 11) {
			showToast("请输入11位手机号码！");
			return false;
		}
		return true;
	}

	/**
	 * Requests an SMS code for the trimmed number with business type "2". Success starts the
	 * countdown, and key errors go through the same one-time refresh as login.
	 */
	private void sendVerifyCode() {
		try {
			showLoading();
			// request, response网络操作
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("businessType", "2");
			requestMap.put("mobile", userNameEdit.getText().toString().trim());

			NetWorks.GetVerifyCode(requestMap, this, new Subscriber() {
				@Override
				public void onCompleted() {
					dismissLoading();
				}

				@Override
				public void onError(Throwable e) {
					smsButton.setEnabled(true);
					dismissLoading();
				}

				@Override
				public void onNext(Object result) {
					handleVerifyCodeResult((CommonData) result);
				}

				public void handleVerifyCodeResult(CommonData commonResp) {
					if (AppState.successCode.equals(commonResp.getCode())) {
						showToast("验证码已发送，请注意查收！");
						smsButton.setEnabled(false);
						smsButton.setText(countdownSeconds + "s");
						// The first tick arrives after 1000 ms with what = 1, and the handler
						// schedules each following tick.
						countdownHandler.sendEmptyMessageDelayed(1, 1000);
					} else if (!keyRefreshed && (commonResp.getCode().equals("03000350") || commonResp.getCode().equals("03000001") || commonResp.getCode().equals("03000002"))) {
						keyRefreshed = true;
						NorroVanApplication.mSharedPref.put("client_value", "");
						fetchClientKey(true);
					} else {
						showToast(commonResp.getMessage());
						smsButton.setEnabled(true);
					}
				}

			});
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Builds a progress dialog that cannot be cancelled by the back key. On an optional upgrade
	 * its cancel button closes the dialog and cancels the download; on a forced upgrade the button
	 * is hidden.
	 */
	public void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.softupdate_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		builder.setView(view);
		Button cancelBtn = (Button) view.findViewById(R.id.udapter_cancel);
		progressDialog = builder.create();
		progressDialog.setCancelable(false);
		progressDialog.show();
		if (!forceUpdate) {
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					progressDialog.dismiss();
					DownloadManager.getInstance().cancel();
				}
			});
		} else {
			cancelBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes pending ticks so the handler does not touch smsButton after the activity is
		// gone.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Traced from 60: success shows "60s", and each tick lowers the count by one and reschedules.
	 * The 60th tick shows "0s", and the 61st resets the count to 60 and enables the button again,
	 * about 61 seconds in all.
	 */
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (countdownSeconds <= 0) {
					countdownSeconds = 60;
					smsButton.setText("重获验证码");
					smsButton.setEnabled(true);
				} else {
					countdownSeconds--;
					smsButton.setText(countdownSeconds + "s");
					countdownHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		}
	};

	
}
