/*
 * Runs the login screen. The user name comes from up to five encrypted saved names, and the
 * password is typed through a custom on-screen keyboard. Login posts the credentials only when the
 * agreement box is ticked and a device number exists. On each resume a newest-version query builds
 * a DownloadTask: depending on the answer it sets serviceUpdate, shows an unforced upgrade dialog,
 * or shows a forced one whose cancel exits the app. A successful login stores the result in
 * AppState and preferences and moves the name to the front of the saved list before opening the
 * next screen. Three specific error codes fetch a new client key once and retry login, guarded by
 * keyRefreshed.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.AppPaths;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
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
import com.norrovan.chanpay.qianketong.threelib.download.callback.DownloadCallback;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.RSAEncrypt;
import com.norrovan.chanpay.qianketong.ui.adapter.AccountListAdapter;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.PasswordKeyboard;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.SelfEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves as the click listener for the screen's views and for the views inflated into
 * its dialogs and popup, as the popup's dismiss listener, and as the account adapter's item and
 * delete callbacks.
 */
public class LoginActivity extends BaseLayoutActivity implements View.OnClickListener, PopupWindow.OnDismissListener, AccountListAdapter.OnDeleteClickListener, AccountListAdapter.OnItemClickListener {

    private EditText userNameEdit;
    private SelfEditText passwordEdit;
    private CheckBox rememberCheckBox;
    private Button loginButton;
    private RelativeLayout inputLayout;
    private ImageButton inputArrow;
    private PopupWindow userListPopup;
    private LayoutInflater layoutInflater;
    /**
     * Ordered most recent first. Index i is persisted under the key "user_names" + i, and only the
     * first five entries are ever written.
     */
    private ArrayList<String> savedUserNames;
    private PasswordKeyboard keyboardPopup;
    private View decorView;
    /**
     * Assigned only in handleVersion. createUpdateView, the ok_udapter click and the serviceUpdate
     * branch of a successful login all read it, so they depend on a version answer having arrived.
     */
    private DownloadTask downloadTask;
    protected Dialog upgradeDialog = null;
    protected Dialog progressDialog = null;
    protected Dialog errorDialog = null;
    /**
     * True only when the version answer's needUpgrade is 2. It decides whether the dialog's cancel
     * exits the app and whether the progress dialog shows its cancel button.
     */
    private boolean upgradeForced = false;
    private ProgressBar progressBar;

