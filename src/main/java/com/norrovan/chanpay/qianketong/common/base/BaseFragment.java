package com.norrovan.chanpay.qianketong.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovan.chanpay.qianketong.common.uitls.ToastUtil;

import a.a.b.b_2;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the main screen's tabs: inflates getLayoutId() (or getLayoutResId()), binds the
 * ButterKnife fields, then runs initView() and initData(); keeps the requests it started and
 * disposes of them with its view.
 */
public abstract class BaseFragment extends Fragment {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private View contentView;
    private Unbinder unbinder;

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
        contentView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, contentView);
        initView();
        initData();
        return contentView;
    }

    public View getContentView() {
        return contentView;
    }

    public void addDisposable(b_2 disposable) {
        disposables.add(disposable);
    }

    public void executeRequest(b_2 disposable) {
        disposables.add(disposable);
    }

    public void showToast(String msg) {
        ToastUtil.show(getActivity(), msg);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
