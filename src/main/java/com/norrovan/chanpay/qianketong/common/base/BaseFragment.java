/*
 * Builds each tab's view in one pass: it inflates the layout from getLayoutId, binds the views,
 * then calls initView and initData before returning the view. Requests go into one container that
 * is cleared, not disposed, in onDestroyView. Because of that, a fragment whose view is recreated
 * keeps working and runs initView and initData again. The loading dialog belongs to the fragment
 * and is shown on the host activity.
 */
package com.norrovan.chanpay.qianketong.common.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovan.chanpay.qianketong.common.uitls.ToastUtil;

import io.reactivex.disposables.Disposable;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the main screen's tabs: inflates getLayoutId() (or getLayoutResId()), binds the
 * ButterKnife fields, then runs initView() and initData(); keeps the requests it started and
 * disposes of them with its view. The older start fragments show messages and a busy dialog of
 * their own (showMessage, showLoading, dismissLoading, handleError).
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Cleared rather than disposed in onDestroyView, so it can still take new requests when the
     * view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private View contentView;
    private Unbinder unbinder;
    private ProgressDialog loadingDialog;

    /**
     * Returns getLayoutResId, which is 0 unless overridden; a subclass must override one of the
     * two, because inflating resource 0 throws.
     */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        contentView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // Both hooks run after binding, so they can use bound fields; initData runs on every view
        // creation, not once per fragment.
        initView();
        initData();
        return contentView;
    }

    public View getContentView() {
        return contentView;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void executeRequest(Disposable disposable) {
        disposables.add(disposable);
    }

    public void showToast(String msg) {
        ToastUtil.show(getActivity(), msg);
    }

    public void showMessage(String msg) {
        showToast(msg);
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    public void showLoading(String msg) {
        // getActivity is null once the fragment is detached; in that case, or while the host is
        // finishing, no dialog is shown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Built once against the host activity of the first call, then reused with a new message
        // each time.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showNetworkError(Throwable e) {
        dismissLoading();
        showToast("网络连接失败，请检查网络后重试");
    }

    public void handleError(Throwable e) {
        // Same as showNetworkError: any error closes the dialog and shows the one fixed toast.
        showNetworkError(e);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    @Override
    public void onDestroyView() {
        // Clearing the requests before unbinding keeps late callbacks away from unbound views.
        dismissLoading();
        disposables.clear();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