    /**
     * Attached to downloadTask just before each download starts. onStart creates the progress
     * dialog and its progressBar, which onProgress then updates.
     */
    DownloadCallback<DownloadTask> downloadListener = new DownloadCallback<DownloadTask>() {
        @Override
        public void onSuccess(DownloadTask result) {
            progressDialog.cancel();
            AppUtil.installApk(LoginActivity.this, result.getSavePath());
        }

        @Override
        public void onStart() {
            showProgressDialog();
        }

        @Override
        public void onFailure(Throwable e) {
            super.onFailure(e);
            // Removing the partial file means the next ok_udapter click finds no file and starts a
            // fresh download instead of testing a broken APK.
            FileUtils.deleteFile(new File(downloadTask.getSavePath()));
            showToast("失败:" + e.toString());
            progressDialog.cancel();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onProgress(long current, long total) {
            // Casting to float before dividing avoids integer division. For example, current 512
            // of total 2048 gives 0.25 * 100 = 25.
            progressBar.setProgress((int) (((float) current / total) * 100));
        }


        @Override
        public void onCancel() {
        }
    };

    /**
     * Set only when needUpgrade is 1 and the device is on Wi-Fi. In that case no dialog is shown
     * and the download details are handed to the next activity after login.
     */
    private boolean serviceUpdate = false;
    /**
     * Reset by each login button press and set before the first key refresh. If the same error
     * codes come back after the refresh, a toast is shown instead of fetching the key again in a
     * loop.
     */
    private boolean keyRefreshed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);
        FileUtils.initDirs();
        decorView = getWindow().getDecorView();
        // Read before login can happen because handleLoginResult uses it to choose the next
        // screen.
        readContent = NorroVanApplication.mSharedPref.getBoolean("read_content", false);
        initViews();
        // Must run after initViews because it uses userNameEdit and inputArrow. The first saved
        // name it finds replaces whatever initViews put in the field.
        loadSavedUsers();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Another screen can leave a name in AppState.pendingUserName. It is copied in once and
        // then cleared so later resumes leave the field alone, and the password is reset both
        // through setText and the field's own clearText.
        if (!StringUtils.isEmpty(AppState.pendingUserName)) {
            userNameEdit.setText(AppState.pendingUserName);
            AppState.pendingUserName = null;
            passwordEdit.setText("");
            passwordEdit.clearText();
        }
        // Runs on every resume, so coming back to this screen repeats the check. handleVersion
        // first dismisses any upgrade dialog that is still showing, so dialogs do not stack.
        checkNewestVersion();
    }

    /**
     * Errors and completion are ignored, so a failed version check leaves login fully usable.
     */
    private void checkNewestVersion() {
        Map<String, String> map = new HashMap<>();
        map.put("version", AppUtil.getVersionName(getApplicationContext()));
        map.put("fileType", "10");
        map.put("fileVersionType", "1");
        map.put("appApplyVersionType", "1");
        NetWorks.FindNewestVersion(map, this, new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleVersion((CommonData) o);

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void handleVersion(CommonData o) {
                if (upgradeDialog != null && upgradeDialog.isShowing()) upgradeDialog.dismiss();
                // A new DownloadTask is built for every answer. Only needUpgrade 1 or 2 leads to
                // any further action.
                FindNewestVersion version = GsonUtil.gsonToObject(o, FindNewestVersion.class);
                downloadTask = new DownloadTask(version.getFilePath());
                // Example: a fileName of "x/app-2" gives "app-2.apk" under AppPaths.downloadDir.
                downloadTask.setSavePath(AppPaths.downloadDir + fileBaseName(version.getFileName()) + ".apk");
                downloadTask.setDescription(version.getUpgradeDescription());
                if (version.getNeedUpgrade() == 1) {
                    if (AppUtil.isWifi(LoginActivity.this)) {
                        serviceUpdate = true;
                    } else {
                        upgradeForced = false;
                        upgradeDialog = new Dialog(LoginActivity.this, R.style.CustomDialog);
                        upgradeDialog.setContentView(createUpdateView(false));
                        upgradeDialog.show();
                        upgradeDialog.setCanceledOnTouchOutside(false);
                    }
                } else if (version.getNeedUpgrade() == 2) {
                    upgradeForced = true;
                    upgradeDialog = new Dialog(LoginActivity.this, R.style.CustomDialog);
                    upgradeDialog.setContentView(createUpdateView(true));
                    upgradeDialog.show();
                    upgradeDialog.setCanceledOnTouchOutside(false);
                }
            }
        });


    }

    /**
     * Keeps only the last path segment, so "a/b/c" becomes "c". A null name is returned as null.
     */
    private static String fileBaseName(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * Reads downloadTask's description, so it must run after downloadTask is assigned. The ok and
     * cancel buttons route to onClick; a forced upgrade changes the title, and off Wi-Fi a
     * data-charge warning is put before the description.
     */
    private View createUpdateView(boolean forced) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        view.findViewById(R.id.ok_udapter).setOnClickListener(this);
        String description = downloadTask.getDescription();
        TextView title = (TextView) view.findViewById(R.id.title);
        if (forced) title.setText("检测到新版本(取消更新将不能正常使用):");
        TextView textView = (TextView) view.findViewById(R.id.update_content1);
        if (AppUtil.isWifi(this)) textView.setText(description);
        else textView.setText("重要提示:当前网络环境下载将产生流量费用！\n" + description);
        view.findViewById(R.id.cancel_udapter).setOnClickListener(this);
        return view;
    }

    /**
     * Finds the views and wires the listeners. The agreement box is restored from "check_xuan",
     * which a successful login sets to true.
     */
    private void initViews() {
        userNameEdit = (EditText) findViewById(R.id.user_name);
        userNameEdit.setOnClickListener(this);
        passwordEdit = (SelfEditText) findViewById(R.id.user_password);
        // onPasswordTouch returns true, so every touch is consumed here and only the custom
        // keyboard is shown.
        passwordEdit.setOnTouchListener((view, event) -> onPasswordTouch(view, event));
        passwordEdit.setTextIsSelectable(false);
        passwordEdit.setLongClickable(false);
        rememberCheckBox = (CheckBox) findViewById(R.id.check_xuan);
        boolean isRemember = NorroVanApplication.mSharedPref.getBoolean("check_xuan", false);
        rememberCheckBox.setChecked(isRemember);
        findViewById(R.id.user_agree).setOnClickListener(this);
        findViewById(R.id.yinsi_shouze).setOnClickListener(this);

        // Returning false from onCreateActionMode stops the selection menu from appearing.
        // Together with the two lines above, this means the password text cannot be selected or
        // copied.
        passwordEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        passwordEdit.setOnFocusChangeListener((view, hasFocus) -> {
            onPasswordFocusChanged(view, hasFocus);
        });

        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        findViewById(R.id.login_loss_re).setOnClickListener(this);
        findViewById(R.id.lock_tologin).setOnClickListener(this);
        // A stored value that fails to decrypt is only logged, and the field stays as it was.
        try {
            String user_names0 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names0", ""));
            userNameEdit.setText(user_names0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.login_loss).setOnClickListener(this);
        findViewById(R.id.login_v).setOnClickListener(this);
        inputLayout = (RelativeLayout) findViewById(R.id.input_layout);
        inputArrow = (ImageButton) findViewById(R.id.input_arrow);
        inputArrow.setOnClickListener(this);
    }

    /**
     * On finger lift it hides the system keyboard, makes the field focusable and focuses it. It
     * builds the PasswordKeyboard once, bound to decorView, and then reuses it, showing it only
     * when hidden; other actions do nothing but are still consumed.
     */
    private boolean onPasswordTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                closeInput(passwordEdit);
                passwordEdit.setFocusable(true);
                passwordEdit.setFocusableInTouchMode(true);
                passwordEdit.requestFocus();
                if (keyboardPopup == null)
                    keyboardPopup = new PasswordKeyboard(this, decorView, passwordEdit);
                if (!keyboardPopup.isShowing()) keyboardPopup.show();
                break;

        }
        return true;
    }

    /**
     * Losing focus dismisses the custom keyboard and makes the field non-focusable, so the next
     * touch has to focus it again through onPasswordTouch. Gaining focus hides the system
     * keyboard.
     */
    private void onPasswordFocusChanged(View view, boolean hasFocus) {
        if (view.equals(passwordEdit)) {
            if (!hasFocus) {
                hideKeyboard();
                passwordEdit.setFocusable(false);
            } else {
                closeInput(passwordEdit);
                passwordEdit.setFocusable(true);
            }
        }
    }

    /**
     * Clears the login flag in memory and in preferences first, so a rejected or failed attempt
     * leaves the app logged out. It is also called from handleClientKey after a key refresh, which
     * skips the button's empty-field checks and does not reset keyRefreshed.
     */
    private void login() {
        AppState.isLogin = false;
        NorroVanApplication.mSharedPref.put("is_login", false);
        if (!rememberCheckBox.isChecked()) {
            showToast("请阅读并勾选服务协议！");
            return;
        }

        if (StringUtils.isEmpty(AppUtil.getDeviceNo(this))) {
            Toast.makeText(NorroVanApplication.getInstance(), "获取设备号失败，请退出重试...", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingMessage("正在登录...");
        Map<String, String> map = new HashMap<>();
        map.put("loginCode", userNameEdit.getText().toString());
        // The password is sent from getPasses, the keyboard's own value, not from getText.
        map.put("password", passwordEdit.getPasses());
        map.put("loginType", "1");
        NetWorks.LoginPost(map, this, new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleLoginResult((CommonData) o);
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                showToast("请求失败！请检查您的网络连接！" + e.getMessage());
                dismissLoading();
            }

            public void handleLoginResult(CommonData o) {
                if (AppState.successCode.equals(o.getCode())) {
                    AppState.userBaseInfo = GsonUtil.gsonToObject(o, UserBaseInfo.class);
                    AppState.isLogin = true;
                    NorroVanApplication.mSharedPref.put("is_login", true);
                    NorroVanApplication.mSharedPref.put("sessionid", AppState.userBaseInfo);//记录标志
                    // Moves the name to the front without duplicates. For example, [a, b, c] with
                    // a login as b becomes [b, a, c]; the list can grow past five in memory, but
                    // only five entries are saved.
                    if (!savedUserNames.contains(userNameEdit.getText().toString())) {
                        savedUserNames.add(0, userNameEdit.getText().toString());
                        saveUserNames();
                    } else {
                        savedUserNames.remove(userNameEdit.getText().toString());
                        savedUserNames.add(0, userNameEdit.getText().toString());
                        saveUserNames();
                    }
                    // Keeps the agreement box ticked on later launches.
                    NorroVanApplication.mSharedPref.put("check_xuan", true);
                    Intent intent = new Intent();
                    // readContent false leads to UserAgreement1Activity first; otherwise the user
                    // goes straight to MainActivity.
                    if (!readContent) intent.setClass(LoginActivity.this, UserAgreement1Activity.class);
                    else intent.setClass(LoginActivity.this, MainActivity.class);
                    if (serviceUpdate) {
                        intent.putExtra("isServiceUpdate", true);
                        intent.putExtra("version_desc", downloadTask.getDescription());
                        intent.putExtra("download_url", downloadTask.getDownloadUrl());
                        intent.putExtra("name", downloadTask.getSavePath());
                    } else {
                        intent.putExtra("isServiceUpdate", false);
                    }
                    startActivity(intent);
                    // Removes the login screen so going back from the next screen does not return
                    // here.
                    finish();
                } else if (o.getCode().equals("03000350") || o.getCode().equals("03000001") || o.getCode().equals("03000002")) {
                    if (keyRefreshed) {
                        showToast("登录失败，请稍后重试...");
                        return;
                    }
                    keyRefreshed = true;
                    NorroVanApplication.mSharedPref.put("client_value", "");
                    fetchClientKey(false);
                } else if (o.getCode().equals("03000077")) {
                    showToast("登录接口:会话为空或已失效，请重试...");
                    NorroVanApplication.mSharedPref.put("is_login", false);
                } else {
                    errorDialog = new Dialog(LoginActivity.this, R.style.CustomDialog);
                    errorDialog.setContentView(createErrorView(o.getMessage()));
                    errorDialog.show();
                    errorDialog.setCanceledOnTouchOutside(false);
                }
            }

        });

    }


    /**
     * Inflates the error layout with msg as its text and routes its close button to onClick.
     */
    private View createErrorView(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_eorro_login, null);
        view.findViewById(R.id.ok_close_).setOnClickListener(this);
        TextView textView = (TextView) view.findViewById(R.id.eorro_);
        textView.setText(msg);
        return view;
    }

    /**
     * Loaded in onCreate from the "read_content" preference.
     */
    boolean readContent;

    /**
     * isFetch marks the retry. A network error on the first call retries once with true, and an
     * error on the retry is dropped silently. If building the request throws, the error is only
     * printed and the request is sent with whichever fields were already added.
     */
    private void fetchClientKey(boolean isFetch) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceNo", AppUtil.getDeviceNo(this));
        try {
            map.put("masterKey", RSAEncrypt.encrypt(AppState.generateMasterKey()));
            map.put("applicationType", "1");
            map.put("sign", EncryptUtil.sign(AppUtil.getDeviceNo(this), AppState.generateMasterKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetWorks.GetClientPrivateKey(map, new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleClientKey((GetClientPrivateKeyBean) o);
            }

            @Override
            public void onError(Throwable e) {
                if (!isFetch) {
                    fetchClientKey(true);//第一次获取失败时重试一次
                }
            }

            @Override
            public void onCompleted() {

            }

            // Decrypts the returned key with the master key and stores it in AppState and
            // preferences along with the fetch time, then logs in again. A decryption failure
            // shows a toast and does not retry login.
            public void handleClientKey(GetClientPrivateKeyBean bean) {
                try {
                    AppState.clientKey = EncryptUtil.decryptWithKey(bean.getData().getKey(), AppState.generateMasterKey());
                    NorroVanApplication.mSharedPref.put("client_value", AppState.clientKey);
                    NorroVanApplication.mSharedPref.put("client_time", System.currentTimeMillis()); //获取message key并保存
                    login();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("获取密钥失败，请重试...");
                }
            }

        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_agree:
                Intent intent = new Intent(this, UserAgreementActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case R.id.yinsi_shouze:
                Intent i = new Intent(this, UserAgreementActivity.class);
                i.putExtra("type", "1");
                startActivity(i);
                break;
            // new_user exists only inside the popup, so userListPopup has been created by the time
            // this runs.
            case R.id.new_user:
                userNameEdit.setText("");
                userListPopup.dismiss();
                break;
            case R.id.btn_login:
                // Empty checks run only on a button press. The password check uses getText, while
                // login sends getPasses.
                if (StringUtils.isEmpty(userNameEdit.getText().toString())) {
                    showToast("用户名为空");
                    break;
                }
                if (StringUtils.isEmpty(passwordEdit.getText().toString())) {
                    showToast("密码为空");
                    break;
                }
                // Each press allows exactly one key refresh.
                keyRefreshed = false;
                login();
                break;
            case R.id.input_arrow:
                showUserListPopup();
                break;
            case R.id.user_name:
                userNameEdit.setFocusable(true);
                userNameEdit.setFocusableInTouchMode(true);
                userNameEdit.requestFocus();
                openInput(userNameEdit);
                break;
            case R.id.ok_close_:
                errorDialog.cancel();
                break;
            // An existing file that passes isApkValid is installed without downloading. An invalid
            // file is deleted and downloaded again, and a missing file is downloaded; the upgrade
            // dialog closes in all three cases.
            case R.id.ok_udapter:
                File file = new File(downloadTask.getSavePath());
                if (file.exists()) {
                    if (AppUtil.isApkValid(this, downloadTask.getSavePath()))
                        AppUtil.installApk(this, downloadTask.getSavePath());
                    else {
                        FileUtils.deleteFile(file);
                        downloadTask.setListener(downloadListener);
                        DownloadManager.getInstance().download(downloadTask);
                    }
                } else {
                    downloadTask.setListener(downloadListener);
                    DownloadManager.getInstance().download(downloadTask);
                }
                upgradeDialog.cancel();
                break;
            case R.id.cancel_udapter:
                // When the upgrade is forced, cancelling exits the whole app through
                // ActivityStack; otherwise only the dialog closes.
                if (upgradeForced) ActivityStack.getInstance().exitApp();
                else upgradeDialog.cancel();
                break;
            // Repeats the onPasswordTouch steps for a click on the password field.
            case R.id.user_password:
                closeInput(passwordEdit);
                passwordEdit.setFocusable(true);
                passwordEdit.setFocusableInTouchMode(true);
                passwordEdit.requestFocus();
                if (keyboardPopup == null)
                    keyboardPopup = new PasswordKeyboard(this, decorView, passwordEdit);
                if (!keyboardPopup.isShowing()) keyboardPopup.show();
                break;
            case R.id.lock_tologin:
                String name = userNameEdit.getText().toString();
                // The gesture-lock flag is stored per user name. For example, the name "alice" is
                // looked up under "lock_statusalice"; when it is set, the lock screen opens with
                // actionType 2 and request code 101.
                if (NorroVanApplication.mSharedPref.getBoolean("lock_status" + name, false)) {
                    Intent _lock_intent = new Intent(this, ActivityLockviewActivity.class);
                    _lock_intent.putExtra("actionType", 2);
                    _lock_intent.putExtra("name", name);
                    startActivityForResult(_lock_intent, 101);
                } else {
                    showToast("未设置手势密码，请登录后设置！");
                }
                break;
            case R.id.login_v:
                startActivity(new Intent(this, VerifyCodeLoginActivity.class));
                break;
            case R.id.login_loss:
                startActivity(new Intent(this, LossPassActivity.class));
                break;
            case R.id.login_loss_re:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    /**
     * Does nothing until the custom keyboard has been built and is showing.
     */
    private void hideKeyboard() {
        if (keyboardPopup != null)
            if (keyboardPopup.isShowing()) {
                keyboardPopup.dismiss();
            }

    }

    // 打开软键盘
    public void openInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag 1 is InputMethodManager.SHOW_IMPLICIT.
        imm.showSoftInput(v, 1);
    }

    // 隐藏软键盘
    public void closeInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Reads the five slots in order and skips empty ones, so slot 0 is the most recent name. With
     * no names, the arrow is hidden and the popup cannot be opened. It also sets layoutInflater,
     * which showUserList uses.
     */
    private void loadSavedUsers() {
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        savedUserNames = new ArrayList<>();
        String userName0 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names0", ""));
        String userName1 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names1", ""));
        String userName2 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names2", ""));
        String userName3 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names3", ""));
        String userName4 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names4", ""));
        if (!StringUtils.isEmpty(userName0)) {
            savedUserNames.add(userName0);
        }
        if (!StringUtils.isEmpty(userName1)) {
            savedUserNames.add(userName1);
        }
        if (!StringUtils.isEmpty(userName2)) {
            savedUserNames.add(userName2);
        }
        if (!StringUtils.isEmpty(userName3)) {
            savedUserNames.add(userName3);
        }
        if (!StringUtils.isEmpty(userName4)) {
            savedUserNames.add(userName4);
        }
        if (savedUserNames.size() > 0) {
            userNameEdit.setText(savedUserNames.get(0));
        } else {
            inputArrow.setVisibility(View.GONE);
        }
    }


    public void showUserListPopup() {
        // With no saved names this does nothing.
        if (savedUserNames.size() == 0) return;
        inputArrow.setBackgroundResource(R.mipmap.arrow_up);
        showUserList();
    }

    /**
     * Builds a new popup on every call, as wide as inputLayout's measured width. The adapter is
     * given savedUserNames itself, so removals in isLightColor change the same list. Being
     * focusable and outside-touchable means a tap outside dismisses it, and onDismiss then
     * restores the backgrounds.
     */
    private void showUserList() {
        inputLayout.setBackgroundResource(R.drawable.edit_login_u);
        View view = layoutInflater.inflate(R.layout.input_selectlist, null);
        RelativeLayout inputSelectListLayout = (RelativeLayout) view.findViewById(R.id.input_select_listlayout);
        ListView nameSelectList = (ListView) view.findViewById(R.id.input_select_list);
        View new_user = view.findViewById(R.id.new_user);
        new_user.setOnClickListener(this);
        AccountListAdapter accountListAdapter = new AccountListAdapter(LoginActivity.this, savedUserNames);
        accountListAdapter.setOnItemClickListener(this);
        accountListAdapter.setOnDelBtnClickListener(this);
        nameSelectList.setAdapter(accountListAdapter);
        userListPopup = new PopupWindow(inputSelectListLayout, inputLayout.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        userListPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_login_us_p));
        userListPopup.setOutsideTouchable(true);
        userListPopup.setFocusable(true);
        userListPopup.setOnDismissListener(this);
        userListPopup.showAsDropDown(inputLayout, 0, 0);
        inputArrow.setBackgroundResource(R.mipmap.arrow_up);
    }

    /**
     * Removes the entry at index. If that was the name in the field, the field takes the new first
     * name or becomes empty. For example, with [a, b, c] and "a" in the field, deleting 0 leaves
     * [b, c] with "b" shown, and saving blanks slot 2.
     */
    @Override
    public void isLightColor(int index) {
        userListPopup.dismiss();
        String name = savedUserNames.remove(index);
        if (name.equals(userNameEdit.getText().toString())) {
            String s = "";
            if (savedUserNames.size() != 0) {
                s = s + savedUserNames.get(0);
            }
            userNameEdit.setText(s);
        }
        saveUserNames();
        if (savedUserNames.size() == 0) {
            inputArrow.setVisibility(View.GONE);
        }
        showToast("删除账号成功");
    }

    /**
     * Writes the names to slots 0 to min(size, 5) - 1, then blanks slots from size up to 4. For
     * example, size 2 writes slots 0 and 1 and blanks 2, 3 and 4. If encrypting a name throws, the
     * error is printed and that slot keeps its old value.
     */
    private void saveUserNames() {
        for (int i = 0; i < (savedUserNames.size() > 5 ? 5 : savedUserNames.size()); i++) {
            try {
                NorroVanApplication.mSharedPref.put("user_names" + i, EncryptUtil.encrypt(savedUserNames.get(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 清空多余的旧账号记录
        for (int i = savedUserNames.size(); i < 5; i++) {
            NorroVanApplication.mSharedPref.put("user_names" + i, "");
        }
    }

    /**
     * The popup is dismissed first, so onDismiss restores the collapsed look before the name is
     * filled in.
     */
    @Override
    public void selectSavedUser(int i) {
        userListPopup.dismiss();
        userNameEdit.setText("" + savedUserNames.get(i));
    }

    @Override
    public void onDismiss() {
        inputLayout.setBackgroundResource(R.drawable.edit_login);
        inputArrow.setBackgroundResource(R.mipmap.arrow_down);
    }


    /**
     * Time of the last back press that showed the exit toast. Zero means the first press always
     * shows it.
     */
    private long lastBackPressTime = 0;

    /**
     * Called from downloadListener.onStart. It creates the non-cancelable dialog and the
     * progressBar that onProgress fills. In an unforced upgrade its cancel button closes the
     * dialog and cancels the download; in a forced one the button is hidden.
     */
    public void showProgressDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.softupdate_progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        builder.setView(view);
        Button cancle_udapter = (Button) view.findViewById(R.id.udapter_cancel);
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (!upgradeForced) {
            cancle_udapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.dismiss();
                    DownloadManager.getInstance().cancel();
                }
            });
        } else {
            //强制升级时隐藏取消按钮
            cancle_udapter.setVisibility(View.GONE);
        }
    }


    /**
     * Consumes both the down and up events of the back key, so the default back action never runs.
     * Presses at 0 ms and 1500 ms finish the activity; presses at 0 ms and 2500 ms show the toast
     * again.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast toast = Toast.makeText(this, "再按一次返回键,退出程序", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    lastBackPressTime = System.currentTimeMillis();
                } else finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
