/*
 * Drives the gesture-lock screen in one of three modes taken from the launching intent: setting a
 * pattern, changing it, or logging in with it. In set and change modes a pattern must be drawn
 * twice, with at least four cells, before it is submitted. In login mode each drawn pattern is
 * sent as the password, and a per-user failure count in shared preferences blocks gesture login
 * once it passes five. Login mode also checks for a newer app version on every resume. The
 * resulting download task, update flags and dialogs are shared by the click listener, the download
 * callback and the login result handler.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import rx.Subscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.base.AppPaths;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.FindNewestVersion;
import com.norrovan.chanpay.qianketong.common.bean.GetClientPrivateKeyBean;
import com.norrovan.chanpay.qianketong.common.bean.UserBaseInfo;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.FileUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.AppUtil;
import com.norrovan.chanpay.qianketong.threelib.download.core.DownloadTask;
import com.norrovan.chanpay.qianketong.threelib.download.core.DownloadManager;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.RSAEncrypt;
import com.norrovan.chanpay.qianketong.threelib.download.listener.DownloadCallback;
import com.norrovan.chanpay.qianketong.ui.view.Lock9View;
import com.norrovan.chanpay.qianketong.ui.view.TopViewNew;
import com.norrovan.chanpay.qianketong.ui.view.OnViewClickListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 手势锁界面
 */
public class ActivityLockviewActivity extends BaseLayoutActivity {
	private TopViewNew topView;//顶部自定义View
	private TextView hintDescText;//提示语
	private TextView hintText;//账号提示
	private Lock9View gestureView;//锁9view
	/**
	 * One of modeSet, modeLogin or modeChange, read from the intent extra; a missing extra falls
	 * back to modeSet.
	 */
	private int actionType;//界面类型
	private String userName;
	private final int modeSet = 1;//常量
	private final int modeLogin = 2;//常量
	private final int modeChange = 3;//常量
	protected Dialog progressDialog = null;//进度条
	protected Dialog updateDialog = null;//更新提示对话框
	private Button clickButton;//按钮
	private ProgressBar progressBar;//进度条新
	private int minPatternLength = 4;//最小值
	/**
	 * First accepted drawing in set or change mode; while it is empty, the next drawing is treated
	 * as the first.
	 */
	private String firstPattern = "";//第一次锁值
	/**
	 * Digits of the most recent drawing; after a matching second draw this is what submitGesture
	 * sends.
	 */
	private String newPattern = "";//新锁值
	/**
	 * Starts at 1 and only grows; it is combined with the stored count on each lock reply, so the
	 * saved count never drops below this field.
	 */
	private int lockFailCount = 1;//锁统计
	private RelativeLayout loginTypeLayout;
	private TextView passwordText;
	/**
	 * Created by checkNewVersion and read by the OK button, the download callback and the login
	 * handler; it stays null until a version reply is handled.
	 */
	private DownloadTask upgradeTask;
	/**
	 * Set when an update is needed on Wi-Fi; the login handler then hands the task details to
	 * MainActivity instead of showing a dialog here.
	 */
	private boolean updateDownloaded = false;//进入主页后更新
	/**
	 * True only for a forced update; cancel then exits the app, and the download progress dialog
	 * hides its cancel button.
	 */
	private boolean forceUpdate = false;//强制更新
	private OnViewClickListener clickListener=new OnViewClickListener() {
		
		@Override
		public void onViewClick(View v) {
			switch (v.getId()) {
			// On a forced update, cancel exits the app instead of closing the dialog.
			case R.id.cancel_udapter:
				if (forceUpdate) {
					ActivityStack.getInstance().exitApp();
				}else{
					updateDialog.cancel();
				}
				break;
			case R.id.ok_udapter:
				// Installs an already downloaded APK when it is complete; an incomplete file is
				// deleted first so the download starts over, and with no file the download starts
				// directly.
				File file = new File(upgradeTask.getFilePath());
				if (file.exists()) {
					if (AppUtil.isApkComplete(ActivityLockviewActivity.this,upgradeTask.getFilePath())) {
						AppUtil.installApk(ActivityLockviewActivity.this,upgradeTask.getFilePath());
					} else {
						FileUtils.deleteFile(file);
						upgradeTask.setListener(downloadListener);
						DownloadManager.getInstance().start(upgradeTask);
					}
				} else {
					upgradeTask.setListener(downloadListener);
					DownloadManager.getInstance().start(upgradeTask);
				}
				updateDialog.cancel();
				break;
				case R.id.back:
					onBackPressed();
					break;
				case R.id.btn_click:
					resetGesture();
					break;
				// Switches to account and password login: sets StartActivity's login status, opens
				// LoginActivity and closes this screen.
				case R.id.text_password:
					StartActivity.loginStatus=1;
					startActivity(new Intent(ActivityLockviewActivity.this,LoginActivity.class));
					ActivityLockviewActivity.this.finish();
					break;
			}
		}
	 };

