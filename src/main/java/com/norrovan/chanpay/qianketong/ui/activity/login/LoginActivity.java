/*
 * Runs the password login screen: it restores up to five encrypted saved user names, checks for a
 * newer app version on every resume, and posts the login request when the button is tapped. A
 * successful login moves the name to the front of the saved list, stores the user info and opens
 * either HtmlWithCheckActivity or MainActivity, passing on any upgrade found by the version check.
 * Certain result codes make it fetch a fresh client key and then call doLogin again. The password
 * field never uses the system keyboard and is driven by KeyboardHelper, while the user-name field
 * uses the system input method.
 */
package com.norrovan.chanpay.qianketong.ui.activity.login;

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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.FindNewestVersion;
import com.norrovan.chanpay.qianketong.common.bean.GetClientPrivateKeyBean;
import com.norrovan.chanpay.qianketong.common.bean.UserBaseInfo;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.DeviceUtils;
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.uitls.FileUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.update.download.ApkDownloader;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.threelib.retrofit.sm2.SMEncrypt;
import com.norrovan.chanpay.qianketong.ui.activity.MainActivity;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlWithCheckActivity;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlWithYinsiActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.StringListAdapter;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.KeyboardHelper;
import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.SelfEditText;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives button clicks, the account popup's dismissal, and the adapter's delete and item-click
 * callbacks, so one instance handles every interaction on the screen.
 */
