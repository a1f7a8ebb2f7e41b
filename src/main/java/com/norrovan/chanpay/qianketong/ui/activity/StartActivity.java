/*
 * Start screen that hosts the welcome, login, registration and lost-password fragments in one
 * container. onCreate finishes at once when a live MainActivity is on the ActivityStack, and
 * otherwise decides from the static loginStatus and jumpToLogin whether to hand off to
 * LoginActivity or show the welcome fragment. initDialog, showRegister and showLossPass swap
 * fragments and record in pageState whether a main or sub page is showing; onBackPressed reads it
 * to either return to the main page or exit the app after a second press.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.PageState;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.ui.activity.login.LoginActivity;
import com.norrovan.chanpay.qianketong.ui.fragment.start.LoginFragment;
import com.norrovan.chanpay.qianketong.ui.fragment.start.LossPassFragment;
import com.norrovan.chanpay.qianketong.ui.fragment.start.RegisterFragment;
import com.norrovan.chanpay.qianketong.ui.fragment.start.WelecomeFragment;

public class StartActivity extends BaseLayoutActivity {
    private FragmentManager fragmentManager;

    /**
     * Tags for the fragments in the container; the login, register and lost-password swaps look up
     * an existing fragment by tag and reuse it before creating a new one.
     */
    private String startViewTag = "startview";
    private String welcomeTag = "welecome";
    private String loginTag = "login";
    private String registerTag = "register";
    private String lossSecretTag = "loss_secret";

    /**
     * Static, so it keeps its value across instances; any non-zero value sends onCreate down the
     * login path.
     */
    public static int loginStatus;
    public static boolean jumpToLogin = true;//为 false 时展示轮播图而不跳转登录页面

    public int pageState = PageState.MAIN_PAGE;
    private long lastBackTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        ActivityStack.getInstance().addActivity(StartActivity.this);
        // 主界面已打开时关闭启动页
        Activity mainActivity = ActivityStack.getInstance().getActivity(MainActivity.class);
        // The activity is registered before this check, so it is on the stack even when it
        // finishes here without setting a layout.
        if (mainActivity != null && !mainActivity.isFinishing()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_start);
        fragmentManager = getSupportFragmentManager();
        // Debug mode is forced off every time this screen is created.
        AppState.isDebugMode = false;
        NorroVanApplication.mSharedPref.putBoolean("is_login", false);//重置登录标志
        if (loginStatus != 0) {//跳转到登录界面
            if (jumpToLogin) {
                Intent mIntent = new Intent(this, LoginActivity.class);
                startActivity(mIntent);
                finish();
            } else {
                showWelcome();//展示轮播图
                // Reset so the welcome pages replace the login redirect only once; the next
                // creation with a non-zero loginStatus goes to LoginActivity.
                jumpToLogin = true;
            }
        } else {
            showWelcome();//展示轮播图
        }
    }

    /**
     * 打开轮播界面
     */
    private void showWelcome() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        WelecomeFragment welecomeFragment = new WelecomeFragment();
        transaction.replace(R.id.contanier_start, welecomeFragment, welcomeTag);
        transaction.addToBackStack(welcomeTag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 轮播进入登录
     */
    public void initDialog() {
        // When a sub page is showing this only returns to the main page; otherwise it puts the
        // login fragment into the container and onto the back stack.
        if (pageState != PageState.MAIN_PAGE) {
            PageState.switchPage(fragmentManager, StartActivity.this, PageState.MAIN_PAGE);
            pageState = PageState.MAIN_PAGE;
        } else {
            pageState = PageState.MAIN_PAGE;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment loginFragment = fragmentManager.findFragmentByTag(loginTag);
            if (loginFragment == null) loginFragment = new LoginFragment();
            transaction.replace(R.id.contanier_start, loginFragment, loginTag);
            transaction.addToBackStack(loginTag);
            transaction.commitAllowingStateLoss();
            //移除轮播页和启动页
            Fragment welecomeFragment = fragmentManager.findFragmentByTag(welcomeTag);
            if (welecomeFragment != null) {
                transaction.remove(welecomeFragment);
            }
            Fragment startViewFragment = fragmentManager.findFragmentByTag(startViewTag);
            if (startViewFragment != null) {
                transaction.remove(startViewFragment);
            }

        }
    }

    /**
     * The welcome fragment's checks are done: go on to the login page.
     */
    public void onWelcomeFinished() {
        initDialog();
    }

    /**
     * 重置登录密码
     */
    public void showLossPass() {
        // Marked as a sub page before the swap so a back press returns to the main page instead of
        // counting toward exit.
        pageState = PageState.SUB_PAGE;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment lossPass = fragmentManager.findFragmentByTag(lossSecretTag
        );
        if (lossPass == null) lossPass = new LossPassFragment();
        transaction.replace(R.id.contanier_start, lossPass, lossSecretTag);
        transaction.addToBackStack(lossSecretTag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 注册
     */
    public void showRegister() {
        pageState = PageState.SUB_PAGE;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment registerFragment = fragmentManager.findFragmentByTag(registerTag);
        if (registerFragment == null) registerFragment = new RegisterFragment();
        transaction.replace(R.id.contanier_start, registerFragment, registerTag);
        transaction.addToBackStack(registerTag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, and onBackPressed runs only on
        // the up event, so one press is handled once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (pageState == PageState.SUB_PAGE) {
            PageState.switchPage(fragmentManager, StartActivity.this, PageState.MAIN_PAGE);
        } else if (pageState == PageState.MAIN_PAGE) {
            if (isDoubleBackPress()) {
                ActivityStack.getInstance().finishAll();
                ActivityStack.getInstance().exit(getApplication());
            } else {
                Toast toast = Toast.makeText(this, "再按一次返回键,退出程序", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Two presses within 2000 ms count as a double press. The first press ever only records its
     * time; a press 1500 ms later returns true, while one 2500 ms later returns false and becomes
     * the new reference time.
     */
    private boolean isDoubleBackPress() {
        if (lastBackTime == 0) {
            lastBackTime = System.currentTimeMillis();
            return false;
        }

        if (System.currentTimeMillis() - lastBackTime <= 2000) {
            return true;
        } else {
            lastBackTime = System.currentTimeMillis();
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