	 /**
	  * Reports the upgrade download: start opens the progress dialog, progress moves its bar,
	  * completion installs the APK, and an error removes the partial file.
	  */
	 DownloadCallback<DownloadTask> downloadListener = new DownloadCallback<DownloadTask>() {
			@Override
			public void onComplete(DownloadTask task) {
				//下载完成
				progressDialog.cancel();
				AppUtil.installApk(ActivityLockviewActivity.this,task.getFilePath());
			}
	
			@Override
			public void onStart() {
				initDialog();
			}
	
			@Override
			public void onPause() {
		
			}
	
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				FileUtils.deleteFile(new File(upgradeTask.getFilePath()));
				showToast("失败:"+e.toString());
				progressDialog.cancel();
			}
	
			@Override
			public void onCancel() {
				super.onCancel();
			}
	
			@Override
			public void onProgress(long progress, long max) {
				// Converts bytes to a whole percentage, e.g. 512 of 2048 gives 0.25 * 100 = 25.
				int percent = (int) ((float) progress / max * 100F);
				progressBar.setProgress(percent);
			}
	
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// From gesture login, going back opens the password login screen; the other modes just
		// finish.
		if (actionType == modeLogin) {
			StartActivity.loginStatus = 1;
			startActivity(new Intent(this, LoginActivity.class));
		}
		finish();
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps this window out of screenshots and screen recordings while a pattern
		// is drawn.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		ActivityStack.getInstance().addActivity(this);
		setContentView(R.layout.activity_lockview);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only login mode checks for updates, and it does so on every resume, so returning to this
		// screen asks the server again.
		if (actionType == modeLogin) {
			checkNewVersion();
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void initViews() {
		actionType = getIntent().getIntExtra("actionType",modeSet);
		userName = getIntent().getStringExtra("name");
		// With no name in the intent, the user name is decrypted from the value saved in
		// preferences.
		if (StringUtils.isEmpty(userName)) {
			userName = EncryptUtil.decryptString(NorroVanApplication.mSharedPref.getString("user_names0",""));
		}
		topView = (TopViewNew) findViewById(R.id.top_view);
		topView.setOnclick(clickListener);
		hintText = (TextView) findViewById(R.id.hint_tv);
		hintDescText = (TextView) findViewById(R.id.hint_desc_tv);
		gestureView = (Lock9View) findViewById(R.id.lock_9_view);
		clickButton = (Button) findViewById(R.id.btn_click);
		loginTypeLayout = (RelativeLayout) findViewById(R.id.rl_login_type);
		passwordText = (TextView) findViewById(R.id.text_password);
		passwordText.setOnClickListener(clickListener);
		clickButton.setOnClickListener(clickListener);
		// Set and change modes share the two-draw callback; login mode replaces it with the login
		// callback in the switch below.
		if (actionType == modeSet || actionType == modeChange) {
			gestureView.setGestureCallback(new GestureSetCallback());
		}
		switch (actionType) {
			case modeSet:
				loginTypeLayout.setVisibility(View.GONE);
				hintText.setVisibility(View.GONE);
				isLightColor(R.string.please_draw_lock);
				topView.setTitleText(getString(R.string.title_setlock));
				break;
			case modeLogin:
				loginTypeLayout.setVisibility(View.VISIBLE);
				clickButton.setVisibility(View.GONE);
				// The account is masked by StringUtils.maskAccount before being formatted into the
				// prompt.
				String accountsStr = String.format(getResources().getString(R.string.lock_login_account),StringUtils.maskAccount(userName));
				hintText.setText(accountsStr);
				hintText.setVisibility(View.VISIBLE);
				hintDescText.setText(getString(R.string.please_draw_locklogin));
				hintDescText.setTextColor(getResources().getColor(R.color.text_gray808080));
				topView.setTitleText(getString(R.string.title_locklogin));
				topView.setBack_isvisble(false);
				gestureView.setGestureCallback(new GestureLoginCallback());
				break;
			case modeChange:
				loginTypeLayout.setVisibility(View.GONE);
				hintText.setVisibility(View.GONE);
				isLightColor(R.string.please_draw_newlock);
				topView.setTitleText(getString(R.string.title_setnewlock));
				break;
		}
	}
	
	
	/**
	 * Requests a new client key using the device number, the RSA-encrypted master key and a
	 * signature over the device number. The reply key is decrypted with the master key and cached
	 * in AppState and in preferences, along with the fetch time. If building the parameters
	 * throws, the request still goes out with the entries added before the failure.
	 */
	private void fetchClientKey(final boolean isHide) {
		/**
		 * 获得客户端密钥
		 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("deviceNo", AppUtil.getDeviceNo(ActivityLockviewActivity.this));
		try {
			map.put("masterKey",RSAEncrypt.encrypt(AppState.getMasterKey()));
			map.put("applicationType", "1");
			map.put("sign",EncryptUtil.sign(AppUtil.getDeviceNo(this), AppState.getMasterKey()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		NetWorks.GetClientPrivateKey(map,new Subscriber<GetClientPrivateKeyBean>() {
									@Override
									public void onCompleted() {
									}
									@Override
									public void onError(Throwable e) {
										e.printStackTrace();
									}
									@Override
									public void onNext(GetClientPrivateKeyBean data) {
										saveClientKey(data);
									}
									
									public void saveClientKey(GetClientPrivateKeyBean commonData) {
										try {
											AppState.clientKey = EncryptUtil.decryptKey(commonData.getData().getKey(),AppState.getMasterKey());
											NorroVanApplication.mSharedPref.putString("client_value",
													AppState.clientKey);
											NorroVanApplication.mSharedPref.putLong("client_time",
													System.currentTimeMillis());
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}

								});
	}
	
	/**
	 * 登录功能
	 *
	 */
	private void loginWithPassword(String passwod) {
		try {
			if (StringUtils.isEmpty(AppUtil
					.getDeviceNo(ActivityLockviewActivity.this))) {
				Toast.makeText(NorroVanApplication.getInstance(),
						"获取设备号失败，请退出重试...", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// is_login is cleared before the request and set again only on a success reply, so a
			// failed or interrupted login leaves the user marked as logged out.
			NorroVanApplication.mSharedPref.putBoolean("is_login",false);
			showLoadingMessage("正在登录...");
			Map<String, String> map = new HashMap<String, String>();
			map.put("loginCode", userName);
			map.put("password", passwod);
			map.put("loginType", "3");

			NetWorks.LoginPost(map, ActivityLockviewActivity.this,
					new Subscriber<CommonData>() {
						@Override
						public void onCompleted() {
							dismissLoading();
						}

						@Override
						public void onError(Throwable e) {
							showNetworkError(e);
							dismissLoading();
						}

						@Override
						public void onNext(CommonData data) {
							handleLogin(data);
						}
						public void handleLogin(CommonData data) {
							// Code "00" is success: user info is parsed from the reply, login
							// state is saved and MainActivity is started, and then the start
							// screen and this one are finished.
							if ("00".equals(data.getCode())) {
								AppState.userInfo = (UserBaseInfo) GsonUtil.gsonToObject(data,
										UserBaseInfo.class);
								AppState.isLoggedIn = true;
								NorroVanApplication.mSharedPref.putBoolean("is_login",true);
								NorroVanApplication.mSharedPref.putObject("sessionid",AppState.userInfo);
								Intent intent = new Intent();
								intent.setClass(ActivityLockviewActivity.this,MainActivity.class);
								// When an update was put off on Wi-Fi, the task's description, URL
								// and file path are passed on in the intent.
								if (updateDownloaded) {
									intent.putExtra("isServiceUpdate", true);
									intent.putExtra("version_desc", upgradeTask.getDescription());
									intent.putExtra("download_url", upgradeTask.getUrl());
									intent.putExtra("name", upgradeTask.getFilePath());
								}else {
									intent.putExtra("isServiceUpdate", false);
								}
								startActivity(intent);
								ActivityStack.getInstance().finishActivityByClass(StartActivity.class);
								ActivityStack.getInstance().finishActivity(ActivityLockviewActivity.this);
								
							}else if ("05010262".equals(data.getCode())) {//密码锁定
								showToast(data.getMessage());
								// Takes the larger of the in-memory and stored counts and adds
								// one, e.g. field 1 and stored 3 give 4; that value is saved and
								// kept in the field.
								lockFailCount = Math.max(lockFailCount, NorroVanApplication.mSharedPref.getInt("lock_count"+userName)) + 1;
								NorroVanApplication.mSharedPref
										.putInt("lock_count"+userName,lockFailCount);
							} else if (data.getCode().equals("03000350")
									|| data.getCode().equals("03000001")
									|| data.getCode().equals("03000002")) {
								// For these three codes the cached client key is blanked and a new
								// one is fetched; this attempt is not resent, so the user must
								// draw again.
								NorroVanApplication.mSharedPref.putString("client_value", "");
								fetchClientKey(true);
								showToast("请重试...");
							} else if (data.getCode().equals("03000077")) {
								showToast("登录接口:会话为空或已失效，请重试...");
								NorroVanApplication.mSharedPref.putBoolean("is_login",false);
							} else {
								showToast(data.getMessage());
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交手势，手势密码修改
	 */
	private void submitGesture() {
		// Sends newPattern, which at this point holds the second drawing that matched the first.
		showLoading();
		Map<String, String> map = new HashMap<String, String>();
		map.put("newPassword", newPattern);

		NetWorks.Gesture_change(map, ActivityLockviewActivity.this,
		new Subscriber<CommonData>() {
			@Override
			public void onCompleted() {
				dismissLoading();
			}

			@Override
			public void onError(Throwable e) {
				showNetworkError(e);
				dismissLoading();
			}

			@Override
			public void onNext(CommonData data) {
				handleResult(data);
			}
			
			public void handleResult(CommonData data) {
				showToast("设置"+ data.getMessage());
				// On success the lock is marked on for this user and the failure count is reset to
				// 0, which lets gesture login run again.
				if(AppState.successCode.equals(data.getCode())){
					NorroVanApplication.mSharedPref.putBoolean("lock_status"+userName, true);
					NorroVanApplication.mSharedPref.putInt("lock_count"+userName, 0);
					finish();
				}
			}
		});
	}

	/**
	 * 重置手势
	 */
	private void resetGesture() {
		// Clearing both patterns makes the next drawing count as a first drawing again.
		firstPattern = "";
		newPattern = "";
		isLightColor(R.string.please_draw_lock);
		gestureView.reset();
	}

	/**
	 * 设置状态提示语
	 * @param stringId 资源ID
	 */
	private void isLightColor(int stringId) {
		hintDescText.setText(getString(stringId));
	}

	/**
	 * 手势密码设置回调
	 */
	class GestureSetCallback implements Lock9View.GestureCallback {
		@Override
		public boolean onGestureFinished(@NonNull int[] numbers) {
			// Joins the cell numbers into one string, e.g. cells 1, 5, 9, 6 give "1596".
			StringBuilder i = new StringBuilder();
			 for (int num : numbers) {
				 i.append(num);
			}
			newPattern = i.toString();
			// First drawing: if too short it is rejected and nothing is kept; otherwise it is
			// stored and the reset button is enabled.
			if (StringUtils.isEmpty(firstPattern)) {
				if (numbers.length < minPatternLength) {
					isLightColor(R.string.draw_minvalue);
					return true;
				} else {
					clickButton.setEnabled(true);
					isLightColor(R.string.please_draw_lockagain);
					firstPattern = i.toString();
				}
			} else {//第一次不为空
				// Second drawing: if it is too short or differs from the first, the first is
				// discarded and the user starts over; a match is submitted.
				if (numbers.length < minPatternLength) {
					firstPattern = "";
					isLightColor(R.string.draw_minvalue);
					return true;
				} else {
					if (newPattern.equals(firstPattern)) {
						submitGesture();
					}else {
						firstPattern = "";
						isLightColor(R.string.draw_notsame);
						hintDescText.setTextColor(Color.RED);
						return true;
					}
				}
			}
			// Returns true on each rejection, and false after an accepted first draw or after a
			// submission.
			return false;
		}

		@Override
		public void onGestureUpdated(@NonNull int[] numbers) {
		}
	}

	/**
	 * 手势登录回调
	 */
	class GestureLoginCallback implements Lock9View.GestureCallback {
		@Override
		public boolean onGestureFinished(@NonNull int[] numbers) {
 			// Once the stored failure count is above 5, the drawing is not sent at all.
 			if (NorroVanApplication.mSharedPref.getInt("lock_count"+userName) > 5) {
				showToast("请切换为账号密码登录");
			} else {
				StringBuilder i = new StringBuilder();
				for (int num : numbers) {
					i.append(num);
				}
				String patternStr = i.toString();
				loginWithPassword(patternStr);
			}
			return false;
		}

		@Override
		public void onGestureUpdated(@NonNull int[] numbers) {

		}

	}
	
	/**
	 * 检测新版
	 */
	private void checkNewVersion() {
		Map<String, String> map = new HashMap<String, String>();
		// Sends the installed version name together with fixed file type values.
		map.put("version", AppUtil.getVersionName(this));
		map.put("fileType", "10");
		map.put("fileVersionType", "1");
		NetWorks.FindNewestVersion(map,ActivityLockviewActivity.this,new Subscriber<CommonData>() {
									@Override
									public void onCompleted() {
									}
									
									@Override
									public void onError(Throwable e) {
									}

									@Override
									public void onNext(CommonData data) {
										handleVersion(data);
									}
									
									public void handleVersion(CommonData data) {
										FindNewestVersion bean = (FindNewestVersion) GsonUtil.gsonToObject(data,FindNewestVersion.class);
										// The APK path is built from the server's file name and
										// used only if its canonical form stays inside the
										// download directory; otherwise no task is created and no
										// dialog is shown.
										String apkPath = AppPaths.downloadDir+ bean.getFileName()+ ".apk";
										if (!isInsideDir(AppPaths.downloadDir, apkPath)) {
											return;
										}
										// 下载最新版
										upgradeTask = new DownloadTask(bean.getFilePath());
										upgradeTask.setFilePath(apkPath);
										upgradeTask.setDescription(bean.getUpgradeDescription());
										// 需要更新
										if (bean.getNeedUpgrade() == 1) {
											// WiFi环境下进入主页后再更新
											if (AppUtil.isWifi(ActivityLockviewActivity.this)) {
												// Level 1 on Wi-Fi shows no dialog here; this flag
												// makes the login handler pass the task on to
												// MainActivity.
												updateDownloaded = true;
											} else {
												// Level 1 off Wi-Fi shows a dialog whose cancel
												// button only closes it.
												forceUpdate = false;
												updateDialog = new Dialog(ActivityLockviewActivity.this,R.style.CustomDialog);
												updateDialog.setContentView(createUpdateView(false));
												updateDialog.show();
												updateDialog.setCanceledOnTouchOutside(false);
											}
										}
										// 强制更新
										else if (bean.getNeedUpgrade() == 2) {
											// Level 2 forces the update: cancel exits the app, and
											// the progress dialog offers no cancel.
											forceUpdate = true;
											updateDialog = new Dialog(ActivityLockviewActivity.this,R.style.CustomDialog);
											updateDialog.setContentView(createUpdateView(true));
											updateDialog.show();
											updateDialog.setCanceledOnTouchOutside(false);
										}
									}

								});
	}
	/**
	 * Canonical paths resolve ".." and symbolic links, and the added separator stops a sibling
	 * such as /a/dl2 from matching base /a/dl; any I/O error counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String basePath = new File(baseDir).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 更新提示框
	 */
	private View createUpdateView(boolean forceUpdate) {
		View myView = LayoutInflater.from(this).inflate(R.layout.dialog_update,null);
		myView.findViewById(R.id.ok_udapter).setOnClickListener(clickListener);
		String desc = upgradeTask.getDescription();
		TextView title = (TextView) myView.findViewById(R.id.title);
		// The parameter hides the field of the same name; only a forced update replaces the title.
		if (forceUpdate) {
			title.setText("检测到新版本(取消更新将不能正常使用):");
		}
		TextView hintDesc = (TextView) myView.findViewById(R.id.update_content1);
		// Off Wi-Fi, the description is prefixed with a warning about mobile data charges.
		if (AppUtil.isWifi(ActivityLockviewActivity.this)) {
			hintDesc.setText(desc);
		} else {
			hintDesc.setText("重要提示:当前网络环境下载将产生流量费用！\n"+ desc);
		}
		myView.findViewById(R.id.cancel_udapter).setOnClickListener(clickListener);
		return myView;
	}

	/**
	 * 下载进度对话框
	 */
	public void initDialog() {
		// Built when the download starts and not cancelable with back. Only a non-forced update
		// keeps its cancel button, which dismisses the dialog and cancels the download.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View progressView = LayoutInflater.from(this).inflate(R.layout.softupdate_progress, null);
		progressBar = (ProgressBar) progressView.findViewById(R.id.update_progress);
		builder.setView(progressView);
		Button cancleCut = (Button) progressView.findViewById(R.id.udapter_cancel);
		progressDialog = builder.create();
		progressDialog.setCancelable(false);
		progressDialog.show();
		if (!forceUpdate) {
			cancleCut.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							progressDialog.dismiss();
							DownloadManager.getInstance().cancel();
						}
					});
		} else {
			cancleCut.setVisibility(View.GONE);
		}
	}

}