public class LoginActivity  extends BaseActivity
        implements View.OnClickListener,
        PopupWindow.OnDismissListener,
        StringListAdapter.DelBtnClickListener,
        StringListAdapter.ItemClickListener {

    private EditText userNameInput;

    private SelfEditText passwordInput;
    private Button loginButton;
    private KeyboardHelper keyboard;

    private CheckBox agreeCheckBox;

    private RelativeLayout inputLayout;
    private ImageView inputArrow;
    /**
     * clear and llAccounts are only assigned by LoginActivity_ViewBinding, so that binding has to
     * be in place before initViews attaches their listeners.
     */
    @BindView(R.id.ll_clear_pass) LinearLayout clear;
    @BindView(R.id.ll_accounts) LinearLayout llAccounts;
    private LayoutInflater inflater;
    private PopupWindow accountPopup;

    /**
     * Saved names with the most recent first; only the first five are written back by
     * saveAccounts.
     */
    private ArrayList<String> accountList; // 账号列表

    private View decorView;

    /**
     * Read once in onCreate from read_content; false sends a successful login to
     * HtmlWithCheckActivity, true to MainActivity.
     */
    boolean readContent;

    protected Dialog baseDialog = null;
    protected Dialog errorDialog = null;
    /**
     * Assigned only when the version check returns 00, and serviceUpdate is only set true right
     * after this assignment, so doLogin can read it whenever serviceUpdate is true.
     */
    private ApkDownloader upgradeInfo;

    private String savedUserName = "";
    /**
     * Reset to false on each 00 version response and set true only when needUpgrade is 1; doLogin
     * forwards it to the next screen.
     */
    private boolean serviceUpdate = false;
    /**
     * Cleared in onClick before a button-driven doLogin; the doLogin repeated by
     * fetchClientPrivateKey leaves it set.
     */
    private boolean keyRefreshed = false;

    /**
     * Time of the last back release that showed the exit toast; starting at 0 means the first
     * press always shows the toast.
     */
    private long lastBackPressTime = 0L;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        FileUtils.getStorageDir();

        decorView = getWindow().getDecorView();
        readContent = NorroVanApplication.mSharedPref.getBoolean("read_content", false);
        // initViews must run first, because loadSavedAccounts writes to userNameInput and hides
        // inputArrow, both of which are found there.
        initViews();
        loadSavedAccounts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty AppState.accessToken is put into the user-name field and then nulled, so it
        // is applied on one resume only; the password is cleared and reset with it.
        if (!StringUtils.isEmpty(AppState.accessToken)) {
            userNameInput.setText(AppState.accessToken);
            AppState.accessToken = null;
            passwordInput.setText("");
            passwordInput.reset();
        }
        // Runs on every resume, so coming back to this screen repeats the check and can change
        // serviceUpdate and upgradeInfo.
        checkNewestVersion();
    }

    private void checkNewestVersion() {
        Map<String, String> params = new HashMap<>();
        params.put("version", DeviceUtils.getAppVersion(getApplicationContext()));
        params.put("fileType", "10");
        params.put("fileVersionType", "1");

        DisposableObserver callback =  new DisposableObserver(){
            @Override
            public void onNext(Object o) {
                handleData((CommonData)o);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                showNetworkError(e);
            }

            public void handleData(CommonData data) {
                // Any code other than 00 leaves upgradeInfo and serviceUpdate as the previous
                // check left them.
                if (data.getCode().equals("00")) {
                    FindNewestVersion findNewestVersion = (FindNewestVersion) GsonUtil.gsonToObject(data, FindNewestVersion.class);
                    upgradeInfo = new ApkDownloader(findNewestVersion.getFilePath());
                    upgradeInfo.setSavePath(StoragePaths.apkDir + findNewestVersion.getFileName() + ".apk");
                    upgradeInfo.setUpgradeDescription(findNewestVersion.getUpgradeDescription());
                    upgradeInfo.setFileVersion(findNewestVersion.getFileVersion());
                    serviceUpdate = false;
                    // needUpgrade 1 only marks the update for doLogin to pass on, 2 shows the
                    // download dialog right away, and any other value leaves serviceUpdate false.
                    if (findNewestVersion.getNeedUpgrade() == 1) {
                        serviceUpdate = true;
                    } else if (findNewestVersion.getNeedUpgrade() == 2) {
                        // The dialog is skipped once the activity is finishing; its last argument
                        // is true when no network is available.
                        if (!isFinishing()) {
                            boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable(LoginActivity.this);
                            DialogUtils.showLoadingDialog(LoginActivity.this, upgradeInfo, true, !isNetworkAvailable);
                        }
                    }
            }
        }};
        executeRequest(NetWorks.FindNewestVersion(params,callback));
    }

    private void initViews() {
        ((TextView)findViewById(R.id.tv_version)).setText(DeviceUtils.getAppVersion(this));
        userNameInput = findViewById(R.id.user_name);
        userNameInput.setOnClickListener(this);

        passwordInput = findViewById(R.id.user_password);
        clear.setOnClickListener(view -> clearPassword(view));
        // Password touches go to onPasswordTouch, which opens the custom keyboard instead of the
        // system one.
        passwordInput.setOnTouchListener((v, event) -> onPasswordTouch(v, event));
        // Together with disabling long clicks and the action-mode callback below, this keeps the
        // copy and paste selection menu off the password field.
        passwordInput.setTextIsSelectable(false);
        passwordInput.setLongClickable(false);

        agreeCheckBox = findViewById(R.id.check_xuan);
        //登录过一次后，有状态存储，按照缓存状态显示
        boolean mChecked  = NorroVanApplication.mSharedPref.getBoolean("check_xuan", false);
        agreeCheckBox.setChecked(mChecked);
        findViewById(R.id.user_agree).setOnClickListener(this);
        findViewById(R.id.yinsi_shouze).setOnClickListener(this);
        //消除输入框选择事件
        passwordInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false cancels the action mode, so no selection menu is ever shown.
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
        // Focus changes switch between hiding the custom keyboard and hiding the system one.
        passwordInput.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChange(v, hasFocus));

        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        findViewById(R.id.lock_tologin).setOnClickListener(this);
        // If decryption throws, the field simply stays as it was; loadSavedAccounts sets it again
        // right after from the first non-empty saved slot.
        try {
            savedUserName = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names0", ""));
            userNameInput.setText(savedUserName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.login_loss).setOnClickListener(this);
        findViewById(R.id.login_v).setOnClickListener(this);

        inputLayout = findViewById(R.id.input_layout);
        inputArrow = findViewById(R.id.input_arrow);
        inputArrow.setOnClickListener(this);
        llAccounts.setOnClickListener(view -> onAccountsClick(view));
    }

    private void clearPassword(View v){
        passwordInput.setText("");
        passwordInput.reset();
    }

    private boolean onPasswordTouch(View v, MotionEvent event){
        // Only ACTION_UP does work: it hides the system input method, focuses the field, creates
        // KeyboardHelper on first use and shows it if hidden.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                closeInput(passwordInput);
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                if (keyboard == null)
                    keyboard = new KeyboardHelper(this, decorView, passwordInput);
                if (!keyboard.isShowing())
                    keyboard.show();
                break;
            default:
                break;
        }
        // Returning true consumes every touch event, so EditText's own touch handling never runs
        // for this field.
        return true;
    }

    private void onPasswordFocusChange(View v, boolean hasFocus){
        if (v.equals(passwordInput)) {
            // Losing focus hides the custom keyboard and makes the field non-focusable until the
            // next touch sets it focusable again; gaining focus hides the system input method.
            if (!hasFocus) {

                // 隐藏数字键盘
                hideKeyboard();
                passwordInput.setFocusable(false);
            } else {
                // 隐藏原始键盘
                closeInput(passwordInput);
                passwordInput.setFocusable(true);
            }

        }
    }

    private void onAccountsClick(View v){
        toggleAccountPopup();
    }

    private void doLogin() {
        // Both flags are cleared before any check, so a rejected or failed attempt leaves the app
        // marked as not logged in.
        AppState.isDebugMode = false;
        NorroVanApplication.mSharedPref.putBoolean("is_login", false);
        // Without the agreement box ticked, only a toast is shown and no request is sent.
        if (!agreeCheckBox.isChecked()) {
            showToast("请阅读并勾选服务协议！");
        } else {
            //登录前异常检查，在此以设备号为空为例
            if(StringUtils.isEmpty(DeviceUtils.getDeviceNo(this))){
                Toast.makeText(NorroVanApplication.getInstance(),   "获取设备号失败，请退出重试...", Toast.LENGTH_SHORT).show();
                return;
            }
            showProgressMessage("正在登录...");

            Map<String, String> params = new HashMap<>();

            params.put("loginCode", userNameInput.getText().toString());
            // The value sent comes from getPasses() rather than the field text, which onClick only
            // checks for emptiness.
            params.put("password", passwordInput.getPasses());
            params.put("loginType", "1");//登錄類型 1:密码登录

            DisposableObserver callback =  new DisposableObserver(){
                @Override
                public void onNext(Object o) {
                    handleData((CommonData)o);
                }

                @Override
                public void onComplete() {
                    hideProgress();
                }

                @Override
                public void onError(Throwable e) {
                    showToast("请求失败！请检查您的网络连接！"+e.getMessage());
                    hideProgress();
                }

                public void handleData(CommonData data) {
                    // The analytics event is reported as a success exactly when the result code
                    // equals AppState.channelCode, the same test as the branch below.
                    AnalyticsHelper.onLogin("密码登录",AppState.channelCode.equals(data.getCode()),data.getMessage());

                    if (AppState.channelCode.equals(data.getCode())) {
                        AppState.userBaseInfo = (UserBaseInfo) GsonUtil.gsonToObject(data, UserBaseInfo.class);
                        AppState.isDebugMode = true;

                        NorroVanApplication.mSharedPref.putBoolean("is_login", true);
                        NorroVanApplication.mSharedPref.putObject("sessionid", AppState.userBaseInfo);

                        // Moves the name to the front either way: with [a, b, c], logging in as c
                        // gives [c, a, b], and a new name d gives [d, a, b, c].
                        if (!accountList.contains(userNameInput.getText().toString())) {
                            accountList.add(0, userNameInput.getText().toString());
                            saveAccounts();
                        }
                        else {
                            accountList.remove(userNameInput.getText().toString());
                            accountList.add(0, userNameInput.getText().toString());
                            saveAccounts();
                        }

                        // Saving check_xuan as true makes initViews tick the agreement box on
                        // later launches.
                        NorroVanApplication.mSharedPref.putBoolean("check_xuan", true);
                        Intent intent = new Intent();
                        if(!readContent)
                            intent.setClass(LoginActivity.this,HtmlWithCheckActivity.class);
                        else
                            intent.setClass(LoginActivity.this,MainActivity.class);
                        // Upgrade details are only forwarded when the version check marked the
                        // update with needUpgrade 1.
                        if(serviceUpdate) {
                            intent.putExtra("isServiceUpdate", true);
                            intent.putExtra("version_desc",upgradeInfo.getUpgradeDescription());
                            intent.putExtra("version_no",upgradeInfo.getFileVersion());
                            intent.putExtra("download_url",upgradeInfo.getDownloadUrl());
                            intent.putExtra("name",upgradeInfo.getFileName());
                        } else {
                            intent.putExtra("isServiceUpdate", false);
                        }
                        startActivity(intent);
                        // Finishing removes the login screen, so back from the next screen does
                        // not return here.
                        finish();
                    } else if (!keyRefreshed && (data.getCode().equals("03000350")
                            || data.getCode().equals("03000001")
                            || data.getCode().equals("03000002")
                            )) {
                        // These codes clear the stored client key and fetch a new one, once per
                        // tap. On success, fetchClientPrivateKey calls doLogin again with the same
                        // field values; the same codes then show their message below.
                        keyRefreshed = true;
                        NorroVanApplication.mSharedPref.putString("client_value", "");
                        fetchClientPrivateKey(false);
                    }else if (data.getCode().equals("03000077")) {
                        showToast("登录接口:会话为空或已失效，请重试...");
                        NorroVanApplication.mSharedPref.putBoolean("is_login", false);
                    } else {
                        // Any other code shows the server message in a dialog that outside taps
                        // cannot close; each failure replaces errorDialog with a new dialog.
                        errorDialog = new Dialog(LoginActivity.this, R.style.CustomDialog);
                        View view = createErrorView(data.getMessage());
                        errorDialog.setContentView(view);
                        errorDialog.show();
                        errorDialog.setCanceledOnTouchOutside(false);
                    }
            }};

            executeRequest(NetWorks.LoginPost(params,callback));
        }
    }

    /**
     * Inflates the error layout and registers this activity as the OK button's listener, which is
     * why onClick handles ok_close_ by cancelling errorDialog.
     */
    private View createErrorView(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_eorro_login,null);
        view.findViewById(R.id.ok_close_).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.eorro_)).setText(msg);
        return view;
    }

    /**
     * Called first with retry false; onError calls it again with true, so a network failure is
     * retried once and a second failure ends without a message.
     */
    private void fetchClientPrivateKey(final boolean retry) {
        Map<String, String> params = new HashMap<>();
        String deviceNo = DeviceUtils.getDeviceNo(this);
        params.put("deviceNo",deviceNo);
        try {
            // The same AppState.getDeviceId() value is later passed to SM4Dec to decrypt the key
            // returned in the response.
            params.put("masterKey", SMEncrypt.SM2Enc(AppState.getDeviceId()));
            params.put("applicationType","1");
            params.put("osType","1");
            params.put("appVersion", DeviceUtils.getAppVersion(this));
            params.put("sign",SMEncrypt.SM4Enc(deviceNo,AppState.getDeviceId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        DisposableObserver callback1 =  new DisposableObserver(){
            @Override
            public void onNext(Object o) {
                handleData((GetClientPrivateKeyBean)o);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // 只重试一次
                if (!retry){
                    fetchClientPrivateKey(true);
                }
            }

            // The decrypted key goes into AppState.appVersion and client_value, stamped with
            // client_time, and then the login is repeated. A decrypt failure stops here with a
            // message and no further login.
            public void handleData(GetClientPrivateKeyBean data) {
                    try {
                        String key = SMEncrypt.SM4Dec(data.getData().getKey(), AppState.getDeviceId());
                        // 解密协商密钥
                        AppState.appVersion = key;
                        NorroVanApplication.mSharedPref.putString("client_value", key);
                        NorroVanApplication.mSharedPref.putLong("client_time", System.currentTimeMillis());
                        doLogin();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showToast("获取密钥失败，请重试...");
                    }

        }};
        executeRequest(NetWorks.GetClientPrivateKey(params, callback1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Empty name or password shows a toast and sends nothing.
                if (StringUtils.isEmpty(userNameInput.getText().toString())) {
                    showToast("用户名为空");
                    break;
                }
                if (StringUtils.isEmpty(passwordInput.getText().toString())) {
                    showToast("密码为空");
                    break;
                }

                // Allows one key refresh for this tap.
                keyRefreshed = false;
                doLogin();
                break;
            case R.id.input_arrow:
                toggleAccountPopup();
                break;
            // Makes the user-name field focusable on demand and opens the system input method for
            // it.
            case R.id.user_name:
                userNameInput.setFocusable(true);
                userNameInput.setFocusableInTouchMode(true);
                userNameInput.requestFocus();

                openInput(userNameInput);
                break;
            // Same steps as ACTION_UP in onPasswordTouch: hide the system input method, focus, and
            // show the custom keyboard.
            case R.id.user_password:
                closeInput(passwordInput);

                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                if (keyboard == null)
                    keyboard = new KeyboardHelper(this, decorView, passwordInput);
                if (!keyboard.isShowing())
                    keyboard.show();
                break;
            case R.id.lock_tologin:
                String name = userNameInput.getText().toString();
                // The gesture-lock flag is stored per user name, so the name currently typed
                // decides whether the lock screen opens.
                boolean setYes = NorroVanApplication.mSharedPref.getBoolean("lock_status" + name, false);
                if (setYes) {
                    Intent intent = new Intent(this, ActivityLockviewActivity.class);
                    intent.putExtra("actionType", 2);
                    intent.putExtra("name", name);
                    // Started with request code 101 and actionType 2, with the typed name passed
                    // along.
                    startActivityForResult(intent, 101);
                } else {
                    showToast("未设置手势密码，请登录后设置！");
                }
                break;
            // The new_user view exists only in the popup layout, so accountPopup is set whenever
            // this case runs.
            case R.id.new_user:
                userNameInput.setText("");
                accountPopup.dismiss();
                break;
            case R.id.login_loss:
                AnalyticsHelper.onCountEvent("appLoss");
                openActivity(LossPassActivity.class);
                break;
            case R.id.login_v:
                openActivity(VerifyCodeLoginActivity.class);
                break;
            case R.id.user_agree:
                Intent intent = new Intent(this, HtmlWithYinsiActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case R.id.yinsi_shouze:
                Intent intent1 = new Intent(this, HtmlWithYinsiActivity.class);
                intent1.putExtra("type", "1");
                startActivity(intent1);
                break;

            // ok_close_ exists only in the error dialog view, so errorDialog is set when this
            // runs.
            case R.id.ok_close_:
                errorDialog.cancel();
                break;
            default:
                break;

        }
    }



    /**
     * keyboard stays null until the password field is first touched, so both checks are needed.
     */
    private void hideKeyboard() {

        if (keyboard != null) {
            if (keyboard.isShowing())
                keyboard.hide();
        }

    }


    /**
     * SHOW_IMPLICIT asks the input method to open for the given view.
     */
    public void openInput(View view) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Hides the system input method using the view's window token.
     */
    public void closeInput(View view) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }


    /**
     * Fills accountList from the five encrypted slots user_names0 to user_names4, skipping empty
     * ones while keeping slot order, then shows the first name or hides the dropdown arrow when
     * none are saved.
     */
    private void loadSavedAccounts() {
        // 账号预处理

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);



        accountList = new ArrayList<String>();

        String name0 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names0", ""));
        String name1 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names1", ""));
        String name2 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names2", ""));
        String name3 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names3", ""));
        String name4 = EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names4", ""));
        if (!StringUtils.isEmpty(name0))
            accountList.add(name0);
        if (!StringUtils.isEmpty(name1))
            accountList.add(name1);
        if (!StringUtils.isEmpty(name2))
            accountList.add(name2);
        if (!StringUtils.isEmpty(name3))
            accountList.add(name3);
        if (!StringUtils.isEmpty(name4))
            accountList.add(name4);
        // With slots 0 and 2 filled, the list holds two names and the slot 0 name goes into the
        // field.
        if (accountList.size() > 0)

            userNameInput.setText(accountList.get(0));
        else {
            inputArrow.setVisibility(View.GONE);
        }

    }

    /**
     * It never closes a popup: with no saved names it does nothing, otherwise it builds and shows
     * a new popup.
     */
    public void toggleAccountPopup() {

        if (accountList.size() == 0)
            return;

        showAccountPopup();
    }

    /**
     * Builds the dropdown from input_selectlist, wires the rows and delete buttons back to this
     * activity, and gives inputLayout a top-rounded background until onDismiss restores it.
     */
    private void showAccountPopup() {

        inputLayout.setBackgroundResource(R.drawable.shapetop20_white30_white30);

        View view = inflater.inflate(R.layout.input_selectlist, null);

        RelativeLayout inputSelectListLayout = (RelativeLayout) view.findViewById(R.id.input_select_listlayout);
        ListView listView = (ListView) view.findViewById(R.id.input_select_list);


        view.findViewById(R.id.new_user).setOnClickListener(this);

        StringListAdapter adapter = new StringListAdapter(this, accountList);
        adapter.setOnItemClickListener(this);
        adapter.setOnDelBtnClickListener(this);
        listView.setAdapter(adapter);


        // Width is taken from inputLayout's measured width so the list lines up with the field;
        // the true argument makes the popup focusable.
        accountPopup = new PopupWindow(inputSelectListLayout, inputLayout.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        accountPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapebottom5_d7d7d7_white));
        accountPopup.setOutsideTouchable(true);
        accountPopup.setFocusable(true);
        accountPopup.setOnDismissListener(this);

        accountPopup.showAsDropDown(inputLayout, 0, 0);

    }


    /**
     * Closes the popup, removes the entry and, if it was the name in the field, replaces it with
     * the new first name or an empty string; for example, [a, b, c] with a in the field and
     * position 0 deleted gives [b, c] with b shown.
     */
    @Override
    public void onDelete(int position) {
        //删除账号
        accountPopup.dismiss();
        String removeName = accountList.remove(position);
        if (removeName.equals(userNameInput.getText().toString())) {
            String name = "";
            if (accountList.size() != 0)
                name += accountList.get(0);

            userNameInput.setText(name);

        }
        // Saving right away blanks the freed slot, so the deleted name does not come back on the
        // next launch.
        saveAccounts();
        // With no names left the arrow is hidden, which also matches toggleAccountPopup ignoring
        // an empty list.
        if (accountList.size() == 0) {
            inputArrow.setVisibility(View.GONE);
        }

        showToast("删除账号成功");

    }

    private void saveAccounts() {
        // Writes at most five names; with 3 names, slots 0 to 2 are written and 3 and 4 are
        // blanked, while with 7 names slots 0 to 4 are written and the last two stay only in
        // memory. A failed encrypt leaves that slot's previous value.
        for (int i = 0; i < (accountList.size() > 5 ? 5 : accountList.size()); i++) {
            try {
                NorroVanApplication.mSharedPref.putString("user_names" + i, EncryptUtil.encrypt(accountList.get(i)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 清除已删除账号留下的旧记录
        for (int i = accountList.size(); i < 5; i++) {
            NorroVanApplication.mSharedPref.putString("user_names" + i, "");
        }

    }


    /**
     * Closes the popup and puts the chosen saved name into the field.
     */
    @Override
    public void onItemClick(int position) {
        accountPopup.dismiss();
        userNameInput.setText("" + accountList.get(position));
    }

    /**
     * Restores the fully rounded field background that showAccountPopup swapped out.
     */
    @Override
    public void onDismiss() {
        inputLayout.setBackgroundResource(R.drawable.shape20_white30_white30);
    }

    /**
     * Back is consumed on both press and release; only the release counts. A second release within
     * 2000 ms of the toast finishes the activity, for example at 1500 ms, while a gap of 2500 ms
     * shows the toast again.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                    Toast toast = Toast.makeText(this, "再按一次返回键,退出程序", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);

    }
}
