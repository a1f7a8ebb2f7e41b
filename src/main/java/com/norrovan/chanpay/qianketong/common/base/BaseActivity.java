/*
 * Ties each screen's lifetime to shared app state. onCreate adds the screen to AppManager, and
 * either setContentView overload binds the views. onDestroy undoes this in a fixed order: it
 * closes the dialog, disposes of the requests, unbinds the views and removes the screen from
 * AppManager, all before super.onDestroy. Subclasses must set content through these overloads, or
 * no views are bound and unbinder stays null.
 */
package com.norrovan.chanpay.qianketong.common.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.norrovan.chanpay.qianketong.common.callbacks.ProgressIndicator;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtil;
import com.norrovan.chanpay.qianketong.ui.activity.login.LoginActivity;

import io.reactivex.disposables.Disposable;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the screens: registers with AppManager, binds the ButterKnife fields when the content
 * is set, keeps the requests it started (executeRequest, addDisposable) and disposes of them when
 * it is destroyed, and shows the busy dialog CommDataObserver asks for.
 */
public class BaseActivity extends FragmentActivity implements ProgressIndicator {
    /**
     * One container for every subscription; after onDestroy disposes of it, anything added later
     * is disposed at once, so a request started late never delivers.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until a setContentView overload runs; onDestroy checks for that before unbinding.
     */
    private Unbinder unbinder;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow the super call, because the views ButterKnife looks up exist only
        // after the layout is inflated; each call replaces the previous unbinder.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        unbinder = ButterKnife.bind(this);
    }

    /**
     * Same as addDisposable; both feed the one container that onDestroy tears down.
     */
    public void executeRequest(Disposable disposable) {
        disposables.add(disposable);
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void showProgress() {
        showProgressMessage("加载中...");
    }

    public void showProgressMessage(String msg) {
        // A finishing screen gets no dialog, since showing one on a closing window can throw.
        if (isFinishing()) {
            return;
        }
        // Created once and reused, so later calls only change the message; it can't be cancelled,
        // so only hideProgress closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showNetworkError(Throwable e) {
        // Every error, whatever its kind, ends in the same fixed toast after the dialog is closed.
        hideProgress();
        showToast("网络连接失败，请检查网络后重试");
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** Closes every screen and opens the login screen. */
    public void gotoLogin() {
        // Finishes every tracked screen, this one included, before the login screen is started.
        AppManager.getInstance().finishAll();
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    protected void onDestroy() {
        // The dialog goes first, while the window still exists; requests are disposed of before
        // unbinding, so no callback reaches views that are already unbound.
        hideProgress();
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Comes last before super; if the destroy came from neither finish nor a configuration
        // change, AppManager finishes the activity as well.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
