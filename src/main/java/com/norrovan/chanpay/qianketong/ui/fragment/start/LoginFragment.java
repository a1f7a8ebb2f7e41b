/*
 * Drives the login screen: it shows the credential form, keeps a most-recent-first list of up to
 * five usernames stored encrypted in shared preferences, and checks the server for a newer app
 * build on every resume. A login button press validates the fields and calls login(). On success,
 * login() calls loadMerchantInfo(), which picks the next activity and finishes the host. Certain
 * login or merchant error codes trigger requestClientKey(), whose success calls login() again;
 * keyRefreshed allows one such round per button press. The upgrade dialog, download callback and
 * progress dialog share upgradeTask, forceUpgrade and the dialog fields.
 */
package com.norrovan.chanpay.qianketong.ui.fragment.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import subscriber.ApiSubscriber;

import com.norrovan.bugly.CrashReporter;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppPaths;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.BaseFragment;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.FindNewestVersion;
import com.norrovan.chanpay.qianketong.common.bean.GetClientPrivateKeyBean;
import com.norrovan.chanpay.qianketong.common.bean.MerchantInformation;
import com.norrovan.chanpay.qianketong.common.bean.UserBaseInfo;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.FileUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.AppUtil;
import com.norrovan.chanpay.qianketong.threelib.download.core.DownloadTask;
import com.norrovan.chanpay.qianketong.threelib.download.core.DownloadManager;
import com.norrovan.chanpay.qianketong.threelib.download.callback.DownloadCallback;
import com.norrovan.chanpay.qianketong.threelib.jpush.PushManager;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.threelib.retrofit.sm2.SMEncrypt;
import com.norrovan.chanpay.qianketong.ui.activity.login.ActivityLockviewActivity;
import com.norrovan.chanpay.qianketong.ui.activity.MainActivity;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlWithCheckActivity;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlWithYinsiActivity;
import com.norrovan.chanpay.qianketong.ui.activity.login.VerifyCodeLoginActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.ModifyPasswordActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.StringListAdapter;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.SelfEditText;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.KeyboardHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One object serves as click handler for the form, dialogs and popup, as dismiss listener for the
 * account popup, and as delete and item listener for its list adapter.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, PopupWindow.OnDismissListener,
        StringListAdapter.DelBtnClickListener, StringListAdapter.ItemClickListener {


    /**
     * Passed as the third argument to PushManager.setAlias after a login whose merchant id is
     * non-empty; defaults to 1.
     */
    public int loginPushType = 1;

    private EditText userNameEdit;

    private SelfEditText passwordEdit;

    private Button loginButton;

    /**
     * Created lazily on the first password touch or click, so it stays null until then;
     * hidePasswordKeyboard checks for null.
     */
    private KeyboardHelper passwordKeyboard;

    private View rootView;

    /**
     * Assigned only in showProgressDialog, which the download's onStart runs, so onProgress
     * depends on onStart having fired first.
     */
    private ProgressBar updateProgress;

    private CheckBox agreeCheckBox;

    private RelativeLayout inputLayout;

    private ImageButton arrowButton;

    /**
     * A new popup is built on each showAccountPopup; the new_user, delete and item handlers
     * dismiss it, and they can only fire from views inside that popup.
     */
    private PopupWindow accountPopup;

    /**
     * Set in loadSavedAccounts and used later by showAccountPopup to inflate the list layout.
     */
    private LayoutInflater inflater;

    /**
     * Usernames, most recent first; index i mirrors the encrypted preference "user_names" + i, and
     * saveAccounts writes it back.
     */
    private ArrayList<String> accountList;


    /**
     * The view is built once and cached in rootView, so the form contents and listeners survive
     * when the fragment's view is recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
            FileUtils.getStorageDir();
            // Read here, before any login, so loadMerchantInfo can choose between the agreement
            // page and the main screen.
            hasReadAgreement = NorroVanApplication.mSharedPref.getBoolean("read_content", false);
            initViews();
            // Must follow initViews because it writes to userNameEdit and may hide arrowButton.
            loadSavedAccounts();
        }
        // A cached view may still be attached to its previous container; it is detached because a
        // view can only have one parent and re-adding it would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty AppState.accessToken is used as a username to place in the field. It is
        // cleared so it applies only once, and the old password is wiped along with the custom
        // field's internal state.
        if (!StringUtils.isEmpty(AppState.accessToken)) {
            userNameEdit.setText(AppState.accessToken);
            AppState.accessToken = null;
            passwordEdit.setText("");
            passwordEdit.reset();
        }
        // Runs on every resume, so returning from another activity sends another version check.
        checkUpdate();
    }


    /**
     * Sends the current version name with fixed type flags. The reply replaces upgradeTask even
     * when no upgrade is needed. needUpgrade 1 on Wi-Fi only sets upgradePending. Off Wi-Fi it
     * shows an optional dialog. needUpgrade 2 shows a forced dialog whose cancel exits the app.
     * Request errors are ignored.
     */
    private void checkUpdate() {
        Map<String, String> params = new HashMap<>();
        params.put("version", AppUtil.getVersionName(getActivity().getApplicationContext()));
        params.put("fileType", "10");
        params.put("fileVersionType", "1");
        params.put("appApplyVersionType", "1");
        NetWorks.FindNewestVersion(params, getContext(), new ApiSubscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object result) {
                CommonData cd = (CommonData) result;
                FindNewestVersion version = (FindNewestVersion) GsonUtil.gsonToObject(cd, FindNewestVersion.class);
                upgradeTask = new DownloadTask(version.getFilePath());
                // Example: a file name "pkg/app_v2" gives "app_v2", so the APK is saved as
                // downloadDir + "app_v2.apk".
                upgradeTask.setSavePath(AppPaths.downloadDir + apkBaseName(version.getFileName()) + ".apk");
                upgradeTask.setDescription(version.getUpgradeDescription());
                // forceUpgrade is set before the dialog is built because the cancel handler and
                // the progress dialog both read it later.
                if (version.getNeedUpgrade() == 1) {
                    if (AppUtil.isWifi(getActivity())) {//WIFI下
                        upgradePending = true;
                    } else {//非WiFi下
                        forceUpgrade = false;
                        upgradeDialog = new Dialog(getActivity(), R.style.CustomDialog);
                        View contentView = createUpdateView(false);
                        upgradeDialog.setContentView(contentView);
                        upgradeDialog.show();
                        upgradeDialog.setCanceledOnTouchOutside(false);
                    }
                } else if (version.getNeedUpgrade() == 2) // 强制更新
                {
                    forceUpgrade = true;
                    upgradeDialog = new Dialog(getActivity(), R.style.CustomDialog);
                    View contentView = createUpdateView(true);
                    upgradeDialog.setContentView(contentView);
                    upgradeDialog.show();
                    upgradeDialog.setCanceledOnTouchOutside(false);
                }
            }
        });
    }


    /**
     * String.valueOf turns a null name into "null" instead of throwing; File.getName keeps only
     * the text after the last path separator.
     */
    private static String apkBaseName(String fileName) {
        return new File(String.valueOf(fileName)).getName();
    }

    /**
     * Reads upgradeTask, so it may only run after checkUpdate has set it. Both buttons route to
     * onClick, where forceUpgrade decides what cancel does. Off Wi-Fi, a data-charge warning is
     * prepended to the description.
     */
    private View createUpdateView(boolean isForece) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update, null);
        View ok = v.findViewById(R.id.ok_udapter);
        ok.setOnClickListener(this);
        String desc = upgradeTask.getDescription();//更新内容
        TextView title = (TextView) v.findViewById(R.id.title);
        if (isForece) {
            title.setText("检测到新版本(取消更新将不能正常使用):");
        }
        TextView content = ((TextView) v.findViewById(R.id.update_content1));
        if (AppUtil.isWifi(getActivity())) {//WIFI下
            content.setText(desc);
        } else {
            content.setText("重要提示:当前网络环境下载将产生流量费用！\n" + desc);
        }
        View cancel = v.findViewById(R.id.cancel_udapter);
        cancel.setOnClickListener(this);
        return v;
    }

    private void initViews() {
        // 用户名
        userNameEdit = (EditText) rootView.findViewById(R.id.user_name);
        userNameEdit.setOnClickListener(this);

        // 密码
        passwordEdit = (SelfEditText) rootView.findViewById(R.id.user_password);
        // The listener consumes every touch, so the field's default focus and system keyboard
        // handling never run; onPasswordTouch grants focus itself and shows the custom keyboard.
        passwordEdit.setOnTouchListener((v, event) -> onPasswordTouch(v, event));
        // Selection and long-press are turned off so the password text cannot be selected.
        passwordEdit.setTextIsSelectable(false);
        passwordEdit.setLongClickable(false);

        // 是否同意协议
        agreeCheckBox = (CheckBox) rootView.findViewById(R.id.check_xuan);
        // Restored from "check_xuan", which login() sets to true after a successful login, so the
        // box stays ticked on later launches.
        boolean isAgree = NorroVanApplication.mSharedPref.getBoolean("check_xuan", false);
        ((CheckBox) rootView.findViewById(R.id.check_xuan)).setChecked(isAgree);
        // 用户协议
        rootView.findViewById(R.id.user_agree).setOnClickListener(this);
        // 隐私保护
        rootView.findViewById(R.id.yinsi_shouze).setOnClickListener(this);

        // onCreateActionMode returns false, which stops the selection action mode from starting,
        // so no cut/copy/paste toolbar appears for the password field.
        passwordEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        // When focus is lost, the custom keyboard is hidden and the field is made unfocusable
        // until the next touch re-enables it. When focus is gained, the system soft keyboard is
        // hidden so only the custom one shows.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.equals(passwordEdit)) {
                    if (!hasFocus) {
                        hidePasswordKeyboard();
                        passwordEdit.setFocusable(false);
                    } else {
                        hideSoftInput(passwordEdit);
                        passwordEdit.setFocusable(true);
                    }
                }
            }
        });

        // 登录按钮
        loginButton = (Button) rootView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        rootView.findViewById(R.id.login_loss_re).setOnClickListener(this);
        // 手势密码
        rootView.findViewById(R.id.lock_tologin).setOnClickListener(this);


        // Prefills the first saved account; a decryption failure is caught and leaves the field
        // empty. loadSavedAccounts later sets the same value again.
        try {
            String name1 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names0", ""));
            userNameEdit.setText(name1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 忘记密码
        rootView.findViewById(R.id.login_loss).setOnClickListener(this);
        // 验证码登录
        rootView.findViewById(R.id.login_v).setOnClickListener(this);


        inputLayout = (RelativeLayout) rootView.findViewById(R.id.input_layout);
        arrowButton = (ImageButton) rootView.findViewById(R.id.input_arrow);
        arrowButton.setOnClickListener(this);


    }

    /**
     * Loaded from "read_content" on first view creation; loadMerchantInfo reads it to choose the
     * destination.
     */
    boolean hasReadAgreement;


    /**
     * Acts only on ACTION_UP but returns true for every event, so no default handling runs. Focus
     * is requested explicitly, and the keyboard helper is created once and reused.
     */
    private boolean onPasswordTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                hideSoftInput(passwordEdit);
                passwordEdit.setFocusable(true);
                passwordEdit.setFocusableInTouchMode(true);
                passwordEdit.requestFocus();
                if (passwordKeyboard == null) {
                    passwordKeyboard = new KeyboardHelper(getActivity(), rootView, passwordEdit);
                }
                if (!passwordKeyboard.isShowing()) {
                    passwordKeyboard.showKeyboard();
                }
                break;
        }

        return true;
    }

    /**
     * 登陆请求
     */
    private void login() {

        // Cleared up front so a rejected or abandoned attempt leaves "is_login" false; only the
        // success branch sets it back to true.
        NorroVanApplication.mSharedPref.put("is_login", false);
        try {
            // The agreement box must be ticked before anything is sent.
            if (!agreeCheckBox.isChecked()) {
                showMessage("请阅读并勾选服务协议！");
                return;
            }
            showLoading("正在登录...");
            Map<String, String> params = new HashMap<>();
            params.put("loginCode", userNameEdit.getText().toString());
            // The password comes from the custom field's getPasses(), not from its visible text.
            params.put("password", passwordEdit.getPasses());
            params.put("loginType", "1");
            // Disabled until onCompleted or onError, so repeated taps cannot send parallel login
            // requests.
            loginButton.setEnabled(false);
            NetWorks.LoginPost(params, getContext(), new ApiSubscriber() {
                @Override
                public void onCompleted() {
                    loginButton.setEnabled(true);
                    dismissLoading();
                }

                @Override
                public void onError(Throwable e) {
                    showMessage("请求失败！请检查您的网络连接！");

                    loginButton.setEnabled(true);
                    dismissLoading();
                }

                @Override
                public void onNext(Object o) {
                    CommonData cd = (CommonData) o;
                    if (AppState.successCode.equals(cd.getCode())) {
                        AppState.isDebugMode = true;
                        NorroVanApplication.mSharedPref.put("is_login", true);
                        AppState.userBaseInfo = (UserBaseInfo) GsonUtil.gsonToObject(cd, UserBaseInfo.class);
                        NorroVanApplication.mSharedPref.put("sessionid", AppState.userBaseInfo);
                        // Moves the username to the front. Example: [a, b, c] with c logging in
                        // becomes [c, a, b]; a new d gives [d, c, a, b]. saveAccounts then
                        // persists only the first five.
                        if (!accountList.contains(userNameEdit.getText().toString())) {
                            accountList.add(0, userNameEdit.getText().toString());
                            saveAccounts();
                        } else {
                            accountList.remove(userNameEdit.getText().toString());
                            accountList.add(0, userNameEdit.getText().toString());
                            saveAccounts();
                        }

                        //记录下勾选协议情况，下次启动自动勾选
                        NorroVanApplication.mSharedPref.put("check_xuan", true);//已经勾选过隐私相关选项
                        // The next screen is opened only after merchant info loads, not directly
                        // from this reply.
                        loadMerchantInfo();

                    } else if (!keyRefreshed && (cd.getCode().equals("03000350") || cd.getCode().equals("03000001") || cd.getCode().equals("03000002"))) {
                        keyRefreshed = true;
                        NorroVanApplication.mSharedPref.put("client_value", "");//清除私钥，重新获取
                        requestClientKey(false);

                    } else if (cd.getCode().equals("03000077")) {
                        showMessage("登录接口:会话为空或已失效，请重试...");
                        NorroVanApplication.mSharedPref.put("is_login", false);
                    } else {
                        // Any other code shows a modal dialog with the server's message; the
                        // ok_close_ button in onClick cancels it through errorDialog.
                        errorDialog = new Dialog(getActivity(), R.style.CustomDialog);
                        View contentView = createErrorView(cd.getMessage());
                        errorDialog.setContentView(contentView);
                        errorDialog.show();
                        errorDialog.setCanceledOnTouchOutside(false);
                    }
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The close button routes to onClick, which needs errorDialog to already hold the dialog built
     * from this view.
     */
    private View createErrorView(String errorstring) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_eorro_login, null);
        View ok = v.findViewById(R.id.ok_close_);
        ok.setOnClickListener(this);
        TextView eorro = ((TextView) v.findViewById(R.id.eorro_));
        eorro.setText(errorstring);
        return v;
    }


    //获取商户信息
    private void loadMerchantInfo() {
        try {
            showLoading();
            NetWorks.Information(null, getContext(), new ApiSubscriber() {


                @Override
                public void onCompleted() {
                    dismissLoading();
                }

                @Override
                public void onError(Throwable e) {
                    dismissLoading();
                    handleError(e);

                }

                @Override
                public void onNext(Object o) {
                    CommonData cd = (CommonData) o;

                    if (AppState.successCode.equals(cd.getCode())) {
                        AppState.merchantInfo = (MerchantInformation) GsonUtil.gsonToObject(cd, MerchantInformation.class);
                        NorroVanApplication.mSharedPref.put("information", AppState.merchantInfo);
                        Intent intent = new Intent();
                        // Both flags must equal "1"; this path carries no upgrade extras.
                        if (AppState.merchantInfo.getIsRegisteredUser().equals("1") && AppState.merchantInfo.getIsInitialPwd().equals("1")) {//初始密码
                            intent.setClass(getActivity(), ModifyPasswordActivity.class);
                            intent.putExtra("isInitialPwd", true);
                        } else {
                            if (!hasReadAgreement) {
                                intent.setClass(getActivity(), HtmlWithCheckActivity.class);
                            } else {
                                intent.setClass(getActivity(), MainActivity.class);
                            }
                            // upgradePending was set by checkUpdate on Wi-Fi; the next activity
                            // gets the task's URL, save path and description instead of this
                            // screen showing a dialog.
                            if (upgradePending) {
                                //有升级任务未完成
                                intent.putExtra("isServiceUpdate", true);
                                intent.putExtra("version_desc", upgradeTask.getDescription());
                                intent.putExtra("download_url", upgradeTask.getUrl());
                                intent.putExtra("name", upgradeTask.getSavePath());
                            } else {
                                intent.putExtra("isServiceUpdate", false);
                            }
                        }
                        startActivity(intent);
                        // An empty merchant id leaves the push alias and crash-report user unset
                        // and stores "" in AppState.merchantId.
                        if (!StringUtils.isEmpty(AppState.merchantInfo.getMerchId())) {
                            AppState.merchantId = AppState.merchantInfo.getMerchId();
                            PushManager.getInstance().setAlias(getActivity().getApplicationContext(),
                                    1, loginPushType, AppState.merchantInfo.getMerchId(), null, true);
                            CrashReporter.setUserId(AppState.merchantId);
                        } else {
                            AppState.merchantId = "";
                        }
                        userNameEdit.setText("");
                        passwordEdit.setText("");
                        passwordEdit.reset();
                        // Finishing the host activity removes the login screen, so back from the
                        // next screen does not return to it.
                        ActivityStack.getInstance().finishActivity(getActivity());
                    } else {
                        showMessage("查询商户信息：" + cd.getMessage());
                        // Here a key refresh reruns the whole login through requestClientKey's
                        // success handler, not just this merchant query.
                        if (!keyRefreshed && cd.getCode().equals("03000350")) {
                            keyRefreshed = true;
                            requestClientKey(false);
                        }
                    }
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 获取私钥
     */
    private void requestClientKey(boolean enableRetry) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceNo", AppUtil.getDeviceNo(getActivity()));// 硬件序列号
        try {
            params.put("masterKey", SMEncrypt.SM2Enc(AppState.getDeviceId()));// 给服务器端用
            // 公钥加密密钥
            params.put("applicationType", "1");
            params.put("sign", SMEncrypt.SM4Enc(AppUtil.getDeviceNo(getActivity()), AppState.getDeviceId()));// 给服务器端用
            // 硬件序列号验签
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetWorks.GetClientPrivateKey(params, new ApiSubscriber() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (enableRetry) {
                    requestClientKey(false);
                }
            }

            @Override
            public void onNext(Object o) {
                try {
                    GetClientPrivateKeyBean cpb = (GetClientPrivateKeyBean) o;
                    // The returned key is decrypted with the device id, kept in
                    // AppState.appVersion and saved as "client_value". The fetch time is saved as
                    // "client_time".
                    AppState.appVersion = SMEncrypt.SM4Dec(cpb.getData().getKey(), AppState.getDeviceId());//key
                    NorroVanApplication.mSharedPref.put("client_value", AppState.appVersion);
                    long time = System.currentTimeMillis();// 记录获取密钥时间
                    NorroVanApplication.mSharedPref.put("client_time", time);
                    // Retries the login with the current form contents; keyRefreshed is already
                    // true, so another key error will not refresh again.
                    login();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Decryption or cast failures end the flow here, with only a message shown.
                    showMessage("获取密钥失败，请重试...");
                }
            }

        });

    }


    /**
     * Set by checkUpdate's reply; the upgrade dialog and the download callback assume it is
     * non-null, which holds because they only exist after that reply.
     */
    private DownloadTask upgradeTask;
    protected Dialog upgradeDialog = null;
    protected Dialog progressDialog = null;
    protected Dialog errorDialog = null;
    /**
     * true only when the server demands the upgrade; it then hides the download cancel button and
     * makes dialog cancel exit the app.
     */
    private boolean forceUpgrade = false;
    /**
     * One-shot guard for the key-refresh retry; it is reset only when the login button is pressed.
     */
    private boolean keyRefreshed = false;

    /**
     * Attached to upgradeTask just before each download starts. onStart builds progressDialog and
     * updateProgress, which onFinished, onError and onProgress then use.
     */
    DownloadCallback<DownloadTask> updateCallback = new DownloadCallback<DownloadTask>() {


        @Override
        public void onFinished(DownloadTask task) {
            progressDialog.cancel();
            //安装
            AppUtil.installApk(getActivity(), task.getSavePath());
        }

        @Override
        public void onStart() {
            showProgressDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The partial file is deleted so the next ok_udapter press finds no file and starts a
            // fresh download.
            FileUtils.deleteFile(new File(upgradeTask.getSavePath()));
            showMessage("失败:" + e.toString());
            progressDialog.cancel();
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onProgress(long transferLength, long totalLength) {
            // Float division avoids integer truncation. Example: 512 of 2048 bytes gives 0.25 *
            // 100 = 25.
            int p = (int) ((float) transferLength / totalLength * 100);
            updateProgress.setProgress(p);
        }

        @Override
        public void onPause() {

        }
    };


    /**
     * One dispatcher for the form, the upgrade and error dialogs, and the account popup, keyed by
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_user:
                userNameEdit.setText("");
                accountPopup.dismiss();
                break;
            case R.id.ok_close_:

                errorDialog.cancel();
                break;

            // An existing complete APK is installed directly, and an incomplete one is deleted and
            // downloaded again. The dialog is closed in every branch.
            case R.id.ok_udapter:
                File f = new File(upgradeTask.getSavePath());
                if (f.exists()) {//已经下载过
                    if (AppUtil.isApkComplete(getContext(), upgradeTask.getSavePath())) {//需要安装
                        AppUtil.installApk(getActivity(), upgradeTask.getSavePath());
                    } else {//文件非完整apk,删除
                        FileUtils.deleteFile(f);
                        upgradeTask.setListener(updateCallback);
                        DownloadManager.getInstance().start(upgradeTask);
                    }
                } else {
                    upgradeTask.setListener(updateCallback);
                    DownloadManager.getInstance().start(upgradeTask);//开始下载

                }

                upgradeDialog.cancel();
                break;

            case R.id.cancel_udapter://不更新
                // For a forced upgrade, declining exits the app; an optional one just closes the
                // dialog.
                if (forceUpgrade) {
                    ActivityStack.getInstance().exitApp();
                } else {
                    upgradeDialog.cancel();
                }
                break;

            case R.id.user_name:
                userNameEdit.setFocusable(true);
                userNameEdit.setFocusableInTouchMode(true);
                userNameEdit.requestFocus();
                showSoftInput2(userNameEdit);
                break;
            case R.id.user_password:
                hideSoftInput(passwordEdit);
                passwordEdit.setFocusable(true);
                passwordEdit.setFocusableInTouchMode(true);
                passwordEdit.requestFocus();
                if (passwordKeyboard == null) {
                    passwordKeyboard = new KeyboardHelper(getActivity(), rootView, passwordEdit);
                }
                if (!passwordKeyboard.isShowing()) {
                    passwordKeyboard.showKeyboard();
                }
                break;
            case R.id.login_loss_re:
                // Assumes the host is a StartActivity; the cast would throw under any other host.
                if (getActivity() != null) {
                    ((StartActivity) getActivity()).showRegister();
                }
                break;
            case R.id.btn_login:
                // The password check reads the visible text, while login() sends getPasses().
                if (StringUtils.isEmpty(userNameEdit.getText().toString())) {
                    showMessage("用户名为空");
                } else if (StringUtils.isEmpty(passwordEdit.getText().toString())) {
                    showMessage("密码为空");
                } else {
                    // Reset here so each press allows exactly one key-refresh retry.
                    keyRefreshed = false;
                    login();
                }
                break;
            case R.id.login_loss:
                if (getActivity() != null) {
                    ((StartActivity) getActivity()).showLossPass();
                }
                break;
            case R.id.user_agree:
                Intent intent = new Intent(getActivity(), HtmlWithYinsiActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case R.id.yinsi_shouze:
                Intent yinSiShouZe = new Intent(getActivity(), HtmlWithYinsiActivity.class);
                yinSiShouZe.putExtra("type", "1");
                startActivity(yinSiShouZe);
                break;
            case R.id.lock_tologin:
                String userName = userNameEdit.getText().toString();
                // The flag is stored per user: for username "u1" the key is "lock_statusu1". The
                // lock screen starts with request code 101.
                if (NorroVanApplication.mSharedPref.getBoolean("lock_status" + userName, false)) {//只有设置了手势密码才能登陆
                    Intent intent2 = new Intent(getActivity(), ActivityLockviewActivity.class);
                    intent2.putExtra("actionType", 2);
                    intent2.putExtra("name", userName);
                    startActivityForResult(intent2, 101);
                } else {
                    showMessage("未设置手势密码，请登录后设置！");
                }
                break;
            case R.id.input_arrow:
                showAccountList();
                break;
            case R.id.login_v:// 验证码
                startActivity(new Intent(getActivity(), VerifyCodeLoginActivity.class));
                break;
        }
    }

    /**
     * Does nothing if the keyboard was never created or is already hidden.
     */
    private void hidePasswordKeyboard() {
        if (passwordKeyboard != null && passwordKeyboard.isShowing()) {
            passwordKeyboard.hideKeyboard();
        }
    }


    /**
     * 显示软键盘
     */
    public void showSoftInput2(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput(View token) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(token.getWindowToken(), 0);
    }


    /**
     * 加载已有的登录账号
     */

    private void loadSavedAccounts() {
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        accountList = new ArrayList<>();
        //最多保存5个账户
        String name1 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names0", ""));
        String name2 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names1", ""));
        String name3 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names2", ""));
        String name4 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names3", ""));
        String name5 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names4", ""));
        if (!StringUtils.isEmpty(name1)) {
            accountList.add(name1);
        }
        if (!StringUtils.isEmpty(name2)) {
            accountList.add(name2);
        }
        if (!StringUtils.isEmpty(name3)) {
            accountList.add(name3);
        }
        if (!StringUtils.isEmpty(name4)) {
            accountList.add(name4);
        }
        if (!StringUtils.isEmpty(name5)) {
            accountList.add(name5);
        }
        if (accountList.size() > 0) {
            userNameEdit.setText(accountList.get(0));
        } else {
            arrowButton.setVisibility(View.GONE);
        }
    }


    /**
     * 显示以前所有账号列表
     */

    public void showAccountList() {
        if (accountList.size() != 0) {
            arrowButton.setBackgroundResource(R.mipmap.arrow_up);
            showAccountPopup();
        }
    }

    /***
     * 显示账号列表弹框
     */
    @SuppressWarnings("deprecation")

    private void showAccountPopup() {
        // 修改背景
        inputLayout.setBackgroundResource(R.drawable.edit_login_u);
        View select_list = inflater.inflate(R.layout.input_selectlist, null);
        RelativeLayout listLayout = (RelativeLayout) select_list.findViewById(R.id.input_select_listlayout);
        ListView selectList = (ListView) select_list.findViewById(R.id.input_select_list);
        select_list.findViewById(R.id.new_user).setOnClickListener(this);
        StringListAdapter selectListAdapter = new StringListAdapter(getActivity(), accountList);
        selectListAdapter.setOnItemClickListener(this);
        selectListAdapter.setOnDelBtnClickListener(this);
        selectList.setAdapter(selectListAdapter);
        // 创建一个PopuWidow对象
        accountPopup = new PopupWindow(listLayout, inputLayout.getMeasuredWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置背景
        accountPopup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.edit_login_us_p));
        // 设置允许在外点击消失
        accountPopup.setOutsideTouchable(true);
        // 使其聚焦
        accountPopup.setFocusable(true);
        // 消失时恢复背景
        accountPopup.setOnDismissListener(this);

        accountPopup.showAsDropDown(inputLayout, 0, 0);
        arrowButton.setBackgroundResource(R.mipmap.arrow_up);

    }

    /**
     * 删除账户
     *
     * @param position 账号位置
     */
    @Override
    public void onDelete(int position) {
        accountPopup.dismiss();
        String name = accountList.remove(position);
        if (name.equals(userNameEdit.getText().toString())) {
            String user = "";
            if (accountList.size() != 0) {
                user = user + accountList.get(0);
            }
            userNameEdit.setText(user);
        }
        saveAccounts();
        if (accountList.size() == 0) {
            arrowButton.setVisibility(View.GONE);
        }
        showMessage("删除账号成功");
    }

    /**
     * 保存账号列表（最多5个）
     */
    private void saveAccounts() {
        for (int i = 0; i < (accountList.size() > 5 ? 5 : accountList.size()); i++) {
            try {
                NorroVanApplication.mSharedPref.put("user_names" + i, EncryptUtil.encrypt(accountList.get(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 清空多余的位置，避免已删除的账号再次出现
        for (int i = accountList.size(); i < 5; i++) {
            NorroVanApplication.mSharedPref.put("user_names" + i, "");
        }
    }

    /**
     * 选择一个帐号
     */
    @Override
    public void onItemClick(int position) {// 选择了一个账号。
        accountPopup.dismiss();
        userNameEdit.setText("" + accountList.get(position));
    }

    /**
     * 设置背景
     */
    @Override
    public void onDismiss() {       //设置 收缩图标
        inputLayout.setBackgroundResource(R.drawable.edit_login);
        arrowButton.setBackgroundResource(R.mipmap.arrow_down);
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. For an optional upgrade, its
     * cancel button closes it and cancels the download manager. For a forced upgrade, the button
     * is hidden, so the user must wait for the download.
     */
    public void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.softupdate_progress, null);
        updateProgress = (ProgressBar) view.findViewById(R.id.update_progress);
        builder.setView(view);
        Button udapterCancel = (Button) view.findViewById(R.id.udapter_cancel);
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (!forceUpgrade) {
            udapterCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressDialog.dismiss();
                    DownloadManager.getInstance().cancel();
                }
            });
        } else {
            udapterCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Set only for needUpgrade 1 on Wi-Fi; loadMerchantInfo forwards the download to the next
     * activity when it is true.
     */
    private boolean upgradePending = false;
}
